/*
 * Tracks the user's subscription state in KeyValMng and keeps it current through two RxJava
 * timers. subsStatus derives a single code from the stored switch, power type, expiry time and
 * remaining time. applyUserPower and applyPayVerifyResult write server replies into those keys,
 * post a SubsStatusEvent on EventBus and reschedule the expiry check. startPayVerifyPoll asks the
 * server to verify a purchase every 50 s until the first success or 40 attempts, while
 * startExpireCheck waits out the remaining time, then queries the user's power and re-arms itself
 * from the reply.
 */
package com.syvitia.im.core.module.sub

import com.syvitia.common.MLog
import com.syvitia.im.core.agent.PostClientErrorUtil
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.GetUserPowerReq
import com.syvitia.im.core.api.model.request.PayVerifyReq
import com.syvitia.im.core.api.model.response.GetUserPowerResp
import com.syvitia.im.core.api.model.response.PayVerifyResp
import com.syvitia.im.core.api.rx.RxHandler
import com.syvitia.im.core.eventbus.SubsStatusEvent
import com.syvitia.im.core.listener.BussJNIListener
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.CoreServiceModule
import com.syvitia.im.core.module.system.KeyValMng
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * 订阅模块：支付校验轮询、用户权益过期检测
 */

class SubsModule : CoreServiceModule<BussJNIListener?>() {



    /**
     * Keys into KeyValMng, which holds all subscription state; renaming one leaves earlier stored
     * values unread.
     */
    companion object{
        const val TRIAL_SWITCH_KEY = "trial_switch"
        const val SUBS_SWITCH_KEY = "subs_switch"
        const val POWER_TYPE_KEY = "power_type"
        const val USER_POWER_EXPIRE_TIME_KEY = "user_power_expire_time"
        const val USER_POWER_LEFT_TIME_LEN_KEY = "user_power_left_time_len"
        const val SUBS_PURCHASE_TOKEN_KEY = "subs_purchase_token"
        const val SUBS_PURCHASE_PRODUCT_ID_KEY = "subs_purchase_product_id"
        const val SUBS_PURCHASE_PACKAGENAME_KEY = "subs_purchase_packagename"
        const val GOOGLE_PAY_SUC_VERIFYING_KEY = "googlepaysuc_ourserververifying"
        const val SUB_EXPIRE_DIALOG_SHOW_KEY = "sub_exipre_dialog_show"
    }

    val tag = "SubsModule"

    //等用户权益剩余时间到期后再检测
    var expireDisposable: Disposable? = null

    /**
     * disposePayVerifyPoll disposes this timer but leaves the reference set.
     */
    var payVerifyDisposable: Disposable? = null

    /**
     * Only isEnabled reads it; neither timer below checks it.
     */
    var isPollingEnabled = true
    //50s 到服务器查一次
    val pollIntervalSeconds = 50L
    //支付完成后轮询，最多到服务器查询40次
    private val maxPollCount = 40L

    var isGooglePayServerVerifying: Boolean
        get() = KeyValMng.getBoolean(GOOGLE_PAY_SUC_VERIFYING_KEY,false)
        set(value) = KeyValMng.putBoolean(GOOGLE_PAY_SUC_VERIFYING_KEY,value)


    /**
     * Applied to every request in both timers before its HttpCallback subscribes.
     */
    fun <K> getHttpTransformer(): ObservableTransformer<HttpBaseResponse<K>, HttpBaseResponse<K>>? {
        return RxHandler.httpResponseTransformer()
    }

    /**
     * Collects the subscription of every HTTP request the timers start.
     */
    private val disposables = CompositeDisposable()

    //创建订阅校验的参数
    val purchasePackageName: String get() = KeyValMng.getString(SUBS_PURCHASE_PACKAGENAME_KEY,"").toString()
    val purchaseToken: String get() = KeyValMng.getString(SUBS_PURCHASE_TOKEN_KEY,"").toString()
    val purchaseProductId: String get() = KeyValMng.getString(SUBS_PURCHASE_PRODUCT_ID_KEY,"").toString()
    //试用开关
    val isTrialSwitchOn: Boolean get() = KeyValMng.getInt(TRIAL_SWITCH_KEY,0) == 1
    //boss总开关
    val isSubsSwitchOn: Boolean get() =  KeyValMng.getInt(SUBS_SWITCH_KEY,1) == 1
    //当前是否付费用户
    val isPaidPowerType: Boolean get() = KeyValMng.getInt(POWER_TYPE_KEY,0) == 1
    val isEnabled: Boolean get() = isPollingEnabled

