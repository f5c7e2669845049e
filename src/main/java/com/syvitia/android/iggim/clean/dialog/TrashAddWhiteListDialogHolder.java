/*
 * Inflates a whitelist confirmation layout and fills it for one of several cases: one path, a
 * TrashChild with one or several paths, one item with a count of 1, or a clickable link mode. The
 * data comes from either a TrashChild or a TrasjChildDetails, chosen by constructor, and getSize
 * and getPath read the TrashChild first. A caller constructs the holder, calls one bind method,
 * and then places rootView in its dialog.
 */
package com.syvitia.android.iggim.clean.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil;
import com.syvitia.android.iggim.clean.utils.TextClickClickableSpanKt;
import com.syvitia.common.DeviceUtil;
import com.syvitia.im.core.module.clean.bean.TrashChild;
import com.syvitia.im.core.module.clean.bean.TrasjChildDetails;

public class TrashAddWhiteListDialogHolder {

    public View rootView;
    public TextView titleText;
    public TextView countText;
    public TextView confirmButton;
    public TextView linkText;
    public TextView titleTextView;
    public TextView detailCountText;
    public View divider;
    public TextView pathText;

    public boolean isSelected = false;
    public Context context;
    public TrashChild trashChild;
    public TrasjChildDetails trashChildDetails;

    /**
     * Both source constructors first run the context constructor so the views exist, then set one
     * source and leave the other null.
     */
    public TrashAddWhiteListDialogHolder(Context context, TrashChild trashChild) {
        this(context);
        this.trashChild = trashChild;
    }

    public TrashAddWhiteListDialogHolder(Context context, TrasjChildDetails trasjChildDetails) {
        this(context);
        this.trashChildDetails = trasjChildDetails;
    }

    public TrashAddWhiteListDialogHolder(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Inflated without a parent, so the caller must add rootView to a container for it to
        // appear.
        rootView = layoutInflater.inflate(R.layout.D1, null);

        titleText = (TextView) rootView.findViewById(R.id.Uo);
        countText = (TextView) rootView.findViewById(R.id.Ho);
        confirmButton = (TextView) rootView.findViewById(R.id.vo);
        linkText = (TextView) rootView.findViewById(R.id.Qo);
        titleTextView = rootView.findViewById(com.cylerix.android.skylauncher.R.id.tvTitle);
        detailCountText = rootView.findViewById(R.id.Wo);
        divider = rootView.findViewById(R.id.Qa);
        pathText = rootView.findViewById(R.id.Mo);
    }

    public void bindSingleItem(View.OnClickListener listener) {
        // The size is 0 when neither source is set.
        titleText.setText(getStringRes(R.string.Lp) + CleanUnitUtil.formatBytes(getSize()));
        divider.setVisibility(View.VISIBLE);
        // Needs a source set by a constructor, because getPath returns null otherwise. Every
        // occurrence of the storage root is removed, so "<root>/DCIM/a.jpg" is shown as
        // "/DCIM/a.jpg".
        pathText.setText(getPath().replace(DeviceUtil.getExternalStoragePath(), ""));
        detailCountText.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        linkText.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(listener);
    }

    /**
     * Reads trashChild directly, so it is only valid for holders built with a TrashChild.
     */
    public void bindMultipleItems(View.OnClickListener listener) {
        titleText.setText(getStringRes(R.string.Lp) + CleanUnitUtil.formatBytes(getSize()));
        // With several paths, the holder lists them in the scrolling path text and shows the file
        // count in the detail line. With zero or one path, it only fills the count text.
        if (trashChild.getPathList().size() > 1) {
            String externalPath = DeviceUtil.getExternalStoragePath();
            countText.setVisibility(View.GONE);
            detailCountText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // 文件夹相同路径拼起来
            StringBuilder sb = new StringBuilder();
            for (String path : trashChild.getPathList()) {
                // Newlines go only between entries, so the paths "<root>/a" and "<root>/b" become
                // "/a" and "/b" on two lines, with no trailing newline.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(path.replace(externalPath, ""));
            }
            detailCountText.setText(context.getString(R.string.e,  trashChild.getFileCount() + ""));
            pathText.setText(sb.toString());
            // Lets a long path list scroll inside the fixed-size TextView.
            pathText.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            // 单文件
            countText.setText(context.getString(R.string.Gp,  trashChild.getFileCount() + ""));
            detailCountText.setVisibility(View.GONE);
        }
        linkText.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(listener);
    }

    /**
     * Always shows a count of "1" and leaves the divider and path views in their layout defaults.
     */
    public void bindSingleItemWithCount(View.OnClickListener listener) {
        titleText.setText(getStringRes(R.string.Lp) + CleanUnitUtil.formatBytes(getSize()));
        countText.setText(context.getString(R.string.Gp,  "1"));
        detailCountText.setVisibility(View.GONE);
        linkText.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(listener);
    }

    public void bindLinkText(View.OnClickListener listener) {
        confirmButton.setVisibility(View.GONE);
        linkText.setVisibility(View.VISIBLE);
        // Four tab characters separate the link from the preceding text, and only linkStr is made
        // clickable in the combined string.
        String linkStr = "\t\t\t\t" + getStringRes(R.string.Kp);
        String originStr = getStringRes(R.string.Fp);
        SpannableString spannableString = new SpannableString(originStr + linkStr);
        TextClickClickableSpanKt.setClickableText(spannableString, linkStr, getColor(R.color.S0), listener);
        linkText.setText(spannableString);
        // Without LinkMovementMethod, taps on the clickable span would not reach the listener.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private String getStringRes(int id) {
        return context.getString(id);
    }

    public long getSize() {
        if (trashChild != null) {
            return trashChild.getSize();
        } else if (trashChildDetails != null) {
            return trashChildDetails.getSize();
        } else {
            return 0;
        }
    }

    private int getColor(int id) {
        return context.getResources().getColor(id);
    }

    /**
     * A TrashChild's path is read from its public field, while the details object is read through
     * its getter.
     */
    public String getPath() {
        if (trashChild != null) {
            return trashChild.path;
        } else if (trashChildDetails != null) {
            return trashChildDetails.getPath();
        } else {
            return null;
        }
    }

    /**
     * Switches back from link mode, which hid the button.
     */
    public void showConfirmButton() {
        confirmButton.setVisibility(View.VISIBLE);
        linkText.setVisibility(View.GONE);
    }
}
