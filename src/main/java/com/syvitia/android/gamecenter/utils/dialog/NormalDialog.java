/*
 * Extends the base dialog with up to three text buttons and an optional custom body view. The
 * builder stores a text and a listener for each button. create() calls the base create(), so the
 * content view is attached and sized first. It then finds the button views by id inside that same
 * content view, shows or hides each one and wires its clicks. It also evens out the margins when a
 * button stands alone and puts the custom view into its container.
 */
package com.syvitia.android.gamecenter.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.android.sdk.gamecenter.R;

public class NormalDialog extends BaseDialog {

    public NormalDialog(Context context, int theme) {
        super(context, theme);
    }

    public NormalDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public NormalDialog(Context context) {
        super(context);
    }

    /**
     * All state lives in public fields. create() reads them once to build the views, except the
     * listeners, which the click handlers read back from the builder on every click.
     */
    public static class Builder extends BaseDialog.Builder {
        public String positiveText = null;
        public String negativeText = null;
        public String neutralText = null;
        public String extraText = null;

        /**
         * These flags turn true only through their setters, so text assigned to neutralText
         * directly is not enough to show the neutral button.
         */
        public boolean neutralEnabled = false;
        public boolean extraEnabled = false;

        public DialogInterface.OnClickListener positiveListener = null;
        public DialogInterface.OnClickListener negativeListener = null;
        public DialogInterface.OnClickListener neutralListener = null;
        public DialogInterface.OnClickListener extraListener = null;

        public View customView;

        public Builder(Context context) {
            super(context);
        }

        /**
         * A zero id is ignored entirely, keeping any earlier text and listener; the String cast
         * needs unstyled resource text.
         */
        public void setPositiveButton(int id, DialogInterface.OnClickListener listener) {
            if (id != 0) {
                this.positiveText = (String) this.getContext().getText(id);
                this.positiveListener = listener;
            }
        }

        /**
         * A null text hides the positive button in create(); a null listener makes the button just
         * dismiss the dialog.
         */
        public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
        }

        public void setNegativeButton(int id, DialogInterface.OnClickListener listener) {
            if (id != 0) {
                this.negativeText = (String) this.getContext().getText(id);
                this.negativeListener = listener;
            }
        }

