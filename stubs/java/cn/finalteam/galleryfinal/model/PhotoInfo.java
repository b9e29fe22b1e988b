/*
 * 替身：GalleryFinal（cn.finalteam.galleryfinal）选图结果里的一张图片。
 */
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {
    private final String mPhotoPath;

    /**
     * Only the path is kept, unlike GalleryFinal.
     */
    public PhotoInfo(String photoPath) {
        mPhotoPath = photoPath;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }
}
