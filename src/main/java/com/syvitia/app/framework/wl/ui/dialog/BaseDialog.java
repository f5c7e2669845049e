/*
 * Dialog subclass whose nested Builder collects a title, message, content view and cancel flags,
 * then builds the dialog in create. create uses the content view given to the builder. It fills an
 * optional message view that dismisses the dialog when tapped, and sizes the window to full width
 * and content height. The list builder in this package calls create and then fills further views
 * of the same content view.
 */
package com.syvitia.app.framework.wl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvitia.app.framework.wl.R;
import com.syvitia.common.MLog;

/**
 * 对话框的基类,通过Builder创建对话框<br>
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 对话框构造器基类<br>
     */
    public static class Builder {
        public Context context = null;
        public String title = null;
        public String message = null;
        public View contentView = null;
        public boolean cancelable = true;   // 调用返回按键 或后退键时产生的事件
        public boolean canceledOnTouchOutside = true;  // 点对话框外部时产生的事件
        public static final float DEFAULT_ALPHA = 0;

        public Builder(Context context) {
            this.context = context;
        }
        /**
         * Id 0 is ignored and the current title kept. The resource text is cast to String, so it
         * must be plain, unstyled text.
         */
        public void setTitle(int id) {
            if (id != 0)
                this.title = (String) context.getText(id);
        }
        public void setTitle(String s) {
            this.title = s;
        }
        public void setMessage(int id) {
            if (id != 0)
                this.message = (String) context.getText(id);
        }
        public void setMessage(String s) {
            this.message = s;
        }
        /**
         * Inflated without a parent, so the layout's root params are not applied here; create sets
         * full-size params later.
         */
        public void setContentView(int id) {
            this.contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(id, null);
        }
        /**
         * Unlike the other setters, this one returns the builder for chaining.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }
        public View getContentView() {
            return this.contentView;
        }
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }
        public String getTitle() {
            return this.title;
        }
        public Context getContext() {
            return this.context;
        }
        /**
         * Builds with the theme R.style.o3.
         */
        public BaseDialog create()
        {
            return create(R.style.o3);
        }
        /**
         * The message view is looked up inside the content view; with no content view, or no such
         * view in it, the message step is skipped. Example: an empty message hides the view, while
         * "OK" shows it, and a tap dismisses the dialog, with any dismiss failure logged.
         */
        public BaseDialog create(int id)
        {
            final BaseDialog dialog = new BaseDialog(context, id);
            View layout = contentView;
            if (layout != null) {
                final TextView contentBtn = (TextView) layout.findViewById(R.id.R1);
                if (contentBtn != null) {
                    if (TextUtils.isEmpty(this.message)) {
                        contentBtn.setVisibility(View.GONE);
                    }
                    else {
                        contentBtn.setVisibility(View.VISIBLE);
                        contentBtn.setText(this.message);
                        contentBtn.setOnClickListener(new View.OnClickListener(){
                            public void onClick(View v) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    MLog.logErrorWithTag("MLog", e.getMessage());
                                }
                            }
                        });
                    }
                }
            }
            if (layout != null) {
                // The window attributes are copied, changed to full width and content height, and
                // written back as a whole.
                dialog.setContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.FILL_PARENT));
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window dialogWindow = dialog.getWindow();
                lp.copyFrom(dialogWindow.getAttributes());
                lp.width = WindowManager.LayoutParams.FILL_PARENT; // 窗口宽度铺满
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
            // The cancel flags are applied even when there is no content view.
            dialog.setCancelable(this.cancelable);
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            return dialog;
        }
    }
}