    /** The server has granted the subscription's power (status 1); false until it says so. */
    val isSubscribed: Boolean get() = subsStatus == 1
    val isVip: Boolean get() = isSubscribed
    /** No purchase has been recorded yet, so the store's own purchases are checked first. */
    val isFirstCheckSubs: Boolean get() = purchaseToken.isEmpty()

    /**
     * 订阅状态：-2 总开关关闭，1 有权益，10 已过期但还有剩余时长，-1 已过期，0 无权益
     */
    val subsStatus: Int
        get() {
            // The master switch is checked first, so -2 hides every other state.
            if (!isSubsSwitchOn) {
                return -2
            }
            val powerType = KeyValMng.getInt(POWER_TYPE_KEY, 0)
            val expireTime = KeyValMng.getLong(USER_POWER_EXPIRE_TIME_KEY, 0L)
            val leftTimeLen = KeyValMng.getLong(USER_POWER_LEFT_TIME_LEN_KEY, 0L)
            // Any positive power type gives 1, whatever the stored expiry says.
            if (powerType > 0) {
                return 1
            }
            // e.g. power 0 with expireTime set: leftTimeLen 3600 gives 10 and leftTimeLen 0 gives
            // -1; with expireTime 0 the result is 0.
            if (expireTime > 0L) {
                if (leftTimeLen > 0L) {
                    return 10
                }
                return -1
            }
            return 0
        }

    fun addDisposable(disposable: Disposable?) {
        // The argument is asserted non-null; null throws NullPointerException.
        disposables.add(disposable!!)
    }

    fun disposeExpireTask() {
        // Nulls the field after disposing, so repeated calls do nothing.
        expireDisposable?.let {
            it.dispose()
            expireDisposable = null
        }

    }

    fun disposePayVerifyPoll(){
        payVerifyDisposable?.dispose()
    }

    // 过期弹窗标识只返回一次，读取后即清除

    fun consumeExpireDialogFlag(): Boolean {
        val flag = KeyValMng.getBoolean(SUB_EXPIRE_DIALOG_SHOW_KEY,false)
        if (flag) KeyValMng.putBoolean(SUB_EXPIRE_DIALOG_SHOW_KEY,false)

        return flag
    }

    /**
     * 设置：试用功能总开关
     */
    fun setTrialSwitch(isOn: Int){
        // Stores the raw value; isTrialSwitchOn is true only for 1.
        KeyValMng.putInt(TRIAL_SWITCH_KEY, isOn)
    }

    /**
     * 设置：boss订阅功能总开关
     */
    fun setSubsSwitch(isOn: Int){
        KeyValMng.getInt(SUBS_SWITCH_KEY, 1)
        KeyValMng.putInt(SUBS_SWITCH_KEY,isOn)
        // Posts -2 for any stored value other than 1; switching on posts nothing.
        if (!isSubsSwitchOn){
            EventBus.getDefault().post(SubsStatusEvent(-2))
        }
    }

    /**
     * These values are read back by purchasePackageName, purchaseProductId and purchaseToken to
     * build the expiry check's request; startPayVerifyPoll uses its own arguments instead.
     */
    fun savePurchase(package_name: String,product_id: String,purchase_token: String){
        KeyValMng.putString(SUBS_PURCHASE_PACKAGENAME_KEY, package_name)
        KeyValMng.putString(SUBS_PURCHASE_PRODUCT_ID_KEY, product_id)
        KeyValMng.putString(SUBS_PURCHASE_TOKEN_KEY, purchase_token)
    }

    /**
     * 关闭轮询开关
     */
    fun stopPolling(){
        isPollingEnabled = false
    }

    /**
     * Stops both timers; either can be started again afterwards.
     */
    override fun onClear() {
        super.onClear()
        disposeExpireTask()
        disposePayVerifyPoll()
    }


