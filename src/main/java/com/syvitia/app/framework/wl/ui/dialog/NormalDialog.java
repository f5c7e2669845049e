/*
 * Provides a dialog type whose Builder fills a button row and an optional custom area inside the
 * base builder's content view. The setters store texts, listeners and flags, and create() reads
 * them once after the base create(). Each of the four buttons that has text is made visible,
 * labelled and wired. Its click passes the dialog and a DialogInterface button constant to the
 * stored listener, or dismisses the dialog when no listener is set. Buttons without text are
 * hidden, and the finished view is then set as the dialog's content.
 */
package com.syvitia.app.framework.wl.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.app.framework.wl.R;
import com.syvitia.common.MLog;

public class NormalDialog extends BaseDialog {
    
    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog(Context context, int theme) {
        super(context, theme);
    }

    public NormalDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    public static class Builder extends BaseDialog.Builder {
        /**
         * A null text makes create() hide that button, while any non-null text, even an empty one,
         * shows it.
         */
        public String positiveText = null;
        public String negativeText = null;
        public String neutralText = null;
        public String extraText = null;

        /**
         * The neutral and extra buttons need both non-null text and this flag. Only their setters
         * raise the flag, and nothing here clears it.
         */
        public boolean neutralShown = false;
        public boolean extraShown = false;

        public DialogInterface.OnClickListener positiveListener = null;
        public DialogInterface.OnClickListener negativeListener = null;
        public DialogInterface.OnClickListener neutralListener = null;
        public DialogInterface.OnClickListener extraListener = null;

        /**
         * When set, this view replaces everything inside dialog_custom_container during create().
         */
        public View customView;
        public Builder(Context context) {
            super(context);
        }
        
        /**
         * This overload returns the builder for chaining, unlike the layout-id overload.
         */
        public BaseDialog.Builder setCustomView(View customView) {
            this.customView= customView;
            return this;
        }
        
        public void setCustomView(int layoutResId) {
            // The layout is inflated with no parent, so layout parameters on its root element are
            // not applied.
            setCustomView(View.inflate(getContext(), layoutResId, null));
        }
        
        @Override
        public void setContentView(int layoutResId) {
            // The layout is inflated through the system LayoutInflater with no parent, and the
            // view is handed to the view-taking setContentView.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            setContentView(inflater.inflate(layoutResId, null));
        }

        public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
        }

