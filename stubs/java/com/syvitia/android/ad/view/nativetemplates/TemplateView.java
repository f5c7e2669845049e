// Stand-in for the Google Mobile Ads native templates (TemplateView, NativeTemplateStyle) under the package the
// code names: they only dress a loaded native ad, and no ad ever fills here.
package com.syvitia.android.ad.view.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** The frame a native ad is shown in; it takes the style's background and stays empty of ad content. */
public class TemplateView extends FrameLayout {
    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStyles(NativeTemplateStyle styles) {
        if (styles.getMainBackgroundColor() != null) {
            setBackground(styles.getMainBackgroundColor());
        }
    }

    /** The icon's corner radius dresses the ad's icon, which a stand-in never has. */
    public void setIconRoundSize(int iconRoundSize) {
    }

    /** No native ad ever fills, so there is nothing to lay out. */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
