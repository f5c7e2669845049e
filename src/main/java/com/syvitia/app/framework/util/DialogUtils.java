/*
 * Static factories that build the app's dialogs: message and confirmation dialogs with one to four
 * buttons, dialogs that host a caller's view, list dialogs, a text-input dialog with a character
 * counter, and a date picker shown in the app language. Most message dialogs start from a
 * CustomDialog.Builder preset with a layout (createBuilder or one of the create*Builder methods),
 * then set title, text and buttons and return builder.create(). List dialogs follow the same
 * pattern with CustomListDialogBuilder or CustomListBtnsDialogBuilder. Many overloads only resolve
 * resources or fill defaults and forward to a fuller method, so a change in the target affects
 * every caller. Only showInputDialog calls show() itself, and the date picker changes the
 * process-wide default Locale until it is dismissed.
 */
package com.syvitia.app.framework.util;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitia.app.framework.wl.R;
import com.syvitia.app.framework.wl.ui.dialog.CustomDialog;
import com.syvitia.app.framework.wl.ui.dialog.CustomListBtnsDialogBuilder;
import com.syvitia.app.framework.wl.ui.dialog.CustomListDialogAdapter;
import com.syvitia.app.framework.wl.ui.dialog.CustomListDialogBuilder;
import com.syvitia.app.framework.wl.ui.dialog.P5ListDialogAdapter;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.MLog;
import com.syvitia.im.core.utils.LanguageUtils;

import java.util.Calendar;
import java.util.Locale;

public class DialogUtils {
	/**
	 * Resolves the title resource to a string and delegates, so the message-or-title choice in
	 * showDialogWithTitleString applies here too.
	 */
	public static Dialog showDialogWithTitleRes(Context context, int titleId, int msgId, int posId, int negId, DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener){
		return showDialogWithTitleString(context, context.getString(titleId), msgId, posId, negId, posListener, negListener);
	}

	/**
	 * Each create*Builder factory differs only in the layout it gives the builder; callers then
	 * fill in text and buttons, which the layout is expected to provide slots for.
	 */
	public static CustomDialog.Builder createSingleButtonBuilder(Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setContentView(R.layout.dialog_custom_single_button);
		return builder;
	}

	public static CustomDialog.Builder createThreeButtonBuilder(Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setContentView(R.layout.dialog_custom_three_buttons);
		return builder;
	}

	public static CustomDialog.Builder createViewThreeButtonBuilder(Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setContentView(R.layout.dialog_custom_view_three_buttons);
		return builder;
	}

	public static CustomDialog.Builder createAltThreeButtonBuilder(Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setContentView(R.layout.dialog_custom_three_buttons_alt);
		return builder;
	}


	/**
	 * The arguments are placed by branch: with msgId 0 the given title becomes the content text
	 * and the title is empty; otherwise the resolved message is the content text and the title
	 * stays the title. For example, ("Delete?", 0, ...) gives a dialog whose body reads "Delete?"
	 * with no title.
	 */
	public static Dialog showDialogWithTitleString(Context context, String title, int msgId, int posId, int negId, DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener){
		if (msgId == 0) {
			// Message id 0 means "no message", so the title string is shown as the body instead of
			// leaving the body blank.
			return showTwoButtonDialog(context, title, "", posId, negId, posListener, negListener);
		} else {
			return showTwoButtonDialog(context, context.getString(msgId), title, posId, negId, posListener, negListener);
		}
	}

	/**
	 * Single positive button on the default layout; used by showDialogWithOkButton with the
	 * standard OK label.
	 */
	public static Dialog showDialogTextAndButton(Context context, String msg, int okBtnId, DialogInterface.OnClickListener listener) {
		CustomDialog.Builder builder = createBuilder(context);
		builder.setContentText(msg);
		builder.setPositiveButton(okBtnId, listener);
		return builder.create();
	}

	/**
	 * Creates a three-button dialog with the alternative three-button layout.
	 */
	public static Dialog showAltThreeButtonDialog(Context context, String info, String title, int okBtnId, int cancelBtnId, int neutralBtnId, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener neutralListener) {
		// Note the slot mapping: neutralBtnId and neutralListener go into the builder's negative
		// slot, and cancelBtnId and cancelListener into its neutral slot, so callers must pass ids
		// in the order this method expects.
		CustomDialog.Builder builder = createAltThreeButtonBuilder(context);
		builder.setContentText(info);
		builder.setTitle(title);
		builder.setPositiveButton(okBtnId, okListener);
		builder.setNegativeButton(neutralBtnId, neutralListener);
		builder.setNeutralButton(cancelBtnId, cancelListener);
		return builder.create();
	}

