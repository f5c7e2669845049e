/*
 * Progress dialog that deletes a list of trash ids from the app database, one id per 500 ms tick,
 * and shows the running count and ratio. It reports the deleted ids through CompleteCallBack: with
 * true after the whole list, or with false when the stream is disposed early by cancelling or by
 * the lifecycle binding. setTrashIds must be called before the view is created, because initData,
 * run from onViewCreated, reads the list and starts deleting. After completion the dialog
 * dismisses itself 800 ms later if it is still resumed.
 */
package com.syvitia.android.iggim.clean.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.clean.AppSpecialDeleteProgressView;
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil;
import com.syvitia.im.core.module.CoreService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TrashWhiteListDeleteDialog extends BaseDialog {

    public TextView progressText;
    public TextView totalText;
    public TextView hintText;
    public TextView cancelButton;

    public AppSpecialDeleteProgressView progressView;

    public Timer timer;

    public int deletedCount;
    public int totalCount;
    public List<Long> trashIds;
    public List<Long> deletedIds;
    public CompleteCallBack completeCallBack;
    public boolean isDeleting;
    public Disposable disposable;

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    public TrashWhiteListDeleteDialog() {
        isDeleting = true;
        deletedCount = 0;
        totalCount = 0;
        deletedIds = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.E1;
    }

    @Override
    public void initViews(View rootView) {

    }

    @Override
    public void initData() {
        // The views used here are looked up in onCreateView, which runs before onViewCreated calls
        // initData.
        progressText.setText("0");
        // A null list counts as 0, and startDeleting then returns without starting anything or
        // calling the callback.
        totalCount = trashIds != null ? trashIds.size() : 0;
        totalText.setText("/" + totalCount);
        cancelButton.setText(getString(R.string.Dp));
        startDeleting();
        hintText.setText(getString(R.string.Jp));
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            progressView = view.findViewById(R.id.nf);
            progressText = view.findViewById(R.id.O3);
            totalText = view.findViewById(R.id.Mk);
            hintText = view.findViewById(R.id.Q3);
            cancelButton = view.findViewById(com.cylerix.android.skylauncher.R.id.btn_cancel);
            // Cancelling clears the flag and dismisses; the lifecycle events from the dismissal
            // end the stream through bindToLifecycle.
            cancelButton.setOnClickListener(v -> {
                stopDeleting();
                dismiss();
            });
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels any pending auto-dismiss so it cannot fire after the dialog is already gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    // Deletes one id every 500 ms on the main thread, updating the progress as it goes.
    private void startDeleting() {
        if (trashIds == null) {
            return;
        }
        isDeleting = true;
        // zip pairs each id with one interval tick and keeps the id, so deletions are paced at 500
        // ms. For example, 4 ids are deleted at about 0.5, 1, 1.5 and 2 s, and the progress text
        // reads 1 to 4. An empty list completes at once and reports success with no ids.
        disposable = Observable.zip(Observable.fromIterable(trashIds).observeOn(AndroidSchedulers.mainThread()), Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()), (id, intPosition) -> id)
                .doOnNext(id -> {
                    if (isDeleting) {
                        // Runs on the main thread because both sources are observed there, so each
                        // database delete and the following UI update happen on the same thread.
                        CoreService.getInstance().getAppDbModule().deleteTrashInfo(id);
                        deletedIds.add(id);
                        deletedCount++;
                        updateProgress();
                    } else {
                        // Once the flag is cleared, the next tick disposes the stream instead of
                        // deleting, which triggers doOnDispose with the ids deleted so far.
                        disposable.dispose();
                    }
                })
                .doOnComplete(() -> {
                    if (timer == null) {
                        timer = new Timer();
                    } else {
                        timer.cancel();
                    }
                    // A TimerTask runs on the timer's own thread, so the dismiss is posted back to
                    // the main thread; isResumed skips it when the dialog is no longer in the
                    // foreground.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                if (isResumed()) {
                                    dismiss();
                                }
                            });
                        }
                    }, 800);
                    // The callback runs right away, before the delayed dismiss.
                    if (completeCallBack != null) {
                        completeCallBack.onComplete(true, deletedIds);
                    }
                })
                .doOnDispose(() -> {
                    // Fires when the stream is disposed before completing, which reports only a
                    // partial deletion.
                    if (completeCallBack != null) {
                        completeCallBack.onComplete(false, deletedIds);
                    }
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {});
    }

    private void stopDeleting() {
        isDeleting = false;
    }

    private void updateProgress() {
        progressText.setText(String.valueOf(deletedCount));
        // Progress is deleted divided by total; totalCount is at least 1 whenever an id has been
        // deleted.
        progressView.setProgressNum((float) CleanUnitUtil.divide(deletedCount, totalCount));
    }

    public void setTrashIds(List<Long> trashIds) {
        this.trashIds = trashIds;
    }

    public interface CompleteCallBack {
        void onComplete(boolean isSuccess, List<Long> deletedIds);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning false leaves every key, including back, to the dialog's default handling.
        return false;
    }
}
