package com.syvitia.android.iggim.push

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.JsonObject
import com.syvitia.common.DeviceUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.rx.RxHandler
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.MLogHelper
import java.io.IOException
import java.util.HashMap

object PushHelper {

    private const val TAG = "PushHelper"

    private const val TOKEN_KEY = "gcm_registration_id"
    private const val TOKEN_POST_FAIL_KEY = "gcm_registration_id_post_fail"

    /**
     * null means the flag has not yet been read from KeyValMng. retryFailedRegistration loads it
     * on first use.
     */
    private var tokenPostFailed: Boolean? = null

    /**
     * Holds the time of the last upload attempt, used to drop calls that arrive within one second
     * of each other.
     */
    private var lastTokenTime = 0L

    const val PUSH_KEY_IS_CLIENT = "push_key_is_client"

    const val SERVER_PUSH_TYPE = "server_push_type"

    const val JUMP_TYPE = "jump_type"
    const val JUMP_PARAM = "jump_param"

    const val PUSH_TYPE_10001 = "10001"

    const val PUSH_TYPE_20001 = "20001"

    const val PUSH_TYPE_20003 = "20003"

    const val PUSH_VALUE_0 = "0"
    const val PUSH_VALUE_1 = "1"
    const val PUSH_VALUE_2 = "2"
    const val PUSH_VALUE_4 = "4"
    const val PUSH_VALUE_5 = "5"

    fun registerPush(context: Context) {
        MLog.logDebugWithTag(TAG, "registerPush")
        if (isGoogleServiceAvailable(context)) {
            val token = KeyValMng.getString(TOKEN_KEY) ?: ""
            // A new token is requested only when none is stored. The stored token is written only
            // after the server accepts it.
            if (TextUtils.isEmpty(token)) {
                requestFirebaseToken(context)
            } else {
                MLog.logDebugWithTag(TAG, "firebase fcm token: $token")
            }
        } else {
            MLog.logDebugWithTag(TAG, "not google service")
        }
    }


    fun unbindPush() {
        MLog.logDebugWithTag(TAG, "unBindPush")
        try {
            // The local token is removed first, so it is gone even if deleteInstanceId throws. The
            // next registerPush then asks for a new one.
            KeyValMng.remove(TOKEN_KEY)
            FirebaseInstanceId.getInstance().deleteInstanceId()
        } catch (e: IOException) {
            MLog.logErrorWithTag(TAG, MLogHelper.getStackTraceString(e))
        }
    }

    @SuppressLint("CheckResult")
    fun uploadPushToken(context: Context, token: String) {
        // Calls within 1000 ms of the previous attempt are dropped, whatever their token.
        if (System.currentTimeMillis() - lastTokenTime < 1000) {
            return
        }
        lastTokenTime = System.currentTimeMillis()
        if (!isGoogleServiceAvailable(context) || CoreService.getInstance().accountModule.getAccountInfo() == null) {
            return
        }
        MLog.logDebugWithTag(TAG, "firebase token $token")
        // The stored token is cleared before posting, so it is present again only after a
        // successful post.
        KeyValMng.remove(TOKEN_KEY)
        if (TextUtils.isEmpty(token) || !DeviceUtil.isNetworkConnected(context) || !CoreService.getInstance().accountModule.isLoggedIn()) {
            return
        }
        val map = HashMap<String?, Any?>()
        map["is_enterprise"] = 0
        map["type"] = 1
        map["token"] = token
        ApiHttp.e().registerPushToken(map)
            .compose(RxHandler.httpResponseTransformer())
            .subscribeWith(object : HttpCallback<JsonObject?>() {
                override fun onSuccess(resp: HttpBaseResponse<JsonObject?>) {

                    if (resp.isSuccess) {
                        tokenPostFailed = false
                        // The token and the failure flag are persisted, so the state survives a
                        // restart and retryFailedRegistration can act on it.
                        KeyValMng.putString(tokenKey, token)
                        KeyValMng.putBoolean(tokenPostFailKey, false)
                    } else {
                        tokenPostFailed = true
                        KeyValMng.putBoolean(tokenPostFailKey, true)
                    }
                }
            })
    }

    val tokenPostFailKey: String
        get() = TOKEN_POST_FAIL_KEY

    val tokenKey: String
        get() = TOKEN_KEY

    fun getTokenPostFailed() = tokenPostFailed

    fun getLastTokenTime() = lastTokenTime

    fun setLastTokenTime(lastTokenTime: Long) {
        this.lastTokenTime = lastTokenTime
    }

    private fun requestFirebaseToken(context: Context) {
        try {
            MLog.logDebugWithTag(TAG, "firebase start register")
            // Only success is handled. On failure nothing is stored, so a later registerPush
            // requests the token again.
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
                onInstanceIdResult(context, it)
            }
        } catch (e: Exception) {
            MLog.logErrorWithTag(TAG, MLogHelper.getStackTraceString(e))
        }
    }

    fun setTokenPostFailed(tokenPostFailed: Boolean?) {
        PushHelper.tokenPostFailed = tokenPostFailed
    }

    fun getTag() = TAG

    fun retryFailedRegistration(context: Context) {
        if (CoreService.getInstance().accountModule.getAccountInfo() == null) {
            return
        }
        if (tokenPostFailed == null) {
            tokenPostFailed = KeyValMng.getBoolean(tokenPostFailKey, false)
        }
        // The flag is cleared before the request, so each recorded failure triggers at most one
        // new token request.
        if (tokenPostFailed == true) {
            tokenPostFailed = false
            requestFirebaseToken(context)
        }
    }

    fun isGoogleServiceAvailable(context: Context?): Boolean {
        var isAvailable = false
        try {
            // Any exception is logged and counts as unavailable.
            isAvailable = GoogleApiAvailability.getInstance().d(context) == ConnectionResult.SUCCESS
        } catch (e: Exception) {
            MLog.logErrorWithTag(TAG, MLogHelper.getStackTraceString(e))
        }
        return isAvailable
    }


    fun onInstanceIdResult(context: Context, instanceIdResult: InstanceIdResult?) {
        MLog.logDebugWithTag(getTag(), "firebase instanceIdResult")
        // A null result or an empty token is ignored.
        instanceIdResult?.let {
            val token = instanceIdResult.token
            MLog.logDebugWithTag(getTag(), "firebase instanceIdResult " + token)
            if (!TextUtils.isEmpty(token)) {
                uploadPushToken(context, token)
            }
        }
    }
}
