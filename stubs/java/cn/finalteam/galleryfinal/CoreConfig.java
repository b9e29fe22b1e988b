/*
 * 替身：GalleryFinal 的总配置：选图器默认使用其中的功能配置。
 */
package cn.finalteam.galleryfinal;

import android.content.Context;

/**
 * Keeps just the function config; loader, theme and debug flag are dropped.
 */
public class CoreConfig {
    final FunctionConfig functionConfig;

    private CoreConfig(Builder builder) {
        functionConfig = builder.functionConfig;
    }

    public static class Builder {
        private FunctionConfig functionConfig;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
