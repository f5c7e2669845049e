/*
 * Hosts the drawer grid: a RecyclerView with a GridLayoutManager fills this view, and an inner
 * adapter binds each entry of an AlphabeticalAppsList to an AllAppsBubbleTextView. The same
 * adapter is handed to the list, so the list can notify it when its apps are replaced. Until
 * setAllAppsBackgrounds runs with a device profile present, the grid keeps four columns and no
 * padding or background from the profile. Once it runs, columns, side padding and background come
 * from the profile and every row is rebound.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AllAppsBubbleTextView;
import com.android.launcher3.AppInfo;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;

/**
 * The app drawer: every app the drawer shows, in a grid, over the desktop.
 */
public class AllAppsContainerView extends FrameLayout {

    /**
     * Both getItemCount and onBindViewHolder read apps.getApps(), so the rows always follow this
     * list.
     */
    public final AlphabeticalAppsList apps;
    private final Launcher mLauncher;
    private final RecyclerView mAppsRecyclerView;
    private final GridLayoutManager mLayoutManager;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This may be null, and each use below checks for that first.
        mLauncher = Launcher.getLauncher(context);
        apps = new AlphabeticalAppsList(this);
        mAppsRecyclerView = new RecyclerView(context);
        mLayoutManager = new GridLayoutManager(context, 4);
        mAppsRecyclerView.setLayoutManager(mLayoutManager);
        AppsAdapter adapter = new AppsAdapter();
        mAppsRecyclerView.setAdapter(adapter);
        // The list keeps this adapter so it can call notifyDataSetChanged whenever setApps
        // replaces its contents.
        apps.setAdapter(adapter);
        addView(mAppsRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Being clickable, the drawer consumes taps on empty areas instead of passing them to
        // views underneath.
        setClickable(true);
    }

    public RecyclerView getContentView() {
        return mAppsRecyclerView;
    }

    /** Columns, padding and background from the drawer settings of the device profile. */
    public void setAllAppsBackgrounds() {
        DeviceProfile grid = mLauncher == null ? null : mLauncher.getDeviceProfile();
        if (grid == null) {
            return;
        }
        // Clamped to at least 1, because GridLayoutManager throws for a span count below 1.
        mLayoutManager.setSpanCount(Math.max(1, grid.allAppsNumCols));
        int pad = grid.allAppsRecyclerPaddingLeftRight;
        // The side padding comes from the profile, the top keeps the container's current top
        // padding, and the bottom is set to 0.
        mAppsRecyclerView.setPadding(pad, getPaddingTop(), pad, 0);
        int color = grid.allAppsBackgroundColor;
        // The configured color keeps its RGB but takes its alpha from allAppsBgAlpha; for example,
        // 0xFF202020 with an alpha of 128 gives 0x80202020.
        setBackgroundColor(Color.argb(grid.allAppsBgAlpha, Color.red(color), Color.green(color), Color.blue(color)));
        // Rebinds every row so the new columns and cell heights take effect.
        mAppsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AllAppsBubbleTextView icon = new AllAppsBubbleTextView(parent.getContext());
            icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (mLauncher != null) {
                icon.setOnClickListener(mLauncher);
                icon.setOnLongClickListener(mLauncher);
            }
            return new RecyclerView.ViewHolder(icon) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AllAppsBubbleTextView icon = (AllAppsBubbleTextView) holder.itemView;
            AppInfo info = apps.getApps().get(position);
            if (mLauncher != null && mLauncher.getDeviceProfile() != null) {
                // The row height is set on each bind, so rows created before a profile existed
                // pick it up on their next bind.
                icon.getLayoutParams().height = mLauncher.getDeviceProfile().allAppsCellHeightPx;
            }
            icon.applyFromApplicationInfo(info, true);
        }

        @Override
        public int getItemCount() {
            return apps.getApps().size();
        }
    }
}