	/**
	 * Creates a dialog with a text, a title and two buttons.
	 */
	public static Dialog showTwoButtonDialog(Context context, String info, String title, int okBtnId, int cancelBtnId, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Title is set before the content text here; both go through the default layout from
		// createBuilder.
		CustomDialog.Builder builder = createBuilder(context);
		builder.setTitle(title);
		builder.setContentText(info);
		builder.setPositiveButton(okBtnId, okListener);
		builder.setNegativeButton(cancelBtnId, cancelListener);
		return builder.create();
	}

	/**
	 * Creates a three-button dialog with the three-button layout.
	 */
	public static Dialog showThreeButtonLayoutDialog(Context context, String info, String title, int okBtnId, int cancelBtnId, int neutralBtnId, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener neutralListener) {
		// Same button-slot mapping as showAltThreeButtonDialog (neutral id to the negative slot,
		// cancel id to the neutral slot), only the layout differs.
		CustomDialog.Builder builder = createThreeButtonBuilder(context);
		builder.setContentText(info);
		builder.setTitle(title);
		builder.setPositiveButton(okBtnId, okListener);
		builder.setNegativeButton(neutralBtnId, neutralListener);
		builder.setNeutralButton(cancelBtnId, cancelListener);
		return builder.create();
	}

	/**
	 * Passes the resolved message as the title string with msgId 0, so it follows the msgId == 0
	 * branch and ends in showTwoButtonDialog with the message as body and an empty title; despite
	 * the name, two buttons are set.
	 */
	public static Dialog showDialogByResIdThreeButtons(Context context, int msgId, int btn1, int btn2, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		return showDialogWithTitleString(context, context.getString(msgId), 0, btn1, btn2, listener1, listener2);
	}

	public static Dialog showDialogWithStrings(Context context, String msg, String btn1, String btn2, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		// Forwards with a null title, leaving the title to whatever CustomDialog.Builder does with
		// null.
		return showDialogFourStrings(context, msg, null, btn1, btn2, listener1, listener2);
	}

	/**
	 * Takes button labels as strings rather than resource ids, using the String overloads of
	 * setPositiveButton and setNegativeButton.
	 */
	public static Dialog showDialogFourStrings(Context context, String msg, String title,String btn1, String btn2, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		CustomDialog.Builder builder = createBuilder(context);
		builder.setContentText(msg);
		builder.setTitle(title);
		builder.setPositiveButton(btn1, listener1);
		builder.setNegativeButton(btn2, listener2);
		return builder.create();
	}

	public static Dialog showDialogStringIntButtons(Context context, String msg, int btn1, int btn2, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		CustomDialog.Builder builder = createBuilder(context);
		builder.setContentText(msg);
		builder.setPositiveButton(btn1, listener1);
		builder.setNegativeButton(btn2, listener2);
		return builder.create();
	}

	/**
	 * Bottom-anchored dialog stretched to the display width; see showViewDialogAtGravity.
	 */
	public static Dialog showViewDialog(Context context, View view) {
		return showViewDialogAtGravity(context, view, Gravity.BOTTOM);
	}

	public static Dialog showListDialog(Context context, CustomListDialogAdapter adapter, OnItemClickListener listener) {
		return showListDialogWithLongClick(context, adapter, listener, null);
	}

	/**
	 * Uses the dialog_custom_list layout; a null longClickListener (as passed by showListDialog)
	 * means no long-press handling is handed to the builder.
	 */
	public static Dialog showListDialogWithLongClick(Context context, CustomListDialogAdapter adapter, OnItemClickListener listener,
			OnItemLongClickListener longClickListener) {
		CustomListDialogBuilder builder = new CustomListDialogBuilder(context);
		builder.setContentView(R.layout.dialog_custom_list);
		builder.setAdapter(adapter, listener, longClickListener);
		return builder.create();
	}