    /**
     * 更新：
     * 获取用户权限 and 过期时间 and 总开关
     */
    fun applyUserPower(data: GetUserPowerResp){
        // Status before any write, compared at the end to detect an expiry.
        val beforeStatusCode = CoreService.instance.subsModule.subsStatus
        KeyValMng.putInt(SUBS_SWITCH_KEY, data.subs_switch)
        KeyValMng.putInt(TRIAL_SWITCH_KEY, data.trial_switch)
        val power_type =  KeyValMng.getInt(POWER_TYPE_KEY,0)
        // A null user_power throws NullPointerException after both switches are stored but before
        // any power field is written.
        val user_power = data.user_power!!
        KeyValMng.putLong(USER_POWER_EXPIRE_TIME_KEY, user_power.expire_time)
        KeyValMng.putLong(USER_POWER_LEFT_TIME_LEN_KEY, user_power.left_time_len)
        KeyValMng.putInt(POWER_TYPE_KEY, user_power.power_type)
        //通知订阅状态变化
        EventBus.getDefault().post(SubsStatusEvent(subsStatus))
        if (!isSubsSwitchOn){
            EventBus.getDefault().post(SubsStatusEvent(-2))
        }

        // A positive left time arms a timer of that many seconds; otherwise it falls back to the
        // stored value, which was just set to the same length, so the old timer is disposed and
        // none runs.
        scheduleExpireCheck(data.user_power!!.left_time_len)

        val afterStatusCode = CoreService.instance.subsModule.subsStatus
        // e.g. status 1 before, and the server returns power_type 0, an expire_time and
        // left_time_len 0: the status becomes -1 and the dialog flag is set, whereas left_time_len
        // 3600 gives 10 and no flag.
        if (beforeStatusCode == 1 && afterStatusCode == -1){
            KeyValMng.putBoolean(SUB_EXPIRE_DIALOG_SHOW_KEY, true)
        }
    }

    /**
     * 支付流程处理
     * 设置：判断用户是否有权限
     */
    fun applyPayVerifyResult(data: PayVerifyResp) {
        // Writes the same power fields as applyUserPower but leaves both switches and the expiry
        // dialog flag untouched.
        val power_type =  KeyValMng.getInt(POWER_TYPE_KEY,0)
        val user_power = data.user_power!!
        KeyValMng.putLong(USER_POWER_EXPIRE_TIME_KEY, user_power.expire_time)
        KeyValMng.putLong(USER_POWER_LEFT_TIME_LEN_KEY, user_power.left_time_len)
        KeyValMng.putInt(POWER_TYPE_KEY, user_power.power_type)
        //通知订阅状态变化
        EventBus.getDefault().post(SubsStatusEvent(subsStatus))
        if (!isSubsSwitchOn){
           EventBus.getDefault().post(SubsStatusEvent(-2))
        }

        // 支付--支付校验 成功：disPayVerfiyPollDisposeable
        disposePayVerifyPoll()

        scheduleExpireCheck(data.user_power!!.left_time_len)

    }

    fun scheduleExpireCheck(left_time_len: Long){
        startExpireCheck(if (left_time_len > 0) left_time_len else KeyValMng.getLong(USER_POWER_LEFT_TIME_LEN_KEY, 0L))
    }

