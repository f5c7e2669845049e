/*
 * Declares the HTTP endpoints that Retrofit turns into calls on ApiHttp's shared client, so every
 * request passes through the common header interceptor. Each method returns an RxJava Observable
 * of an HttpBaseResponse that wraps the parsed data, and nothing is sent until it is subscribed.
 * Paths begin with a slash, which Retrofit resolves against the host root, dropping any path in
 * the base URL. Request objects and maps go out as JSON through the Gson converter, except for the
 * raw RequestBody and form-encoded endpoints.
 */
package com.syvitia.im.core.api

import com.google.gson.JsonObject
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.AuthReq
import com.syvitia.im.core.api.model.request.GetUserPowerReq
import com.syvitia.im.core.api.model.request.IconPackReq
import com.syvitia.im.core.api.model.request.MyWidgetsReq
import com.syvitia.im.core.api.model.request.PayVerifyReq
import com.syvitia.im.core.api.model.request.ThemeWorks
import com.syvitia.im.core.api.model.request.ThemesLayoutReq
import com.syvitia.im.core.api.model.request.ThemesReq
import com.syvitia.im.core.api.model.request.TransparentThemesData
import com.syvitia.im.core.api.model.request.UploadTokenReq
import com.syvitia.im.core.api.model.request.WallpapersReq
import com.syvitia.im.core.api.model.response.AppCountryInfo
import com.syvitia.im.core.api.model.response.AppVersionInfo
import com.syvitia.im.core.api.model.response.ConfigResp
import com.syvitia.im.core.api.model.response.DataAuthInfo
import com.syvitia.im.core.api.model.response.FeedbackOption
import com.syvitia.im.core.api.model.response.GetRecommendCityResp
import com.syvitia.im.core.api.model.response.GetUserPowerResp
import com.syvitia.im.core.api.model.response.GetWeatherCityResp
import com.syvitia.im.core.api.model.response.GetWeatherLocationResp
import com.syvitia.im.core.api.model.response.PayGetProductResp
import com.syvitia.im.core.api.model.response.PayVerifyResp
import com.syvitia.im.core.api.model.response.SearchCityResp
import com.syvitia.im.core.api.model.response.UploadTokenResp
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiHttpService {

    /**
     * 检查APP新版本
     */
    @GET("/api/check_version")
    @JvmSuppressWildcards
    fun checkVersion(): Observable<HttpBaseResponse<AppVersionInfo>>

    @GET("/api/get_feedback_option")
    @JvmSuppressWildcards
    fun getFeedbackOption(): Observable<HttpBaseResponse<FeedbackOption>>

    /**
     * The map is serialized as a JSON object holding whatever keys the caller put in, and the
     * reply is left as a raw JsonObject for the caller to read.
     */
    @POST("/api/feedback")
    @JvmSuppressWildcards
    fun feedback(@Body body: MutableMap<String, Any>): Observable<HttpBaseResponse<JsonObject>>

    /**
     * 通过国家码获取Top数据
     * @param cc 国家码
     */
    @GET("/api/get_top")
    @JvmSuppressWildcards
    fun getTop(@Query("cc") cc: String): Observable<HttpBaseResponse<AppCountryInfo>>

    /**
     * Sends the AuthReq object as JSON and parses the reply into DataAuthInfo.
     */
    @POST("/api/auth")
    fun auth(@Body body: AuthReq): Observable<HttpBaseResponse<DataAuthInfo>>


    //获取支付产品
    @GET("/api/pay_get_products")
    @JvmSuppressWildcards
    fun payGetProducts(): Observable<HttpBaseResponse<PayGetProductResp>>

    //验证支付
    @POST("/pay_api/pay_verify")
    @JvmSuppressWildcards
    fun payVerify(@Body body: PayVerifyReq): Observable<HttpBaseResponse<PayVerifyResp>>

    /**
     * Takes the same free-form map and returns the same raw JsonObject reply as feedback.
     */
    @POST("/api/update_app_info")
    @JvmSuppressWildcards
    fun updateAppInfo(@Body body: MutableMap<String, Any>): Observable<HttpBaseResponse<JsonObject>>

    /**
     * GET endpoints such as this one carry no body, so the interceptor only adds headers to them.
     */
    @GET("/api/get_config")
    @JvmSuppressWildcards
    fun getConfig(): Observable<HttpBaseResponse<ConfigResp>>

    //请求icon包数据
    @POST("/api/get_icon_packages")
    @JvmSuppressWildcards
    fun getIconPack(): Observable<HttpBaseResponse<IconPackReq>>

    //获取主题
    @POST("/api/get_themes")
    @JvmSuppressWildcards
    fun getThemes(): Observable<HttpBaseResponse<ThemesReq>>


    /**
     * 根据城市名、地点获取城市座标
     */
    @POST("/api/get_wealther_location")
    @JvmSuppressWildcards
    fun getWeatherLocation(@Body body: MutableMap<String, Any>): Observable<HttpBaseResponse<GetWeatherLocationResp>>

    /**
     * 通过国家码获取推荐城市天气地点
     * @param cc 国家码
     */
    @GET("/api/get_recommend_city")
    @JvmSuppressWildcards
    fun getRecommendCity(@Query("cc") cc: String): Observable<HttpBaseResponse<GetRecommendCityResp>>

    /**
     * POST with no parameters: Retrofit sends an empty body with no content type, and the
     * interceptor replaces that body with {}.
     */
    @POST("/api/get_widgets")
    @JvmSuppressWildcards
    fun getWidgets(): Observable<HttpBaseResponse<MyWidgetsReq>>

    /**
     * Takes a ready-made RequestBody, so the caller chooses its bytes and media type and the Gson
     * converter is not applied; a body that has a content type passes the interceptor unchanged.
     */
    @POST("/api/get_launcher_themes")
    fun getThemeWorks(@Body seq: RequestBody): Observable<HttpBaseResponse<ThemeWorks>> //获取主题作品

    /**
     * Typed request object, serialized by Gson in the same way as AuthReq.
     */
    @POST("/api/get_user_power")
    @JvmSuppressWildcards
    fun getUserPower(@Body body: GetUserPowerReq): Observable<HttpBaseResponse<GetUserPowerResp>>

    //壁纸
    @FormUrlEncoded
    @POST("/api/get_wallpapers")
    fun getWallpapers(@Field("ver") ver: Int): Observable<HttpBaseResponse<WallpapersReq>>

    //获取透明主题
    @POST("/api/get_transparent_themes")
    @JvmSuppressWildcards
    fun getTransparentThemes(): Observable<HttpBaseResponse<TransparentThemesData>>

    //获取布局
    @POST("/api/get_layouts")
    @JvmSuppressWildcards
    fun getThemesLayout(): Observable<HttpBaseResponse<ThemesLayoutReq>>

    //搜索城市
    @POST("/api/search_city")
    @JvmSuppressWildcards
    fun getSearchCity(@Body body: MutableMap<String, Any>): Observable<HttpBaseResponse<SearchCityResp>>

    //获取城市的天气情况
    @POST("/api/get_wealther_city")
    @JvmSuppressWildcards
    fun getWeatherCity(@Body body: MutableMap<String, Any>): Observable<HttpBaseResponse<GetWeatherCityResp>>

    /**
     * 获取上传token
     */
    @POST("/api/get_upload_token")
    fun getUploadToken(@Body body: UploadTokenReq): Observable<HttpBaseResponse<UploadTokenResp>>



    //注册推送token
    @POST("/api/register_push_token")
    @JvmSuppressWildcards
    fun registerPushToken(@Body body: MutableMap<String, Any>): Observable<HttpBaseResponse<JsonObject>>

    /**
     * Bodiless POST whose reply is parsed into the same AppVersionInfo type that checkVersion
     * uses.
     */
    @POST("/api/xmz_test")
    @JvmSuppressWildcards
    fun xmzTest(): Observable<HttpBaseResponse<AppVersionInfo>>






}
