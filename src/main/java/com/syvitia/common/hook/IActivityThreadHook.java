/*
 * Replaces the callback of the current ActivityThread's internal handler H through reflection, so
 * messages bound for H.handleMessage pass through MyCallBack first. MyCallBack calls H's own
 * handleMessage by reflection and catches whatever it throws. It logs the exception and can pass
 * it to a CrashCallBack, so the exception does not propagate out of the handler. The two hook
 * methods do the same lookup and differ only in whether a CrashCallBack is attached. A reflection
 * failure is logged and leaves the handler as it was, since the field is only set at the end.
 */
package com.syvitia.common.hook;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class IActivityThreadHook {
    public static final String TAG = "IActivityThreadHook";

    public static void hookActivityThread() {
        try {
            Class IActivityThreadCls = Class.forName("android.app.ActivityThread");
            Class IActivityThreadHandlerCls = Class.forName("android.app.ActivityThread$H");
            java.lang.reflect.Field mHField = IActivityThreadCls.getDeclaredField("mH");
            mHField.setAccessible(true);

            Method currentActivityThreadMethod = IActivityThreadCls.getDeclaredMethod("currentActivityThread");
            Object IActivityThreadObject = currentActivityThreadMethod.invoke(null);
            Object mHObject = mHField.get(IActivityThreadObject);

            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            Method hanleMessageMethod = IActivityThreadHandlerCls.getMethod("handleMessage", Message.class);
            mCallbackField.setAccessible(true);
            // Setting mCallback overwrites any callback already on the handler.
            mCallbackField.set(mHObject, new MyCallBack(mHObject, hanleMessageMethod));

        } catch (Exception exception) {
            Log.e(TAG, " hookActivityThread err : " + exception);
        }
    }

    public static void hookActivityThreadWithCallback(CrashCallBack crashCallBack) {
        try {
            Class IActivityThreadCls = Class.forName("android.app.ActivityThread");
            Class IActivityThreadHandlerCls = Class.forName("android.app.ActivityThread$H");
            java.lang.reflect.Field mHField = IActivityThreadCls.getDeclaredField("mH");
            mHField.setAccessible(true);

            Method currentActivityThreadMethod = IActivityThreadCls.getDeclaredMethod("currentActivityThread");
            Object IActivityThreadObject = currentActivityThreadMethod.invoke(null);
            Object mHObject = mHField.get(IActivityThreadObject);

            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            Method hanleMessageMethod = IActivityThreadHandlerCls.getMethod("handleMessage", Message.class);
            mCallbackField.setAccessible(true);
            // Same installation as hookActivityThread, with crashCallBack carried into MyCallBack.
            mCallbackField.set(mHObject, new MyCallBack(mHObject, hanleMessageMethod, crashCallBack));

        } catch (Exception exception) {
            Log.e(TAG, " hookActivityThread err : " + exception);
        }
    }

    public static class MyCallBack implements Handler.Callback {

        public Object target;
        public Method handleMethod;
        public CrashCallBack crashCallBack;

        public MyCallBack(Object target, Method handleMethod) {
            this.target = target;
            this.handleMethod = handleMethod;
        }

        public MyCallBack(Object target, Method handleMethod, CrashCallBack crashCallBack) {
            this.target = target;
            this.handleMethod = handleMethod;
            this.crashCallBack = crashCallBack;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Exceptions thrown inside handleMessage arrive wrapped in
                // InvocationTargetException, so onCrash receives the wrapper, whose cause holds
                // the original.
                handleMethod.invoke(target, msg);
            } catch (Exception e) {
                if (crashCallBack != null) {
                    crashCallBack.onCrash(e);
                }
                Log.e(TAG, " MyCallBack err : " + e);
            }
            // Returning true tells Handler.dispatchMessage the message is handled, so
            // H.handleMessage is not run a second time.
            return true;
        }
    }

    public interface CrashCallBack {
        void onCrash(Exception e);
    }

}
