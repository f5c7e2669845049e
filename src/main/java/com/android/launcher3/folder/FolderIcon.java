/*
 * Draws a desktop folder as a rounded tile showing up to its first four icons in a two-by-two
 * grid, with a BubbleTextView label whose top padding places the text below the tile. fromXml
 * inflates the layout, creates and binds the Folder this icon opens, and links the two both ways,
 * so closing the folder calls updateFolder here. updateFolder takes the folder's current info,
 * title and tile color and then invalidates. dispatchDraw paints the tile and the previews before
 * the child views.
 */
package com.android.launcher3.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.AppSettings;

/**
 * A folder on the desktop: a rounded tile with the first four icons of the folder and the
 * folder's name under it. A tap opens the folder.
 */
public class FolderIcon extends FrameLayout {

    /**
     * The number of preview cells in the two-by-two tile.
     */
    private static final int PREVIEW_COUNT = 4;

    public BubbleTextView folderName;
    public Folder mFolder;
    private FolderInfo mInfo;
    /**
     * The side of the square tile in pixels, which also sets the label's top padding.
     */
    private int mIconSize;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIconPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final RectF mTile = new RectF();
    private final Rect mDst = new Rect();

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Inflates the folder icon layout for info, with an icon size of iconSize; when clickable, a tap
     * opens the folder.
     */
    public static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group, FolderInfo info,
                                     int iconSize, boolean clickable) {
        // Uses the launcher as the context when there is one, and otherwise the group's context.
        Context context = launcher != null ? launcher : group.getContext();
        FolderIcon icon = (FolderIcon) LayoutInflater.from(context).inflate(resId, group, false);
        icon.folderName = icon.findViewById(com.cylerix.android.skylauncher.R.id.folder_icon_name);
        icon.mIconSize = iconSize;
        icon.mInfo = info;
        // Both the tile and its label carry info as their tag.
        icon.setTag(info);
        icon.folderName.setTag(info);
        Folder folder = new Folder(context);
        folder.folderIcon = icon;
        // Binding makes info.currentFolder point at this new Folder.
        folder.bind(info);
        icon.mFolder = folder;
        icon.updateFolder(folder);
        if (clickable) {
            // Each tap rebuilds the folder's contents, since reload is true, and then fades the
            // folder in.
            icon.setOnClickListener(v -> folder.animateOpen(true, true));
            if (launcher != null) {
                icon.setOnLongClickListener(launcher);
            }
        }
        return icon;
    }

    /** Shows the folder's name and preview as they are now. */
    public void updateFolder(Folder folder) {
        // A folder with info supplies the info to show; otherwise the previous info is kept, and
        // with no info at all nothing changes.
        if (folder != null && folder.mInfo != null) {
            mInfo = folder.mInfo;
        }
        if (mInfo == null) {
            return;
        }
        folderName.setText(mInfo.title);
        // A top padding of the tile size plus 4dp puts the label just below the tile; for example,
        // a 96px tile at density 2 gives 104px.
        folderName.setPadding(0, mIconSize + (int) (4 * getResources().getDisplayMetrics().density), 0, 0);
        AppSettings settings = CoreService.getInstance().getSettingModule().getAppSettings();
        // The tile color is read on every update, so a changed setting shows after the next
        // update.
        mBgPaint.setColor(settings.getFolderIconColor());
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The tile is centred horizontally and starts at the top padding, with corners rounded to
        // a fifth of its side.
        float left = (getWidth() - mIconSize) / 2f;
        float top = getPaddingTop();
        mTile.set(left, top, left + mIconSize, top + mIconSize);
        canvas.drawRoundRect(mTile, mIconSize / 5f, mIconSize / 5f, mBgPaint);
        if (mInfo != null) {
            // A 100px tile gives cells of 50 and an inset of 10, so the icon at i = 3 goes in
            // column 1, row 1, drawn from (left+60, top+60) to (left+90, top+90).
            int cell = mIconSize / 2;
            int inset = mIconSize / 10;
            // Icons past the fourth are not shown, and an icon with no bitmap leaves its cell
            // empty.
            for (int i = 0; i < Math.min(PREVIEW_COUNT, mInfo.contents.size()); i++) {
                ShortcutInfo item = mInfo.contents.get(i);
                if (item.iconBitmap == null) {
                    continue;
                }
                int x = (int) left + (i % 2) * cell;
                int y = (int) top + (i / 2) * cell;
                mDst.set(x + inset, y + inset, x + cell - inset, y + cell - inset);
                canvas.drawBitmap(item.iconBitmap, null, mDst, mIconPaint);
            }
        }
        // The children, including the label, are drawn after the tile, so they appear on top of
        // it.
        super.dispatchDraw(canvas);
    }
}
