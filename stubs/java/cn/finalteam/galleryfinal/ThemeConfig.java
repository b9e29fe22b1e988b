/*
 * 替身：GalleryFinal 的界面配色。这里的选图器没有界面，颜色只被接受、不被使用。
 */
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    public static class Builder {
        public Builder setTitleBarBgColor(int color) {
            return this;
        }

        public Builder setFabNornalColor(int color) {
            return this;
        }

        public Builder setFabPressedColor(int color) {
            return this;
        }

        public Builder setCheckSelectedColor(int color) {
            return this;
        }

        public Builder setCropControlColor(int color) {
            return this;
        }

        /**
         * Colors given to the setters are dropped, unlike GalleryFinal's builder.
         */
        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
