package com.android.launcher3.allapps;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's apps in title order, as its list adapter shows them.
 */
public class AlphabeticalAppsList {

    private final ArrayList<AppInfo> mApps = new ArrayList<>();
    private final AllAppsContainerView mContainer;
    private RecyclerView.Adapter<?> mAdapter;

    public AlphabeticalAppsList(AllAppsContainerView container) {
        mContainer = container;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
    }

    public void setApps(List<AppInfo> apps) {
        mApps.clear();
        mApps.addAll(apps);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public List<AppInfo> getApps() {
        return mApps;
    }

    /** Takes the model's drawer apps again, e.g. after apps were hidden. */
    public void updateAdapterItems() {
        setApps(LauncherAppState.getInstance(mContainer.getContext()).getModel().mBgAllAppsList.data);
    }
}