	/**
	 * The flag text becomes the title, and showFlag is handed to setMarginEnabled, so it controls
	 * margins rather than whether the title is visible.
	 */
	public static Dialog showDialogWithFlag(Context context, String msg, String flag, String buttonText,
			boolean showFlag, DialogInterface.OnClickListener buttonClick) {
		CustomDialog.Builder builder = createBuilder(context);
		builder.setTitle(flag);
		builder.setContentText(msg);
		builder.setPositiveButton(buttonText, buttonClick);
		builder.setMarginEnabled(showFlag);
		return builder.create();
	}

	/**
	 * Base factory for the default layout; nearly every text-and-button method in this class
	 * starts here, so changing this layout changes all of them.
	 */
	public static CustomDialog.Builder createBuilder(Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setContentView(R.layout.dialog_custom);
		return builder;
	}

	/**
	 * Content text is given as a resource id here, using the int overload of setContentText.
	 */
	public static Dialog showDialogIntButton(Context context, int info, int okBtnId, DialogInterface.OnClickListener okListener) {
		CustomDialog.Builder builder = createBuilder(context);
		builder.setContentText(info);
		builder.setPositiveButton(okBtnId, okListener);
		return builder.create();
	}

	/**
	 * Both the title and the message are resource ids; only one button is set despite the method
	 * name.
	 */
	public static Dialog showDialogWithTwoIntButtons(Context context, int info, int title, int okBtnId, DialogInterface.OnClickListener okListener) {
		CustomDialog.Builder builder = createBuilder(context);
		builder.setTitle(title);
		builder.setContentText(info);
		builder.setPositiveButton(okBtnId, okListener);
		return builder.create();
	}

	/**
	 * Same as showDialogTextAndButton except that it uses the single-button layout instead of the
	 * default one.
	 */
	public static Dialog showDialogStringButton(Context context, String info, int okBtnId, DialogInterface.OnClickListener okListener) {
		CustomDialog.Builder builder = createSingleButtonBuilder(context);
		builder.setContentText(info);
		builder.setPositiveButton(okBtnId, okListener);
		return builder.create();
	}

	public static Dialog showDialogStringStringButton(Context context, String msg, String title, int okBtnId, DialogInterface.OnClickListener okListener) {
		CustomDialog.Builder builder = createBuilder(context);
		builder.setTitle(title);
		builder.setContentText(msg);
		builder.setPositiveButton(okBtnId, okListener);
		return builder.create();
	}
	
	public static Dialog showDialogStringsButton(Context context, String msg, String title, String okBtnText, DialogInterface.OnClickListener okListener) {
		CustomDialog.Builder builder = createBuilder(context);
		builder.setTitle(title);
		builder.setContentText(msg);
		builder.setPositiveButton(okBtnText, okListener);
		return builder.create();
	}

	/**
	 * Fixes the button label to R.string.btn_ok; the listener receives the positive click.
	 */
	public static Dialog showDialogWithOkButton(Context context, String msg, DialogInterface.OnClickListener listener) {
		return showDialogTextAndButton(context, msg, R.string.btn_ok, listener);
	}

	/**
	 * Sets both content text and a custom view on the builder; whether both show depends on how
	 * CustomDialog.Builder combines them.
	 */
	public static Dialog showViewDialogWithTitle(Context context, View view, String info, String title, int okBtnId, DialogInterface.OnClickListener okListener) {
		CustomDialog.Builder builder = createBuilder(context);
		builder.setContentText(info);
		builder.setTitle(title);
		builder.setContentView(view);
		builder.setPositiveButton(okBtnId, okListener);
		return builder.create();
	}

	/**
	 * Creates a dialog with a text, a title and three buttons using the default layout.
	 */
	public static Dialog showThreeButtonDialog(Context context, String info, String title, int okBtnId, int cancelBtnId, int neutralBtnId, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener neutralListener) {
		// Three-button variant on the default layout, with the same slot mapping as the other
		// three-button methods: neutral id into the negative slot, cancel id into the neutral
		// slot.
		CustomDialog.Builder builder = createBuilder(context);
		builder.setContentText(info);
		builder.setTitle(title);
		builder.setPositiveButton(okBtnId, okListener);
		builder.setNegativeButton(neutralBtnId, neutralListener);
		builder.setNeutralButton(cancelBtnId, cancelListener);
		return builder.create();
	}

