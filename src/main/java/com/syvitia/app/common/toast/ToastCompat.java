/*
 * Builds a Toast that shows its text inside a custom inflated layout rather than the platform's
 * default view. On API level 25 (N_MR1) only, the toast is created through a SafeToastContext
 * wrapped around the caller's context, and that wrapper is then given the finished toast.
 */
package com.syvitia.app.common.toast;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitia.app.common.R;

public class ToastCompat {

    public static Toast createCompatToast(Context context, CharSequence text, int duration) {
        Toast toast;
        // Exact equality, so both lower and higher API levels take the plain path.
        if (Build.VERSION.SDK_INT== Build.VERSION_CODES.N_MR1) {
            SafeToastContext toastContext = new SafeToastContext(context);
            toast = Toast.makeText(toastContext, text, duration);
            toastContext.setToast(toast);
        } else {
            toast = Toast.makeText(context, text, duration);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the toast keeps the default view that makeText created.
        if (inflater != null) {
            View view = inflater.inflate(R.layout.E, null);
            TextView textview = (TextView) view.findViewById(R.id.d2);
            textview.setText(text);
            toast.setView(view);
        }

        return toast;
    }
}