        public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
        }

        /**
         * Sets neutralEnabled together with the text, because create() shows the neutral button
         * only when both are present.
         */
        public void setNeutralButton(int id, DialogInterface.OnClickListener listener) {
            if (id != 0) {
                this.neutralText = (String) this.getContext().getText(id);
                this.neutralListener = listener;
                this.neutralEnabled = true;
            }
        }

        public void setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            this.neutralEnabled = true;
        }

        public void setExtraButton(int id, DialogInterface.OnClickListener listener) {
            if (id != 0) {
                this.extraText = (String) this.getContext().getText(id);
                this.extraListener = listener;
                this.extraEnabled = true;
            }
        }

        public void setExtraButton(String text, DialogInterface.OnClickListener listener) {
            this.extraText = text;
            this.extraListener = listener;
            this.extraEnabled = true;
        }

        /**
         * Returns the builder typed as the base class, so calls chained on the result see only the
         * base builder's methods unless cast.
         */
        public BaseDialog.Builder setCustomView(View v) {
            this.customView = v;
            return this;
        }

        /**
         * Inflated with the builder's context and no parent, so the layout's root params are
         * resolved only when create() adds the view to its container.
         */
        public void setCustomView(int id) {
            this.setCustomView(View.inflate(this.getContext(), id, null));
        }

        /**
         * 通过xml文件内容设置contentView
         */
        @Override
        public void setContentView(int layoutId) {
            // Goes through setContentView(View) rather than assigning the field, so both overloads
            // end in the same setter.
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(layoutId, null);
            this.setContentView(layout);
        }

        @Override
        public BaseDialog create() {
            // instantiate the dialog with the custom Theme
            final BaseDialog dialog = super.create();
            // This is the view the base create() already attached; the button changes below are
            // made after attachment and still show on screen.
            final View contentView = this.getContentView();

            TextView positiveTextTv = null;
            if (contentView != null) {
                positiveTextTv = (TextView) contentView.findViewById(R.id.G1);//右边按钮
                TextView negativeTextTv = (TextView) contentView.findViewById(R.id.E1);//左边按钮
                TextView neutralTextTv = (TextView) contentView.findViewById(R.id.F1);//中间按钮

                if (this.customView != null) {
                    // add the custom view to the dialog body
                    ViewGroup customViewGroup = (ViewGroup) contentView.findViewById(R.id.I1);
                    // Every existing child of the container is removed first, so the custom view
                    // replaces whatever the layout put there. The view under that id must exist
                    // and be a ViewGroup.
                    customViewGroup.removeAllViews();
                    customViewGroup.addView(this.customView);
                }

                if (this.positiveText != null) {
                    positiveTextTv.setText(this.positiveText);
                    positiveTextTv.setVisibility(View.VISIBLE);
                    // With a listener set, a click only forwards BUTTON_POSITIVE, and the dialog
                    // stays open unless the listener dismisses it; without a listener the click
                    // dismisses. The listener is read at click time, so a later setPositiveButton
                    // call changes the handler but not the text shown.
                    positiveTextTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getPositiveListener(Builder.this) != null) {
                                getPositiveListener(Builder.this).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    // With no negative button the positive one stands alone, so its right margin
                    // is set equal to its left; e.g. left 24px and right 0 become 24 and 24. The
                    // cast assumes the button's parent is a LinearLayout.
                    if (this.negativeText == null) {
                        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) positiveTextTv.getLayoutParams());
                        params.rightMargin = params.leftMargin;
                        positiveTextTv.setLayoutParams(params);
                    }
                } else {
                    // This branch checks for null, but the branch above assumes the view exists
                    // whenever positive text is set.
                    if (positiveTextTv != null) {
                        positiveTextTv.setVisibility(View.GONE);
                    }
                }

                if (this.negativeText != null) {
                    negativeTextTv.setText(this.negativeText);
                    negativeTextTv.setVisibility(View.VISIBLE);
                    negativeTextTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same rule as the positive button: a listener receives
                            // BUTTON_NEGATIVE and has to dismiss the dialog itself.
                            if (getNegativeListener(Builder.this) != null) {
                                getNegativeListener(Builder.this).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    // Margins are made equal as above when the negative button is the only one of
                    // the pair.
                    if (this.positiveText == null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) negativeTextTv.getLayoutParams();
                        params.rightMargin = params.leftMargin;
                        negativeTextTv.setLayoutParams(params);
                    }
                } else {
                    if (negativeTextTv != null) {
                        negativeTextTv.setVisibility(View.GONE);
                    }
                }

                // Both the text and the enabled flag are needed; the flag is set only by the
                // neutral setters.
                if (this.neutralText != null && neutralEnabled) {
                    neutralTextTv.setText(this.neutralText);
                    neutralTextTv.setVisibility(View.VISIBLE);
                    neutralTextTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getNeutralListener(Builder.this) != null) {
                                getNeutralListener(Builder.this).onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    // Margins are evened out only when neither positive nor negative text is set,
                    // that is, when the neutral button is the only one shown.
                    if (this.positiveText == null && this.negativeText == null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) neutralTextTv.getLayoutParams();
                        params.rightMargin = params.leftMargin;
                        neutralTextTv.setLayoutParams(params);
                    }
                } else {
                    if (neutralTextTv != null) {
                        neutralTextTv.setVisibility(View.GONE);
                    }
                }
            }

            // The same content view is set again here, this time without the MATCH_PARENT params
            // that the base create() passed, after all buttons are configured.
            if (contentView != null) {
                // set dialog params
                dialog.setContentView(contentView);
                // A lone positive button, with no negative or neutral text, gets drawable p2 as
                // its background.
                if (positiveText != null && negativeText == null && neutralText == null) {
                    positiveTextTv.setBackgroundResource(R.drawable.p2);
                }
            }

            return dialog;
        }

        /**
         * Static accessors that the click handlers use to read the listener fields at click time
         * rather than capturing them when create() runs.
         */
        public static DialogInterface.OnClickListener getPositiveListener(Builder builder) {
            return builder.positiveListener;
        }

        public static DialogInterface.OnClickListener getNegativeListener(Builder builder) {
            return builder.negativeListener;
        }

        public static DialogInterface.OnClickListener getNeutralListener(Builder builder) {
            return builder.neutralListener;
        }

    }

}
