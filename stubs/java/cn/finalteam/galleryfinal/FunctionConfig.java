/*
 * 替身：GalleryFinal 的功能配置。选图器只用多选上限；拍照、编辑、裁剪、旋转、预览属于
 * 没有的界面，只被接受、不被使用。
 */
package cn.finalteam.galleryfinal;

/**
 * Keeps only the multi-select limit; camera, edit, crop, rotate and preview switches, which
 * GalleryFinal honours, are ignored.
 */
public class FunctionConfig {
    final int mutiSelectMaxSize;

    private FunctionConfig(Builder builder) {
        mutiSelectMaxSize = builder.mutiSelectMaxSize;
    }

    public static class Builder {
        private int mutiSelectMaxSize = 9;

        public Builder setMutiSelectMaxSize(int maxSize) {
            mutiSelectMaxSize = maxSize;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            return this;
        }

        public Builder setCropSquare(boolean square) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
