/*
 * Mutable body of one ad event report. It holds game and app identifiers, the ad position and
 * type, revenue fields, show and request timestamps, display length, completion flag and an
 * open-sequence uuid. Every field is public, and the accessors read or write the fields directly
 * with no checks. Two accessor pairs do not match their field names: getAdId and getAdName read
 * ad_id and ad_name, and getAdUnitid and setAdUnitid read and write ad_position.
 */
package com.syvitia.android.ad.model;

/**
 * ad body param
 */
public class AdBodyParam {
    public String game_id;
    public String app_feature;
    public String game_ad_position;
    public String game_cp_ad_position;
    public String ad_feature;
    public String ad_app_id;//应用id，第三方填第三方id
    /**
     * Primitive, so it reads 0 when never set. It is shared with the getAdUnitid and setAdUnitid
     * accessors.
     */
    public int ad_position; //广告位
    public String ad_id; //广告内容id，第三方是填广告位
    public String ad_name;
    public int ad_type; //0:banner,1:interstitial,2:video, 3:native
    public String app_ad_position; //广告位名称
    /**
     * currency, precision, paid_value and ad_network have the same names and types as the fields
     * of AdPaid, so a revenue record can be copied field by field.
     */
    public String currency; //货币单位
    public String code;  //adunit code
    /**
     * Both timestamps are primitive longs and stay 0 until a setter or a direct write assigns
     * them.
     */
    public long timestamp; //asos广告展示时间戳
    public long online_time; //广告请求续到时间戳
    public String precision; //数据准确程度
    /**
     * Kept as text rather than a number, so it must be parsed before any arithmetic and is null
     * when unset.
     */
    public String paid_value; //广告收入（美元）
    public String source; //是否ASOS，如果是填ASOS，否则填具体第三方名称
    public String pos_name; //第三方填第三方广告id
    public String event; //广告事件类型 类型1:show 类型2:click
    public String category;
    public String ad_network; //第三方广告网络
    /**
     * Boxed so that "not measured" (null) stays distinct from a length of 0. Unboxing a null value
     * into a long throws a NullPointerException.
     */
    public Long show_length; //广告展示时长
    /**
     * Starts as an empty string rather than null, so reading it before any assignment gives "".
     */
    public String uuid = ""; //广告打开序列id
    /**
     * Boxed like show_length. Null means no completion flag was recorded, which is different from
     * 0.
     */
    public Integer is_finish;//视频播放是否完整

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getApp_feature() {
        return app_feature;
    }

    public void setApp_feature(String app_feature) {
        this.app_feature = app_feature;
    }

    public String getGame_ad_position() {
        return game_ad_position;
    }

    public void setGame_ad_position(String game_ad_position) {
        this.game_ad_position = game_ad_position;
    }

    public String getGame_cp_ad_position() {
        return game_cp_ad_position;
    }

    public void setGame_cp_ad_position(String game_cp_ad_position) {
        this.game_cp_ad_position = game_cp_ad_position;
    }

    public String getAd_feature() {
        return ad_feature;
    }

    public void setAd_feature(String ad_feature) {
        this.ad_feature = ad_feature;
    }

    public String getAd_app_id() {
        return ad_app_id;
    }

    public void setAd_app_id(String ad_app_id) {
        this.ad_app_id = ad_app_id;
    }

    public int getAd_position() {
        return ad_position;
    }

    public void setAd_position(int ad_position) {
        this.ad_position = ad_position;
    }

    public String getAdId() {
        return ad_id;
    }

    public void setAdId(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAdName() {
        return ad_name;
    }

    public void setAdName(String ad_name) {
        this.ad_name = ad_name;
    }

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public String getApp_ad_position() {
        return app_ad_position;
    }

    public void setApp_ad_position(String app_ad_position) {
        this.app_ad_position = app_ad_position;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getOnline_time() {
        return online_time;
    }

    public void setOnline_time(long online_time) {
        this.online_time = online_time;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getPaid_value() {
        return paid_value;
    }

    public void setPaid_value(String paid_value) {
        this.paid_value = paid_value;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Alias of getAd_position: both return the same ad_position field.
     */
    public int getAdUnitid() {
        return ad_position;
    }

    /**
     * Writes ad_position, so it overwrites any value set through setAd_position, and the other way
     * round.
     */
    public void setAdUnitid(int adUnitid) {
        this.ad_position = adUnitid;
    }

    public String getPos_name() {
        return pos_name;
    }

    public void setPos_name(String pos_name) {
        this.pos_name = pos_name;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAd_network() {
        return ad_network;
    }

    public void setAd_network(String ad_network) {
        this.ad_network = ad_network;
    }

    public Long getShow_length() {
        return show_length;
    }

    public void setShow_length(Long show_length) {
        this.show_length = show_length;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(Integer is_finish) {
        this.is_finish = is_finish;
    }
}
