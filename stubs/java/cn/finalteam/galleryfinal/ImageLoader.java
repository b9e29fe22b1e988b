/*
 * 替身：GalleryFinal 的图片加载器接口，应用在 CoreConfig 里交给选图器。
 * 这里的选图器没有界面、不显示缩略图，因此不在它上面调用任何方法。
 */
package cn.finalteam.galleryfinal;

public interface ImageLoader {
}
