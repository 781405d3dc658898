// Stand-in for the Huawei scan kit's HmsBuildBitmapOption (code-image colours and margin). Not the vendor's code.
package com.huawei.hms.ml.scan;

import android.graphics.Color;

public class HmsBuildBitmapOption {
    public final int backgroundColor;
    public final int color;
    public final int margin;

    HmsBuildBitmapOption(Creator c) {
        backgroundColor = c.backgroundColor;
        color = c.color;
        margin = c.margin;
    }

    public static class Creator {
        int backgroundColor = Color.WHITE;
        int color = Color.BLACK;
        int margin = 1;

        public Creator setBitmapBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Creator setBitmapColor(int color) {
            this.color = color;
            return this;
        }

        public Creator setBitmapMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(this);
        }
    }
}
