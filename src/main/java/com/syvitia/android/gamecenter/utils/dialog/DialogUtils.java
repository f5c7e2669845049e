/*
 * Factory shortcuts that pair CustomDialog's builder with the game_dialog layout, so the view
 * lookups in the builders' create() methods have a content view to search.
 */
package com.syvitia.android.gamecenter.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syvitia.android.sdk.gamecenter.R;

public class DialogUtils {

    public static CustomDialog.Builder createCustomDialogBuilder(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setContentView(R.layout.game_dialog);
        return builder;
    }

    /**
     * positiveBtnTitle becomes the dialog title and resId the positive button text. A zero resId
     * leaves no positive button, and a null listener makes that button simply dismiss.
     */
    public static Dialog createConfirmDialog(Context context, String message, String positiveBtnTitle, int resId, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = createCustomDialogBuilder(context);
        builder.setTitle(positiveBtnTitle);
        builder.setScrollMessage(message);
        builder.setPositiveButton(resId, listener);
        return builder.create();
    }

}
