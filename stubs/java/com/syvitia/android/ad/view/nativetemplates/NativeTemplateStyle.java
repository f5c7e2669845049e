// Stand-in for the Google Mobile Ads native templates (TemplateView, NativeTemplateStyle) under the package the
// code names: they only dress a loaded native ad, and no ad ever fills here.
package com.syvitia.android.ad.view.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public final class NativeTemplateStyle {
    private final ColorDrawable mainBackgroundColor;

    private NativeTemplateStyle(ColorDrawable mainBackgroundColor) {
        this.mainBackgroundColor = mainBackgroundColor;
    }

    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    /** Only the main background is kept: the text colours dress an ad's texts, and none is shown. */
    public static final class Builder {
        private ColorDrawable mainBackgroundColor;

        public Builder withMainBackgroundColor(ColorDrawable color) {
            mainBackgroundColor = color;
            return this;
        }

        public Builder withPrimaryTextBackgroundColor(ColorDrawable color) {
            return this;
        }

        public Builder withSecondaryTextBackgroundColor(ColorDrawable color) {
            return this;
        }

        public Builder withTertiaryTextBackgroundColor(ColorDrawable color) {
            return this;
        }

        public Builder withPrimaryTextTypefaceColor(int color) {
            return this;
        }

        public Builder withSecondaryTextTypefaceColor(int color) {
            return this;
        }

        public Builder withTertiaryTextTypefaceColor(int color) {
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle(mainBackgroundColor);
        }
    }
}
