package com.syvitia.android.ad.model;

import com.syvitia.android.ad.view.AdSelfRewarded;

/**
 * Callbacks for ad lifecycle events. Each method receives the ad type, and most also receive a
 * position or an error code.
 */
public interface IGoogleAdmob {

    /**
     * The levels run backwards: 1 is the highest revenue and 3 the lowest. Level_NULL (0) is the
     * default and means no level.
     */
    int Level_High = 1;// 收益高
    int Level_Medium = 2;// 收益中
    int Level_Low = 3;// 收益低
    int Level_NULL = 0;//默认值

    /**
     * 关闭流插广告
     */
    void close(int _adType, int errorCode);

    /**
     * 初始化广告失败
     *
     * @param _adType
     * @param errorCode
     */
    void initAdFail(int _adType, int _adPosition, int errorCode);

    /**
     * 加载广告失败
     *
     * @param _adType
     * @param errorCode
     */
    void loadAdFail(int _adType, int _adPosition, int errorCode);

    /**
     * 加载广告成功
     */
    void loadAdSuccess(int _adType, int _adPosition);

    /**
     * 显示广告
     *
     * @param _adType
     * @param _adPosition
     */
    void onShowAd(int _adType, int _adPosition);

    /**
     * 回调
     *
     * @param _adType
     * @param _type   1点击广告 or 广告加载成功
     */
    void onClickedAd(int _adType, int _type);

    /**
     * 开屏页点击打开广告
     *
     * @param _type
     */
    void onNativeAdOpen(int _type);

    /**
     * 选择广告后回调
     *
     * @param _selfAdRewarded 选择广告bean
     * @param _isCompleted    完成或跳过
     */
    void closeRewarded(AdSelfRewarded _selfAdRewarded, boolean _isCompleted);

    /**
     * 激励广告
     *
     * @param _type
     */
    void onUserEarnedReward(int _type, int _isRewarded, int _errorCode);

    /**
     * 预加载统计
     *
     * @param adType
     * @param adcode
     * @param success 1 成功 0 失败
     */
    void onAdmobPreLoaded(int adType, String adcode, int success);
}