	/**
	 * Creates a dialog showing the given view, not in full screen.
	 */
	public static Dialog showViewDialogDefault(Context context, View view) {
		return createViewDialog(context, view, false);
	}

	/**
	 * Builds a plain Dialog rather than a CustomDialog, so no title or buttons are added; the
	 * caller's view is the whole content.
	 */
	public static Dialog createViewDialog(Context context, View view, boolean isFullScreen) {
		Dialog dialog;
		// Full screen uses the FullScreenDialog style, sets FLAG_FULLSCREEN on the window and
		// sizes the content to the screen width and height reported by DisplayUtil.
		if(isFullScreen) {
			dialog = new Dialog(context, R.style.FullScreenDialog);
			Window window = dialog.getWindow();
			if(window!=null) {
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			dialog.setContentView(view, new ViewGroup.LayoutParams(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight()));
		} else {
			// Non-full-screen dialogs keep the view's own layout params under the CustomViewDialog
			// style.
			dialog = new Dialog(context, R.style.CustomViewDialog);
			dialog.setContentView(view);
		}
		return dialog;
	}

	/**
	 * Like createViewDialog, but in full-screen mode the content is screen-wide with wrap-content
	 * height, and bottom=true anchors the window to the bottom edge, giving a bottom sheet-like
	 * panel.
	 */
	public static Dialog createViewDialogWithGravity(Context context, View view, boolean isFullScreen, boolean bottom) {
		Dialog dialog;
		if(isFullScreen) {
			dialog = new Dialog(context, R.style.FullScreenDialog);
			Window window = dialog.getWindow();
			if(window!=null) {
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			if(bottom) {
				window.setGravity(Gravity.BOTTOM);
			}
			// Only the width is forced to the screen; height wraps the view so the panel does not
			// fill the screen.
			dialog.setContentView(view, new ViewGroup.LayoutParams(DisplayUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			// The bottom flag is ignored when not full screen; the dialog is laid out by the
			// CustomViewDialog style alone.
			dialog = new Dialog(context, R.style.CustomViewDialog);
			dialog.setContentView(view);
		}
		return dialog;
	}

	/**
	 * Sizes the window after setContentView, by editing the window's current attributes: width
	 * becomes the display width and gravity the given value, e.g. Gravity.BOTTOM from
	 * showViewDialog gives a full-width panel at the bottom.
	 */
	public static Dialog showViewDialogAtGravity(Context context, View view, int gravity) {
		Dialog dialog = new Dialog(context, R.style.GravityViewDialog);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();
		p.gravity = gravity;
		// The edited params only take effect once written back with setAttributes.
		dialogWindow.setAttributes(p);
		return dialog;
	}

	/**
	 * 显示自定义View的Dialog
	 */
	public static Dialog showViewDialogTitles(Context context, String info, String title, View view, int okBtnId, int cancelBtnId, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Sets text, title and a custom view together on the default layout, with positive and
		// negative buttons.
		CustomDialog.Builder builder = createBuilder(context);
		builder.setContentText(info);
		builder.setTitle(title);
		builder.setContentView(view);
		builder.setPositiveButton(okBtnId, okListener);
		builder.setNegativeButton(cancelBtnId, cancelListener);
		return builder.create();
	}

	/**
	 * 显示自定义View的Dialog
	 */
	public static Dialog showViewDialogIconTitle(Context context, int infoId, View contentView, int okBtnId, int cancelBtnId,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// A title id of 0 skips setTitle, so no title text is set; the content view is the dialog
		// body.
		CustomDialog.Builder builder = createBuilder(context);
		builder.setContentView(contentView);
		if (infoId != 0) {
			builder.setTitle(infoId);
		}
		builder.setPositiveButton(okBtnId, okListener);
		builder.setNegativeButton(cancelBtnId, cancelListener);
		return builder.create();
	}

	/**
	 * 显示自定义View、可选标题和两个按钮的Dialog
	 */
	public static Dialog showViewDialogTextButtons(Context context, String info, View contentView, int topPadding, int okBtnId,
			int cancelBtnId, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// The title is set only when info is non-empty (null and "" both skip it); topPadding is
		// handed to the builder after the buttons.
		CustomDialog.Builder builder = createBuilder(context);
		builder.setContentView(contentView);
		if (!TextUtils.isEmpty(info)) {
			builder.setTitle(info);			
		}			
		builder.setPositiveButton(okBtnId, okListener);
		builder.setNegativeButton(cancelBtnId, cancelListener);
		builder.setTopPadding(topPadding);
		return builder.create();
	}
	
	/**
	* 显示自定义View 和一个按钮的Dialog.
	*/
	public static Dialog showViewDialogOneButton(Context context, int infoId, View contentView, int okBtnId,
	        DialogInterface.OnClickListener okListener) {
	    // Single-button form of the custom-view dialog; infoId 0 leaves the title unset.
	    CustomDialog.Builder builder = createBuilder(context);
	    builder.setContentView(contentView);
	    if (infoId != 0) {
	        builder.setTitle(infoId);
	    }
	    builder.setPositiveButton(okBtnId, okListener);
	    return builder.create();
	}
	
	/**
	 * 显示自定义View 和三个按钮的Dialog.
	 */
	public static Dialog showViewDialogThreeButtons(Context context, int infoId, View contentView, int okBtnId, int cancelBtnId, int neutralBtnId,
		DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener neutralListener) {
		// Uses the view three-button layout; slot mapping matches the other three-button methods,
		// with neutralBtnId in the negative slot and cancelBtnId in the neutral slot.
		CustomDialog.Builder builder = createViewThreeButtonBuilder(context);
		builder.setContentView(contentView);
		if (infoId != 0) {
			builder.setTitle(infoId);
		}
		builder.setPositiveButton(okBtnId, okListener);
		builder.setNegativeButton(neutralBtnId, neutralListener);
		builder.setNeutralButton(cancelBtnId, cancelListener);
		return builder.create();
	}

	/**
	 * Forwards with titleId 0, so the input dialog gets no title; hideFlag ends up as
	 * showInputDialog's numberMode argument.
	 */
	public static Dialog showDialogWithResIds(Context context, int msgId, int okBtnId, int cancelBtnId, boolean hideFlag,
			int flagId, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		return showDialogWithResIdsAndFlag(context, msgId, 0, okBtnId, cancelBtnId, hideFlag, flagId, listener1, listener2);
	}

	public static Dialog showDialogWithResIdsAndFlag(Context context, int msgId, int titleId, int okBtnId, int cancelBtnId, boolean hideFlag,
			int flagId, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {

		// Ids of 0 become null strings, which showInputDialog treats as "leave this text unset".
		String info = null;
		String title = null;
		if (msgId != 0) {
			info = context.getString(msgId);
		}
		if (titleId != 0) {
			title = context.getString(titleId);
		}
		return showInputDialog(context, info, title, okBtnId, cancelBtnId, hideFlag, flagId, listener1, listener2);
	}


	/**
	 * Builds the input dialog from the default builder plus the dialog_custom_input view, then
	 * shows it; callers read the typed text through getEditTextFromDialog inside their click
	 * listeners.
	 */
	public static Dialog showInputDialog(Context context, String message, String title, int okBtnId, int cancelBtnId, boolean numberMode,
			int flagId, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		CustomDialog.Builder builder = createBuilder(context);
		View view = View.inflate(context, R.layout.dialog_custom_input, null);
		builder.setContentView(view);
		// The message is placed as the content text and the title as the title. A null value
		// leaves the matching text unset.
		if (message != null) {
			builder.setContentText(message);
		}
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setPositiveButton(okBtnId, listener1);
		builder.setNegativeButton(cancelBtnId, listener2);
		// The edit field, clear control and counter are looked up by id in the inflated layout, so
		// the layout must contain all three ids used here.
		final EditText editText = (EditText) view.findViewById(R.id.dialog_input_edit);
		// When numberMode is false the field is forced to plain text; when true it keeps whatever
		// input type the layout gives it.
		if(!numberMode) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		view.findViewById(R.id.dialog_input_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText(null);
			}
		});
		// A positive flagId is a character limit: the LengthFilter caps input at that many
		// characters and the counter shows typed/limit. Zero or negative leaves input unlimited
		// and the counter untouched.
		if(flagId>0) {
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(flagId)});
			final TextView flagTV = (TextView) view.findViewById(R.id.dialog_input_count);
			TextWatcher textWatcher = new TextWatcher() {
				// One span instance is created per watcher and reused for every update; setting it
				// again moves it to the new range.
				public ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.dialog_input_count_highlight));
				private void updateCount(int count) {
					String countStr = String.valueOf(count);
					countStr = countStr + "/" + flagId;
					SpannableString spannable = new SpannableString(countStr);
					// The span covers only the typed count: its end is the full length minus the
					// length of limit plus "/". With 3 typed and limit 20, "3/20" has length 4,
					// "20/" has length 3, so characters 0 to 1, the "3", are highlighted; with 12
					// typed, "12/20" gives 5 - 3 = 2, covering "12".
					spannable.setSpan(colorSpan, 0, countStr.length()-String.valueOf(flagId +"/").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					flagTV.setText(spannable);
				}

				@Override
				public void afterTextChanged(Editable s) {
					// A null Editable counts as 0, which lets the watcher be primed before any
					// text exists.
					updateCount(s==null?0:s.length());
				}

				@Override
				public void beforeTextChanged(CharSequence s,
						int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			};
			// Primes the counter with "0/limit" so it is correct before the first keystroke, then
			// attaches the watcher for later changes.
			textWatcher.afterTextChanged(null);
			editText.addTextChangedListener(textWatcher);
		}
		Dialog dialog = builder.create();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the input method, so
		// the soft keyboard can open for the edit field.
		if(dialog.getWindow()!=null) {
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		// A failing show() is logged and the dialog is still returned, so callers get a non-null
		// dialog even when it never appeared.
		try {
			dialog.show();
		} catch (Exception e) {
			MLog.logErrorWithTag("MLog", e.getMessage());
		}
		return dialog;
	}

	/**
	 * Returns null for a null or non-Dialog argument; for dialogs not built by showInputDialog the
	 * lookup by R.id.dialog_input_edit can also return null.
	 */
	public static EditText getEditTextFromDialog(DialogInterface dialog) {
		if (null != dialog && dialog instanceof Dialog) {
			Dialog mDialog = (Dialog) dialog;
			return (EditText) mDialog.findViewById(R.id.dialog_input_edit);
		}
		return null;
	}

	public static Dialog showP5ListDialog(Context context, P5ListDialogAdapter adapter, OnItemClickListener listener) {
		return showP5ListDialogWithLongClick(context, adapter, listener, null);
	}

	/**
	 * Same as showListDialogWithLongClick but with the dialog_p5_list layout and a
	 * P5ListDialogAdapter.
	 */
	public static Dialog showP5ListDialogWithLongClick(Context context, P5ListDialogAdapter adapter, OnItemClickListener listener,
			OnItemLongClickListener longClickListener) {
		CustomListDialogBuilder builder = new CustomListDialogBuilder(context);
		builder.setContentView(R.layout.dialog_p5_list);
		builder.setAdapter(adapter, listener, longClickListener);
		return builder.create();
	}

	public static Dialog showAdapterDialog(Context context, String title, BaseAdapter adapter, OnItemClickListener listener) {
		return showAdapterDialogWithLongClick(context, title, adapter, listener, null);
	}

	/**
	 * Default list layout with a title string; the title is set after the adapter.
	 */
	public static Dialog showAdapterDialogWithLongClick(Context context, String title, BaseAdapter adapter, OnItemClickListener listener,
			OnItemLongClickListener longClickListener) {
		CustomListDialogBuilder builder = new CustomListDialogBuilder(context);
		builder.setContentView(R.layout.dialog_custom_list);
		builder.setAdapter(adapter, listener, longClickListener);
		builder.setTitle(title);
		return builder.create();
	}

	/**
	 * List dialog with a title and positive and negative buttons; the title is handed to
	 * setAdapter rather than to a separate setTitle call.
	 */
	public static Dialog showListBtnsDialog(Context context, BaseAdapter adapter, OnItemClickListener listener, String title, int ok, int cancel, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		CustomListBtnsDialogBuilder builder = new CustomListBtnsDialogBuilder(context);
		builder.setContentView(R.layout.dialog_custom_list_buttons);
		builder.setAdapter(adapter, listener, title);
		builder.setPositiveButton(ok, okListener);
		builder.setNegativeButton(cancel, cancelListener);
		return builder.create();
	}

	/**
	 * The info string is used as the list title, and no long-click listener is passed.
	 */
	public static Dialog showCustomListDialog(Context context, String info, CustomListDialogAdapter adapter, OnItemClickListener listener) {
		return showCustomListDialogWithTitle(context, info, adapter, listener, null);
	}

	public static Dialog showCustomListDialogDefault(Context context, CustomListDialogAdapter adapter, OnItemClickListener listener) {
		return showCustomListDialogWithTitle(context, null, adapter, listener, null);
	}
	
	/**
	 * Bottom-anchored list. The adapter is told to round its bottom only when a non-empty title is
	 * given, so showCustomListDialogDefault (null title) gets rounding off; the adapter is changed
	 * in place before the builder takes it.
	 */
	public static Dialog showCustomListDialogWithTitle(Context context, String title, CustomListDialogAdapter adapter, OnItemClickListener listener,
			OnItemLongClickListener longClickListener) {
		CustomListDialogBuilder builder = new CustomListDialogBuilder(context);
		adapter.setBottomRounded(!TextUtils.isEmpty(title));
		builder.setGravity(Gravity.BOTTOM);
		builder.setContentView(R.layout.dialog_custom_list_bottom);
		builder.setAdapter(adapter, listener, longClickListener);
		builder.setListTitle(title);
		return builder.create();
	}

	public static Dialog showCustomListDialogWithLongClick(Context context, CustomListDialogAdapter adapter, OnItemClickListener listener,
			OnItemLongClickListener longClickListener) {
		// Bottom list without a title but with 20dp padding converted to pixels by DisplayUtil.
		CustomListDialogBuilder builder = new CustomListDialogBuilder(context);
		builder.setGravity(Gravity.BOTTOM);
		builder.setContentView(R.layout.dialog_custom_list_bottom);
		builder.setAdapter(adapter, listener, longClickListener);
		builder.setPadding(DisplayUtil.dpToPx(20.0F));
		return builder.create();
	}

	/**
	 * Bottom list whose background comes from the caller's resource id bg; there is no title and
	 * no long-click listener.
	 */
	public static Dialog showAdapterDialogWithTitleRes(Context context, BaseAdapter adapter, int bg, OnItemClickListener listener) {
		CustomListDialogBuilder builder = new CustomListDialogBuilder(context);
		builder.setGravity(Gravity.BOTTOM);
		builder.setContentView(R.layout.dialog_custom_list_bottom);
		builder.setBackgroundRes(bg);
		builder.setAdapter(adapter, listener, null);
		return builder.create();
	}

	public static Dialog showFourButtonDialog(Context context, String msg, int title, int btnId, int btnId2, int btnId3, int btnId4,
			DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2,
			DialogInterface.OnClickListener listener3, DialogInterface.OnClickListener listener4) {
		// Built directly rather than through createBuilder; the four-button layout is given after
		// the buttons and title are set.
		CustomDialog.Builder dlg = new CustomDialog.Builder(context);
		dlg.setContentText(msg);
		// Sets four buttons: btnId to positive, btnId2 to neutral, btnId3
		// to negative and btnId4 to the extra slot. A title of 0 leaves the title unset.
		dlg.setPositiveButton(btnId, listener1);
		dlg.setNegativeButton(btnId3, listener3);
		dlg.setNeutralButton(btnId2, listener2);
		dlg.setExtraButton(btnId4, listener4);
		
		if (title != 0) {
			dlg.setTitle(title);
		}
		dlg.setContentView(R.layout.dialog_custom_four_buttons);
		return dlg.create();
	}

	/**
	 * Expects a 1-based month and converts it for DatePickerDialog, e.g. month 3 (March) is passed
	 * as 2. The listener still receives the picker's 0-based month. The chosen date is limited to
	 * 1 January 1900 through now.
	 */
	public static DatePickerDialog createDatePickerDialog(Context context, final OnDateSetListener listener, int year, int month, int day) {
        // Picks the first available Locale whose language code equals the app language; if none
        // matches, or the code is empty, the default locale is left alone.
        String lanCode = LanguageUtils.Companion.getLanguageCode();
        Locale locale = null;
        if (!TextUtils.isEmpty(lanCode)) {
            for (Locale temLan : Locale.getAvailableLocales()) {
                if (lanCode.equals(temLan.getLanguage())) {
                    locale = temLan;
                    break;
                }
            }
        }
        // Changes the process-wide default Locale so the picker renders in the app language. The
        // previous default is kept in previousLocale and put back only when the dialog is dismissed.
        Locale previousLocale = null;
        if (locale != null) {
        	previousLocale = Locale.getDefault();
            Locale.setDefault(locale);
        }
		// On API 21 and later the caller's listener goes straight to the dialog; below that null
		// is passed and the custom buttons further down deliver the date instead.
		OnDateSetListener postingOnDateSetListener = (android.os.Build.VERSION.SDK_INT >= 21) ? listener : null;
		DatePickerDialog dateDialog;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Samsung devices on API 21 to 22 get their own picker theme; all others get the
			// standard theme.
			int theme = isSamsungLegacyDevice() ? R.style.DatePickerDialogThemeSamsung : R.style.DatePickerDialogTheme;
			dateDialog = new DatePickerDialog(
					context,
					theme,
					postingOnDateSetListener,
					year,
					month - 1,
					day);
			// Only year, month and day are set, so the minimum keeps the current time of day.
			Calendar minDate = Calendar.getInstance();
			minDate.set(Calendar.YEAR, 1900);
			minDate.set(Calendar.MONTH, 0);
			minDate.set(Calendar.DAY_OF_MONTH, 1);
			dateDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
			long systemTime = System.currentTimeMillis();
			// The upper bound is the current moment, so future dates cannot be picked.
			dateDialog.getDatePicker().setMaxDate(systemTime);
			// Below API 21 both buttons are replaced: positive dismisses, then reads year, month
			// and day from the picker and calls the listener if there is one; negative only
			// dismisses and clears focus, so the listener never fires on cancel.
			if (Build.VERSION.SDK_INT < 21) {
				dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							MLog.logErrorWithTag("MLog", e.getMessage());
						}
						// The picker is read from the dialog passed to onClick, which is the
						// DatePickerDialog these buttons were added to.
						DatePicker dp = ((DatePickerDialog) dialog).getDatePicker();
						dp.clearFocus();
						if (null != listener) {
							listener.onDateSet(dp, dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
						}
					}
				});
				dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							MLog.logErrorWithTag("MLog", e.getMessage());
						}
						DatePickerDialog dateDialog = (DatePickerDialog) dialog;
						dateDialog.getDatePicker().clearFocus();
					}
				});
			}
		} else {
			// Before Honeycomb there are no min or max date APIs on the picker, so this subclass
			// clamps changes itself; here the caller's listener is passed directly.
			dateDialog = new DatePickerDialog(
				context,
				R.style.DatePickerDialogTheme,
				listener,
				year,
				month - 1,
				day) {
				// Both calendars are taken when the dialog is created, so the cap is that moment,
				// not the time of each change.
				private Calendar maxDate = Calendar.getInstance();
				private Calendar selected = Calendar.getInstance();
				public void onDateChanged(DatePicker view, int year, int month,
						int day) {
					// Keep the selection at or before the current date
					selected.set(year, month, day);
					if (selected.compareTo(maxDate) <= 0) {
						super.onDateChanged(view, year, month, day);
					} else {
						// A date past the cap snaps the picker back to the cap date instead of
						// passing the change on.
						view.updateDate(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
					}
				}
			};
		}
		// Back can dismiss the picker, but taps outside it do not.
		dateDialog.setCancelable(true);
		dateDialog.setCanceledOnTouchOutside(false);
		// The restore listener is registered only when the default was changed. Dialog keeps a
		// single dismiss listener, so a caller who sets another one replaces this restore and the
		// changed default stays in place.
		if(previousLocale !=null) {
			// Copied into a final local so the anonymous listener can capture it.
			final Locale l = previousLocale;
			dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Locale.setDefault(l);// restore the previous default locale
				}
			});
		}
		return dateDialog;
	}

	public static boolean isSamsungLegacyDevice() {
		// Manufacturer is compared case-insensitively; the range covers API 21 (LOLLIPOP) through
		// 22 inclusive.
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && isSdkVersionInRange(Build.VERSION_CODES.LOLLIPOP, 22);
	}

	/**
	 * Both bounds are inclusive: with (21, 22), levels 21 and 22 return true, while 20 and 23
	 * return false.
	 */
	public static boolean isSdkVersionInRange(int minSdkLevel, int maxSdkLevel) {
		final int sdkLevel = Build.VERSION.SDK_INT;
		return sdkLevel >= minSdkLevel && sdkLevel <= maxSdkLevel;
	}
}
