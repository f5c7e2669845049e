/*
 * Builds a dialog with a titled list and up to two buttons on top of the base builder. Setters
 * record the adapter, item listener, button texts and listeners, button-bar background, padding
 * and window gravity. create lets the base builder make the dialog, then looks up the title, list,
 * button bar and buttons in the content view and wires them. Row taps go through EventClass, which
 * dismisses the dialog before passing the event on. A content view holding these views must be set
 * before create.
 */
package com.syvitia.app.framework.wl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.syvitia.app.framework.wl.R;
import com.syvitia.common.MLog;

public class CustomListBtnsDialogBuilder extends BaseDialog.Builder {
    public BaseAdapter adapter = null;
    public EventClass eventClass;
    public String listTitle = null;
    public LinearLayout buttonBar;
    public ListView listView;
    /**
     * Default window gravity, replaced through setGravity.
     */
    public int gravity = Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL;
    /**
     * Top and bottom padding for the button bar; 0 or less leaves the layout's padding.
     */
    public int padding;
    /**
     * Background resource for the button bar; 0 keeps the layout's background.
     */
    public int backgroundRes;
    public DialogInterface.OnClickListener positiveListener = null;
    public DialogInterface.OnClickListener negativeListener = null;
    public String positiveText;
    public String negativeText;

    public CustomListBtnsDialogBuilder(Context context) {
        super(context);
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setBackgroundResource(int resId){
        backgroundRes = resId;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Without an item listener no EventClass is made, so tapping a row neither dismisses the
     * dialog nor reports anything. The long-click slot is always left empty here.
     */
    public void setAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener itemListener,
                           String title )
    {
        this.adapter = adapter;
        this.listTitle = title;
        if ( itemListener != null ) {
            eventClass = new EventClass(itemListener, null);
        }
    }

    /**
     * Id 0 is ignored and the listener dropped too; a non-zero id stores both. The text is cast to
     * String, so it must be plain text.
     */
    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        if (textId != 0) {
            this.positiveText = (String) getContext().getText(textId);
            positiveListener = listener;
        }
    }

    /**
     * Same rules as the positive button.
     */
    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        if (textId != 0) {
            this.negativeText = (String) getContext().getText(textId);
            negativeListener = listener;
        }
    }

    /**
     * Needs title, list and button-bar views in the content view, and a button view for each
     * button given text; the view O1 is always hidden. A shown button passes the dialog and
     * BUTTON_POSITIVE or BUTTON_NEGATIVE to its listener, which must dismiss the dialog itself if
     * it should close. With no listener, a tap just dismisses.
     */
    public BaseDialog create()
    {
        final BaseDialog dialog = super.create();
        View layout = getContentView();
        TextView title = (TextView) layout.findViewById(R.id.X1);
        listView = (ListView) layout.findViewById(R.id.T1);
        buttonBar = (LinearLayout)layout.findViewById(R.id.y4);


        listView.setAdapter(adapter);
        if (eventClass != null) {
            // The dialog is handed over before the listeners are installed, so the first tap can
            // dismiss it.
            eventClass.setDialog(dialog);
            listView.setOnItemClickListener(eventClass);
            listView.setOnItemLongClickListener(eventClass);
        }
        title.setText(listTitle);
        TextView positiveBtn = (TextView)layout.findViewById(R.id.P1);
        TextView negativeBtn = (TextView)layout.findViewById(R.id.N1);
        layout.findViewById(R.id.O1).setVisibility(View.GONE);
        if (this.positiveText != null) {
            positiveBtn.setText(positiveText);
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    else {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            MLog.logErrorWithTag("MLog", e.getMessage());
                        }
                    }
                }
            });
            // With only this button shown, its right margin is set equal to its left one, so both
            // sides match.
            if (this.negativeText == null) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)positiveBtn.getLayoutParams();
                llp.rightMargin = llp.leftMargin;
                positiveBtn.setLayoutParams(llp);
            }
        }
        else if (positiveBtn != null) {
            positiveBtn.setVisibility(View.GONE);
        }
        if (this.negativeText != null) {
            negativeBtn.setText(negativeText);
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    else {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            MLog.logErrorWithTag("MLog", e.getMessage());
                        }
                    }
                }
            });
            if (this.positiveText == null) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)negativeBtn.getLayoutParams();
                llp.rightMargin = llp.leftMargin;
                negativeBtn.setLayoutParams(llp);
            }
        }
        else if (negativeBtn != null){
            negativeBtn.setVisibility(View.GONE);
        }

        if (backgroundRes != 0) {
            buttonBar.setBackgroundResource(backgroundRes);
        }
        if (padding > 0) {
            ViewCompat.setPaddingRelative(buttonBar, 0, padding, 0, padding);
        }
        // Replaces the earlier title text, turning a null or empty title into an empty string.
        title.setText((!TextUtils.isEmpty(listTitle)) ? listTitle : "");
        dialog.getWindow().setGravity(gravity);
        return dialog;
    }

    /**
     * Passes list events on after dismissing the dialog, for both tap and long press.
     */
    public static class EventClass implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        public AdapterView.OnItemClickListener itemClickListener = null;
        public AdapterView.OnItemLongClickListener itemLongClickListener;
        public Dialog dialog;

        public EventClass(AdapterView.OnItemClickListener itemClickListener,
                          AdapterView.OnItemLongClickListener itemLongClickListener)
        {
            this.itemClickListener = itemClickListener;
            this.itemLongClickListener = itemLongClickListener;
        }

        public void setDialog(final Dialog dialog) {
            this.dialog = dialog;
        }

        /**
         * If setDialog was never called, the dismiss attempt fails inside the try and is logged,
         * and the wrapped listener still runs.
         */
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                MLog.logErrorWithTag("MLog", e.getMessage());
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, v, position, id);
            }
        }

        /**
         * After dismissing, returns the wrapped listener's result, or false when none is set.
         */
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                MLog.logErrorWithTag("MLog", e.getMessage());
            }
            if (itemLongClickListener != null) {
                return itemLongClickListener.onItemLongClick(parent, v, position, id);
            }
            return false;
        }
    }
}
