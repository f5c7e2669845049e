/*
 * Maps error codes to string resources, then returns their text or toasts it. getResId is the one
 * mapping that get, resolveMessage and both toast methods use. A code it does not list, CODE_OK
 * included, gets the unknown-error text.
 */
package com.syvitia.app.common.global;

import com.syvitia.app.common.R;
import com.syvitia.app.common.toast.ToastUtil;

/**
 * The text shown for an error code of the app's server (the envelope's code) or of the network.
 */
public class ErrCodeMsg {
    public static final int CODE_OK = 0;
    public static final int CODE_SIGN_ERROR = 101;
    public static final int CODE_TOKEN_EXPIRED = 102;
    public static final int CODE_ACCOUNT_BLOCKED = 202;
    public static final int CODE_NETWORK_ERROR = -65535;

    public static int getResId(int code) {
        switch (code) {
            case CODE_SIGN_ERROR:
                return R.string.err_request_refused;
            case CODE_TOKEN_EXPIRED:
                return R.string.err_token_expired;
            case CODE_ACCOUNT_BLOCKED:
                return R.string.err_account_blocked;
            case CODE_NETWORK_ERROR:
                return R.string.err_network;
            default:
                return R.string.err_unknown;
        }
    }

    public static String get(int code) {
        return ToastUtil.getContext().getString(getResId(code));
    }

    /**
     * Returns exactly what get does.
     */
    public static String resolveMessage(int code) {
        return get(code);
    }

    public static void showErrorToast(int code) {
        ToastUtil.showResource(getResId(code));
    }

    /**
     * Nothing is shown for CODE_OK (0). Any other code toasts, and an unlisted one toasts the
     * unknown-error text.
     */
    public static void showErrorToastIfFailed(int code) {
        if (code != CODE_OK) {
            showErrorToast(code);
        }
    }
}
