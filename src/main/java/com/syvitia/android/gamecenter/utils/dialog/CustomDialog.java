/*
 * Adds a scrollable text body and a title view on top of NormalDialog's buttons. The builder's
 * create() first lets the parent builders build and wire the dialog. It then looks up two more
 * views in the same content view, fills or hides them, and may widen the body's right margin.
 * Finally it pins the window to the vertical centre at full width. A content view must already be
 * set, as DialogUtils does, because create() reads it without a null check.
 */
package com.syvitia.android.gamecenter.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvitia.android.sdk.gamecenter.R;

public class CustomDialog extends NormalDialog {

    /**
     * Catches every Exception and only logs it, which is broader than BaseDialog, where only
     * IllegalArgumentException is silenced.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder extends NormalDialog.Builder {
        public boolean scrollRightMargin;
        public String scrollMessage = null;
        /**
         * Zero means keep the text size from the layout; setDefaultTextSize sets 15, which is
         * applied in sp.
         */
        public float scrollTextSize = 0;

        public Builder(Context context) {
            super(context);
        }

        /**
         * There is no zero guard here, unlike setTitle(int), so id must name an existing string
         * resource.
         */
        public void setScrollMessage(int id) {
            scrollMessage = (String) this.getContext().getText(id);
        }

        /**
         * 设置内容
         *
         * @param scrollMessage
         */
        public void setScrollMessage(String scrollMessage) {
            this.scrollMessage = scrollMessage;
        }

        /**
         * 设置区域右边是否需要boader
         * @param scrollRightMargin
         */
        public void setScrollRightMargin(boolean scrollRightMargin) {
            this.scrollRightMargin = scrollRightMargin;
        }

        /**
         * 设置字体大小
         */
        public void setDefaultTextSize() {
            scrollTextSize = 15f;
        }

        @Override
        public BaseDialog create() {
            // Runs NormalDialog.Builder.create(), so the theme, buttons and content view are
            // already in place when the views below are filled.
            BaseDialog dialog = super.create();
            View contentView = this.getContentView();
            TextView scrollMessageView = (TextView) contentView.findViewById(R.id.J1);//内容
            TextView titleView = (TextView) contentView.findViewById(R.id.K1);//标题栏

            // A null or empty title hides the view; otherwise the view keeps the visibility its
            // layout gives it.
            if (titleView != null) {
                String title = this.getTitle();
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setText(title);
                }
            }

            if (scrollMessageView != null) {
                // The extra margin is applied only when the view's parent uses FrameLayout params,
                // because the cast depends on that type; in other parents scrollRightMargin has no
                // effect.
                if (scrollRightMargin && scrollMessageView.getLayoutParams()!=null &&
                        scrollMessageView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams)scrollMessageView.getLayoutParams()).rightMargin =
                            this.getContext().getResources().getDimensionPixelSize(R.dimen.Q1);
                }
                // Set even when the body ends up hidden, so that text taller than the view can be
                // scrolled by dragging.
                scrollMessageView.setMovementMethod(ScrollingMovementMethod.getInstance());
                if (!TextUtils.isEmpty(scrollMessage)) {
                    scrollMessageView.setText(scrollMessage);
                    scrollMessageView.setVisibility(View.VISIBLE);
                    // Example: after setDefaultTextSize() the body is set to 15sp; with the
                    // default 0 the layout's size stays.
                    if (scrollTextSize != 0) {
                        scrollMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scrollTextSize);
                    }
                } else {
                    scrollMessageView.setVisibility(View.GONE);
                }
            }

            // FILL_HORIZONTAL stretches the window across the screen width, while CENTER_VERTICAL
            // keeps it in the middle vertically.
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
            return dialog;
        }

    }

}
