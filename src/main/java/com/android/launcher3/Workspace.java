package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syvitia.android.iggim.utils.GestureSettingUtils;
import com.syvitia.im.core.module.CoreService;

import java.util.ArrayList;
import java.util.List;

/**
 * The desktop pages, one CellLayout a screen, after the custom content page (the minus-one
 * screen) when there is one.
 */
public class Workspace extends PagedView {

    private final ArrayList<Long> mScreenOrder = new ArrayList<>();
    private View mCustomContent;
    private int mCountX = 4;
    private int mCountY = 5;
    private final GestureSettingUtils mGestures = new GestureSettingUtils();
    private final GestureDetector mSwipeDetector;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Launcher launcher = Launcher.getLauncher(getContext());
                if (launcher == null || Math.abs(velocityY) <= Math.abs(velocityX)) {
                    return false;
                }
                mGestures.performGesture(launcher, velocityY < 0
                        ? GestureSettingUtils.GestureType.UP : GestureSettingUtils.GestureType.DOWN);
                return true;
            }
        });
    }

    /** A swipe up or down on the desktop does what the gesture settings say. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mSwipeDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setGridSize(int countX, int countY) {
        mCountX = countX;
        mCountY = countY;
    }

    /** Pages for the screens, in this order, emptied. */
    public void bindScreens(List<Long> screenIds) {
        removeAllViews();
        mScreenOrder.clear();
        if (mCustomContent != null) {
            addView(mCustomContent);
        }
        for (Long id : screenIds) {
            insertNewWorkspaceScreen(id);
        }
        if (mScreenOrder.isEmpty()) {
            insertNewWorkspaceScreen(0L);
        }
        setCurrentPage(Math.min(mCurrentPage, getPageCount() - 1));
    }

    public CellLayout insertNewWorkspaceScreen(long screenId) {
        CellLayout page = new CellLayout(getContext());
        page.setGridSize(mCountX, mCountY);
        addView(page);
        mScreenOrder.add(screenId);
        updatePageIndicator();
        return page;
    }

    /** The minus-one screen, shown left of the first desktop page. */
    public void setCustomContent(View view) {
        boolean hadCustomContent = mCustomContent != null;
        if (hadCustomContent) {
            removeView(mCustomContent);
            if (view == null && mCurrentPage > 0) {
                mCurrentPage--;
            }
        }
        mCustomContent = view;
        if (view != null) {
            addView(view, 0);
            if (!hadCustomContent) {
                mCurrentPage++;
            }
        }
        updatePageIndicator();
    }

    public View getCustomContent() {
        return mCustomContent;
    }

    public int numCustomPages() {
        return mCustomContent == null ? 0 : 1;
    }

    public boolean isOnCustomContent() {
        return mCustomContent != null && mCurrentPage == 0;
    }

    public CellLayout getScreenWithId(long screenId) {
        int index = mScreenOrder.indexOf(screenId);
        return index < 0 ? null : (CellLayout) getPageAt(index + numCustomPages());
    }

    /** The screen id of the desktop page at the index (counted with the minus-one screen). */
    public long getScreenIdForPageIndex(int index) {
        return mScreenOrder.get(index - numCustomPages());
    }

    /** Places the item's view on its screen, adding the screen when it is new. */
    public boolean addInScreen(View child, ItemInfo info) {
        CellLayout layout = getScreenWithId(info.screenId);
        if (layout == null) {
            layout = insertNewWorkspaceScreen(info.screenId);
        }
        child.setTag(info);
        return layout.addViewToCellLayout(child, info.cellX, info.cellY, info.spanX, info.spanY);
    }

    /**
     * The screen set as the home screen in the settings, counted with the minus-one screen as 0:
     * 1 is the first desktop page.
     */
    public void openHomePage() {
        int home = CoreService.getInstance().getSettingModule().getAppSettings().getMainScreenIndex();
        snapToPage(home <= 0 ? 0 : numCustomPages() + Math.min(home - 1, mScreenOrder.size() - 1));
    }

    /** Shows the minus-one screen, when there is one. */
    public void openCustomPageByFresh() {
        if (mCustomContent != null) {
            snapToPage(0);
        }
    }
}