    /**
     * 支付校验
     */
    fun startPayVerifyPoll(package_name: String, product_id: String, purchase_token: String) {
        // Disposes any earlier poll first, so at most one poll timer is kept in
        // payVerifyDisposable.
        disposePayVerifyPoll() // 假如本来已经在轮训了，就先关掉
        MLog.logErrorWithTag(tag, "开启：startPayVerfiyPoll")

        // An initial delay of 0 sends the first request at once, then one every 50 s; take(40)
        // limits the ticks to t = 0..39, and each tick sends a new request without waiting for the
        // previous reply.
        payVerifyDisposable = Observable.interval(
                0L,
                pollIntervalSeconds,
                TimeUnit.SECONDS
            )
            .take(maxPollCount)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe { t ->

                MLog.logErrorWithTag(tag, "开启：startPayVerfiyPoll：循环次数 t=" + t);

                val req = PayVerifyReq(package_name, product_id, purchase_token,0)
                addDisposable(
                    ApiHttp.getService().payVerify(req)
                        .compose(getHttpTransformer())
                        .subscribeWith(object : HttpCallback<PayVerifyResp>() {
                            override fun onSuccess(resp: HttpBaseResponse<PayVerifyResp>) {
                                MLog.logErrorWithTag(tag, resp.data?.toString())
                                if (resp.isSuccess) {
                                    // An exception while applying is caught and dropped; if it
                                    // comes before disposePayVerifyPoll, polling continues.
                                    try {
                                        // Cleared on any successful response, even when data is
                                        // null.
                                        CoreService.instance.subsModule.isGooglePayServerVerifying = false

                                        resp.data?.let {
                                            CoreService.instance.subsModule.applyPayVerifyResult(it)
                                            disposePayVerifyPoll()
                                            MLog.logErrorWithTag(tag, "支付--支付校验 成功：disPayVerfiyPollDisposeable");

                                        }
                                    } catch (e: Exception) {
                                    }
                                } else {
                                    MLog.logErrorWithTag(tag, "resp.code=" + resp.code);

                                    // Only the last tick, t = 39, reports; earlier failures are
                                    // only logged.
                                    if (t != null && t == maxPollCount-1){
                                        PostClientErrorUtil.reportError(50001,"支付校验接口异常20次了：code=" + resp.code)
                                    }
                                }
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                MLog.logErrorWithTag(tag, "payVerify:" + e.message)

                                // The same last-tick rule applies to transport errors.
                                if (t != null && t == maxPollCount-1){
                                    PostClientErrorUtil.reportError(50001,"支付校验接口异常20次了：")
                                }

                            }
                        })
                )
            }
    }

    /**
     * 等待用户过期的 开始计数
     */
    fun startExpireCheck(left_time_len: Long) {
        disposeExpireTask() //剔除之前计时

        // A non-positive length arms nothing, leaving no timer after the dispose above.
        if (left_time_len <= 0L){
            return // 不需要再等待过期了
        }
        val period: Long = left_time_len
        MLog.logErrorWithTag(tag, "exipreDisposeableStart:period=" + period);


        // Both delay and period equal the remaining time, so e.g. 3600 checks first after an hour
        // and then hourly, at most 20 times, unless a reply re-arms it.
        expireDisposable = Observable.interval(
                period,
                period,
                TimeUnit.SECONDS
            )
            .take(20)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe {
                MLog.logErrorWithTag(tag, "thread name=" + Thread.currentThread().name);

                // Built from the values savePurchase stored.
                val req = GetUserPowerReq(purchasePackageName, purchaseProductId, purchaseToken)
                addDisposable(
                    ApiHttp.getService().getUserPower(req)
                        .compose(getHttpTransformer())
                        .subscribeWith(object : HttpCallback<GetUserPowerResp>() {
                            override fun onSuccess(resp: HttpBaseResponse<GetUserPowerResp>) {
                                MLog.logErrorWithTag(tag, "code=" + resp.code)
                                MLog.logErrorWithTag(tag, "msg=" + resp.msg)
                                MLog.logErrorWithTag(tag, resp.data?.toString())

                                if (resp.isSuccess) {
                                    try {
                                        resp.data?.let {
                                            CoreService.instance.subsModule.applyUserPower(it)
                                            MLog.logErrorWithTag(tag, "left_time_len=" + it.user_power!!.left_time_len)
                                            // applyUserPower has already rescheduled with this
                                            // length, so this call replaces that timer with an
                                            // equal one.
                                            scheduleExpireCheck(it.user_power!!.left_time_len)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else {
                                    // Only code 1 retries after 5 s; any other failure code leaves
                                    // the current timer running.
                                    if (resp.code == 1){
                                        startExpireCheck(5L) // 5s后重新检测
                                    }
                                }
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                MLog.logErrorWithTag(tag, "getUserPower:" + e.message)
                                // Transport errors always retry after 5 s, replacing the current
                                // timer.
                                startExpireCheck(5L) // 5s后重新检测
                            }
                        })
                )
            }
    }

}
