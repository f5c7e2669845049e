/*
 * Dialog with an optional title and a scrollable text body. Its Builder first lets the parent
 * builder create the dialog. It then fills the title and body views inside the same content view
 * and applies optional top padding, right margin and text size. Finally it centres the window
 * vertically at full width. dismiss prints and swallows any exception from the platform dismiss.
 */
package com.syvitia.app.framework.wl.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.app.framework.wl.R;

/**
 * 带标题与可滚动内容文本的对话框
 */
public class CustomDialog extends NormalDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder extends NormalDialog.Builder {
        public String contentText = null;
        /**
         * 0 keeps the layout's text size; any other value is applied in sp.
         */
        public float textSize = 0;  // 文字大小
        public int topPadding = 0;
        public boolean marginEnabled;

        public Builder(Context context) {
            super(context);
        }

        public void setMarginEnabled(boolean marginEnabled) {
            this.marginEnabled = marginEnabled;
        }

        /**
         * 设置内容文本
         */
        public void setContentText(String text) {
            this.contentText = text;
        }

        public void setLargeTextSize() {
            this.textSize = 15;
        }

        public void setContentText(int id) {
            this.contentText = (String) getContext().getText(id);
        }

        public void setTopPadding(int padding) {
            topPadding = padding;
        }

        /**
         * Needs a content view containing the title view, which is used without a null check; the
         * body and padding container may be missing. Example: an empty title hides the title view,
         * and empty content text hides the body.
         */
        public BaseDialog create()
        {
            final BaseDialog dialog = super.create();
            View layout = getContentView();
            TextView tv = (TextView) layout.findViewById(R.id.V1);
            TextView title = (TextView) layout.findViewById(R.id.X1);
            LinearLayout parent = (LinearLayout)layout.findViewById(R.id.W1);

            // 设置标题
            String titleStr = getTitle();
            if (TextUtils.isEmpty(titleStr)) {
                title.setVisibility(View.GONE);
            }else {
                title.setText(titleStr);
            }

            // 头部空白
            if (topPadding > 0 && parent != null) {
                parent.setPadding(0, topPadding, 0, 0);
            }

            if (tv != null) {
                // The right margin is changed in place on the existing FrameLayout params, and
                // only when marginEnabled is set and the params are of that type.
                if (marginEnabled && (tv.getLayoutParams() != null) && (tv.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                    FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) tv.getLayoutParams();
                    flp.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.J2);
                }
                // Lets the body scroll within its own bounds when the text is longer than the
                // view.
                tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                if (!TextUtils.isEmpty(contentText)) {
                    tv.setText(contentText);
                    tv.setVisibility(View.VISIBLE);
                    if (textSize != 0) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    }
                }
                else {
                    tv.setVisibility(View.GONE);
                }
            }

            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
            return dialog;
        }
    }
}