        public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
        }

        public void setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            neutralShown = true;
        }

        public void setExtraButton(String text, DialogInterface.OnClickListener listener) {
            extraText = text;
            extraListener = listener;
            extraShown = true;
        }

        public void setPositiveButton(final int textId, final DialogInterface.OnClickListener listener) {
            // A zero id is ignored, so any earlier text and listener stay. The resource text is
            // cast to String.
            if (textId != 0) {
                positiveText = (String) getContext().getText(textId);
                positiveListener = listener;
            }
        }

        public void setExtraButton(final int textId, final DialogInterface.OnClickListener listener) {
            // A zero id leaves extraShown as it was, while the String overload always raises it.
            if (textId != 0) {
                extraText = (String) getContext().getText(textId);
                extraListener = listener;
                extraShown = true;
            }
        }
        
        public void setNegativeButton(final int textId, final DialogInterface.OnClickListener listener) {
            if (textId != 0) {
                negativeText = (String) getContext().getText(textId);
                negativeListener = listener;
            }
        }

        public void setNeutralButton(final int textId, final DialogInterface.OnClickListener listener) {
            if (textId != 0) {
                neutralText = (String) getContext().getText(textId);
                neutralListener = listener;
                neutralShown = true;
            }
        }

        @Override
        public BaseDialog create() {
            // The base dialog is created first so that the click handlers below can capture it.
            final BaseDialog dialog = super.create();

            TextView positiveBtn = null;
            View view = getContentView();
            // Without a content view, no buttons are wired, and the dialog is returned as the base
            // builder made it.
            if (view != null) {
                positiveBtn = (TextView) view.findViewById(R.id.dialog_positive_button);
                final TextView negativeBtn = (TextView) view.findViewById(R.id.dialog_negative_button);
                final TextView neutralBtn = (TextView)view.findViewById(R.id.dialog_neutral_button);
                final TextView extraBtn = (TextView) view.findViewById(R.id.dialog_extra_button);
                if (customView != null) {
                    ViewGroup layout = (ViewGroup)view.findViewById(R.id.dialog_custom_container);
                    // Clearing the container first makes the custom view replace whatever the
                    // layout placed there.
                    layout.removeAllViews();
                    layout.addView(customView);
                }
                if (positiveText != null) {
                    positiveBtn.setText(positiveText);
                    positiveBtn.setVisibility(View.VISIBLE);
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A listener that is set is passed the dialog and BUTTON_POSITIVE. In
                            // that case the builder does not dismiss the dialog itself.
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            } else {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    MLog.logErrorWithTag("MLog", e.getMessage());
                                }
                            }
                        }
                    });
                    // When positive is the only button of the pair, its right margin is copied
                    // from its left margin. For example, margins of 16 left and 8 right become 16
                    // on both sides.
                    if (negativeText == null) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)positiveBtn.getLayoutParams();
                        lp.rightMargin = lp.leftMargin;
                        positiveBtn.setLayoutParams(lp);
                    }
                } else if (positiveBtn != null) {
                    positiveBtn.setVisibility(View.GONE);
                }
                if (negativeText != null) {
                    negativeBtn.setText(negativeText);
                    negativeBtn.setVisibility(View.VISIBLE);
                    negativeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (negativeListener != null) {
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            } else {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    MLog.logErrorWithTag("MLog", e.getMessage());                                    
                                }
                            }
                        }
                    });
                    // The same symmetric-margin step applies when the negative button stands
                    // alone.
                    if (positiveText == null) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)negativeBtn.getLayoutParams();
                        lp.rightMargin = lp.leftMargin;
                        negativeBtn.setLayoutParams(lp);
                    }
                } else if (negativeBtn != null) {
                    negativeBtn.setVisibility(View.GONE);
                }
                // The neutral button needs text and its shown flag together. Otherwise it is
                // hidden when the layout has one.
                if (neutralText != null && neutralShown) {
                    neutralBtn.setText(neutralText);
                    neutralBtn.setVisibility(View.VISIBLE);
                    neutralBtn.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if (neutralListener != null) {
                                neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                            } else {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    MLog.logErrorWithTag("MLog", e.getMessage());
                                }
                            }
                        }
                    });
                    if (neutralText == null) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)negativeBtn.getLayoutParams();
                        lp.rightMargin = lp.leftMargin;
                        neutralBtn.setLayoutParams(lp);
                    }
                } else if (neutralBtn != null) {
                    neutralBtn.setVisibility(View.GONE);
                }
                // The extra button may be missing from the layout, so it is checked for null
                // before being shown.
                if (extraText != null && extraShown && extraBtn != null) {
                    extraBtn.setText(extraText);
                    extraBtn.setVisibility(View.VISIBLE);
                    extraBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (extraListener != null) {
                                extraListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            } else {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    MLog.logErrorWithTag("MLog", e.getMessage());
                                }
                            }
                        }
                    });
                } else if (extraBtn != null) {
                    extraBtn.setVisibility(View.GONE);
                }
            }

            if (view != null) {
                // The content view is set on the dialog only after all buttons have been wired.
                dialog.setContentView(view);
                // The single-button background is used when positive is the only button among
                // positive, negative and neutral. The extra button does not count in this check.
                if (positiveText != null && negativeText == null && neutralText == null) {
                    positiveBtn.setBackgroundResource(R.drawable.dialog_single_button_bg);
                }
            }
            return dialog;
        }
    }
}
