/*
 * A Dialog subclass plus a mutable builder. The builder collects a title, a message, a content
 * view and cancel settings, then produces the dialog in create(int). That method fills an optional
 * message view inside the content view, attaches the content view to a full-width window whose
 * height wraps its content, and copies the cancel flags. Subclass builders call create() first and
 * then configure more views inside the same content view, so this step always runs before theirs.
 */
package com.syvitia.android.gamecenter.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvitia.android.sdk.gamecenter.R;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Only IllegalArgumentException is swallowed, so dismissing an already-detached window does
     * nothing; any other exception from the framework still reaches the caller.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // The window has already been removed together with its activity.
        }
    }

    /**
     * The fields are public and mutable, so callers can also set them directly, e.g.
     * canceledOnTouchOutside, which has no setter in this class. The defaults keep the dialog
     * cancelable both by back press and by an outside touch.
     */
    public static class Builder {
        public static final float DEFAULT_AMOUNT = 0.0F;
        public Context context = null;
        public String title = null;
        public String message = null;
        public View contentView = null;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置标题
         *
         * @param id
         */
        public void setTitle(int id) {
            // A zero id leaves the current title untouched. The cast needs the resource text to
            // come back as a plain String rather than styled text.
            if (id != 0) {
                title = (String) this.context.getText(id);
            }
        }

        /**
         * 设置标题
         *
         * @param title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * 设置内容
         *
         * @param id
         */
        public void setMessage(int id) {
            // As in setTitle(int), zero is ignored and the resource must resolve to unstyled text
            // for the String cast to hold.
            if (id != 0) {
                this.message = (String) this.context.getText(id);
            }
        }

        /**
         * 设置内容
         *
         * @param message
         */
        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * 设置contentView
         *
         * @param layoutId
         */
        public void setContentView(int layoutId) {
            // The layout is inflated with a null parent, so the root's own layout attributes are
            // not applied; its size comes from the LayoutParams passed in create(int).
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(layoutId, null);
            this.contentView = layout;
        }

        public View getContentView() {
            return contentView;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 是否可点击返回按钮取消dialog
         * @param cancelable
         */
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public Context getContext() {
            return context;
        }

        public String getTitle() {
            return this.title;
        }

        /**
         * 创建Dialog
         *
         * @return
         */
        public BaseDialog create() {
            // Delegates with the style resource lc. Subclasses override this no-arg form and reach
            // create(int) through super.create().
            return create(com.syvitia.android.sdk.gamecenter.R.style.lc);
        }

        public BaseDialog create(final int dialogTheme) {
            final BaseDialog dialog = new BaseDialog(this.context, dialogTheme);
            // Without a content view the message is dropped and the dialog gets no layout, only
            // the cancel flags below.
            if (contentView != null) {
                // set the message
                TextView tvMessage = (TextView) contentView.findViewById(R.id.E1);
                if (tvMessage != null) {
                    if (!TextUtils.isEmpty(message)) {
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(message);
                        // Tapping the message itself dismisses the dialog.
                        tvMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        tvMessage.setVisibility(View.GONE);
                    }
                }
            }

            if (contentView != null) {
                // set dialog params
                dialog.setContentView(contentView, new WindowManager.LayoutParams(-1, -1));
                // The content view fills the window (-1 is MATCH_PARENT). The window's current
                // attributes are copied so that only width and height change: width becomes
                // MATCH_PARENT (-1) and height WRAP_CONTENT (-2), and the theme's other window
                // settings stay.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = -1;
                layoutParams.height = -2;
                window.setAttributes(layoutParams);
            }
            // Applied last and unconditionally, so these flags hold even when no content view was
            // set.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }

}
