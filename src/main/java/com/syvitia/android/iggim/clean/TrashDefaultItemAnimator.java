package com.syvitia.android.iggim.clean;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the trash lists: after a row removal announced with setRemoving(true) has
 * finished animating, tells the listener once, so the list can rebind without cutting the
 * animation short.
 */
public class TrashDefaultItemAnimator extends DefaultItemAnimator {

    private OnDelAnimEndLinstner delAnimEndListener;
    private boolean removing;

    public void setOnDelAnimEndListener(OnDelAnimEndLinstner listener) {
        this.delAnimEndListener = listener;
    }

    public void setRemoving(boolean removing) {
        this.removing = removing;
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        super.onRemoveFinished(item);
        if (removing) {
            removing = false;
            if (delAnimEndListener != null) {
                delAnimEndListener.onDelAnimEnd();
            }
        }
    }

    public interface OnDelAnimEndLinstner {
        void onDelAnimEnd();
    }
}
