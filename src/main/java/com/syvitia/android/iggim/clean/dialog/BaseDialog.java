/*
 * Base DialogFragment that forwards each fragment lifecycle callback into a BehaviorSubject so
 * that RxLifecycle transformers can end streams at the matching event. Subclasses supply the
 * layout and the init hooks, and onViewCreated calls them in a fixed order: initData, initViews,
 * onAfterInitViews, status-bar padding, then initListeners. Both dismiss paths fire a one-shot
 * dismiss listener. show removes any earlier add of this instance before adding it again, and both
 * commits allow state loss.
 */
package com.syvitia.android.iggim.clean.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syvitia.android.iggim.R;
import com.syvitia.app.framework.util.statusbar.StatusBarUtil;
import com.syvitia.common.MLog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseDialog extends DialogFragment implements LifecycleProvider<FragmentEvent>, DialogInterface.OnKeyListener {
    /**
     * A BehaviorSubject replays the latest event, so a stream bound partway through the dialog's
     * life still knows the current state.
     */
    public final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * Optional view that receives top padding equal to the status bar height; if it is still null
     * when onViewCreated reaches the padding step, no padding is applied.
     */
    public View dialogView;
    public DialogInterface.OnDismissListener onDismissListener;
    /**
     * Set by show only: isShown becomes true and isDismissed becomes false on every call.
     */
    public boolean isShown;
    public boolean isDismissed;

    public abstract int getLayoutId();

    public abstract void initViews(View rootView);

    public void onAfterInitViews() {
    }

    public abstract void initData();

    public abstract void initListeners();

    public void setDialogView(View dialogView) {
        this.dialogView = dialogView;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener OnDismissListener) {
        onDismissListener = OnDismissListener;
    }

    @Override
    public final Observable<FragmentEvent> lifecycle() {
        // hide() exposes only the Observable side, so callers cannot push their own lifecycle
        // events.
        return lifecycleSubject.hide();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycleAndroid pairs each event with its opposite, so for example a stream bound
        // after RESUME ends at PAUSE.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void dismiss() {
        // Any exception from super.dismiss is swallowed, and because notifyDismissListener comes
        // after it inside the try, the listener is then not notified.
        try {
            super.dismiss();
            notifyDismissListener();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        notifyDismissListener();
    }

    /**
     * Clearing the field after the call means the listener fires at most once per
     * setOnDismissListener, even if both dismiss methods run. It receives null instead of the
     * dialog.
     */
    private void notifyDismissListener() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(null);
            onDismissListener = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog object is built, for the style to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.C3);
        MLog.logDebug("Upload Screen: ----- " + getClass().getSimpleName() + " -----");
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container);
        // Routes key events to this fragment's onKey, which subclasses implement.
        getDialog().setOnKeyListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Teardown events are emitted before the super call and setup events after it, so bound
        // streams stop before the fragment's own teardown runs and start only after setup is done.
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        // initData runs before initViews, so any views it touches must already be looked up, as
        // subclasses do in onCreateView.
        initData();
        initViews(view);
        onAfterInitViews();

        // Runs after the init hooks so that a dialogView assigned in initViews is taken into
        // account.
        applyStatusBarPadding(view);

        initListeners();
    }

    // Once the root view is laid out at the very top of the screen, pads the dialog view by the status bar height.
    private void applyStatusBarPadding(View rootView) {
        if (dialogView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (rootView != null && dialogView != null) {
                        int[] p = new int[2];
                        rootView.getLocationOnScreen(p);
                        // The listener removes itself only once the root sits at screen y 0; until
                        // then it re-checks on every layout pass.
                        if (p[1] == 0) {
                            dialogView.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, "");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        isDismissed = false;
        isShown = true;
        // With a null manager only the two flags change and nothing is shown.
        if (manager != null) {
            // Removing first, in its own transaction, keeps the following add from failing when
            // this same instance is already added.
            manager.beginTransaction().remove(this).commitAllowingStateLoss();

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
}
