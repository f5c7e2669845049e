/*
 * Shows one AdMob UnifiedNativeAd inside a caller's ViewGroup. showNative inflates the given
 * layout into parentLayout and picks one of two TemplateViews by adSize. It then styles that
 * template, either from a preset NativeTemplateStyle or from two color resources, but only for one
 * particular layout. Next it lets an optional callback adjust the template, binds the ad, and
 * reports a show event through ShowAdView. The shorter overloads pass an icon corner size of 0 and
 * no callback.
 */
package com.syvitia.android.ad.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.view.nativetemplates.NativeTemplateStyle;
import com.syvitia.android.ad.view.nativetemplates.TemplateView;
import com.syvitia.android.ad.view.show.ShowAdView;
import com.syvitia.android.adlib2.R;

import java.util.UUID;

public class AdNative {
    public static String TAG = AdNative.class.getSimpleName();
    public ViewGroup parentLayout;
    public UnifiedNativeAd unifiedNativeAd;
    /**
     * The constructor always overwrites this. A value of 1 selects toutiao_template, and any other
     * value selects my_template.
     */
    public int adSize = 1;
    /**
     * Resolved through getColor only when the styled layout is shown and no nativeTemplateStyle is
     * set, so in that case it must hold a real color resource.
     */
    public int colorPrimaryId;
    public int textColorPrimaryId;
    /**
     * When set, it replaces the color-based style that would otherwise be built from
     * colorPrimaryId and textColorPrimaryId.
     */
    public NativeTemplateStyle nativeTemplateStyle;

    public AdNative(int adSize, ViewGroup parentLayout, UnifiedNativeAd unifiedNativeAd) {
        this.adSize = adSize;
        this.parentLayout = parentLayout;
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public int getColorPrimaryId() {
        return colorPrimaryId;
    }

    public void setColorPrimaryId(@ColorRes int colorPrimaryId) {
        this.colorPrimaryId = colorPrimaryId;
    }

    /**
     * 当google admob原生广告样式不满足自身需求，自定义样式赋值
     */
    public void setNativeTemplateStyle(NativeTemplateStyle nativeTemplateStyle) {
        this.nativeTemplateStyle = nativeTemplateStyle;
    }

    public void setTextColorPrimaryId(@ColorRes int textColorPrimaryId) {
        this.textColorPrimaryId = textColorPrimaryId;
    }


    public void showNative(@LayoutRes int layoutRes,  UUID uuid, int unitid, String adUnitCode,String appAdPosition) {
        showNative(layoutRes, 0, uuid, unitid, adUnitCode,appAdPosition, null);
    }

    public void showNative(@LayoutRes int layoutRes, int iconRoundSize, UUID uuid, int unitid, String adUnitCode,String appAdPosition) {
        showNative(layoutRes, iconRoundSize, uuid, unitid, adUnitCode,appAdPosition, null);
    }

    /**
     * @param iconRoundSize icon圆角size
     */
    public void showNative(@LayoutRes int layoutId, int iconRoundSize, UUID uuid, int unitid, String adUnitCode,String appAdPosition, ICallback preSetNativeAdCallback) {
        // Clears the container first, so calling this again replaces the previous ad instead of
        // stacking a new one under it.
        parentLayout.removeAllViews();
        Context context = parentLayout.getContext();
        // When a root is passed, View.inflate attaches the layout to it and returns the root, so
        // the lookups below search all of parentLayout.
        View view = View.inflate(context, layoutId, parentLayout);
        // Specify the Ads 模板样式 template view id.
        TemplateView toutiao_template = view.findViewById(R.id.F4);
        TemplateView my_template = view.findViewById(R.id.E4);
        TemplateView locTemplate = null;
        // Exactly one template is made visible, and only that one receives the style, the ad and
        // the show report.
        if (1 == adSize) {
            toutiao_template.setVisibility(View.VISIBLE);
            my_template.setVisibility(View.GONE);
            locTemplate = toutiao_template;
        } else {
            toutiao_template.setVisibility(View.GONE);
            my_template.setVisibility(View.VISIBLE);
            locTemplate = my_template;
        }
        int templateRes = R.layout.G1;
        // Styling is applied only when the caller passes this layout; any other layout keeps the
        // look defined in its own XML.
        if (templateRes == layoutId) {
            // A style from setNativeTemplateStyle replaces the one built from the two colors, so
            // the color ids are resolved only without one.
            if (nativeTemplateStyle != null) {
                locTemplate.setStyles(nativeTemplateStyle);
            } else {
                // A single drawable instance serves all four background slots, and one text color
                // serves all three typeface slots.
                ColorDrawable battleship_grey = new ColorDrawable(parentLayout.getResources().getColor(colorPrimaryId));
                battleship_grey.mutate();
                int textTypefaceColor = parentLayout.getResources().getColor(textColorPrimaryId);
                locTemplate.setStyles(new NativeTemplateStyle.Builder()
                        .withMainBackgroundColor(battleship_grey)
                        .withPrimaryTextBackgroundColor(battleship_grey)
                        .withSecondaryTextBackgroundColor(battleship_grey)
                        .withTertiaryTextBackgroundColor(battleship_grey)
                        .withPrimaryTextTypefaceColor(textTypefaceColor)
                        .withSecondaryTextTypefaceColor(textTypefaceColor)
                        .withTertiaryTextTypefaceColor(textTypefaceColor)
                        .build());
            }
        }
        // Applied before the ad is bound, whether or not any styling happened.
        locTemplate.setIconRoundSize(iconRoundSize);
        // The callback runs before setNativeAd, so any change it makes to the template is in place
        // when the ad content is filled in.
        if (preSetNativeAdCallback != null) {
            preSetNativeAdCallback.onPreSetNativeAd(locTemplate, unifiedNativeAd);
        }
        // Set the AD nativeAd  admob object
        locTemplate.setNativeAd(unifiedNativeAd);
        // The show report is built from a new SelfAdInfo that carries only the ad unit code and
        // the position.
        SelfAdInfo selfAdInfo = new SelfAdInfo();
        selfAdInfo.setPoster_id(adUnitCode);
        selfAdInfo.app_ad_position = appAdPosition;
        ShowAdView.reportShowEventByView(context, unitid, uuid, selfAdInfo, locTemplate);
    }
    /**
     * A hook for adjusting the chosen TemplateView just before the native ad is bound to it.
     */
    public interface ICallback {
        void onPreSetNativeAd(TemplateView templateView, UnifiedNativeAd unifiedNativeAd);
    }
}
