// Stand-in for the RxPermissions library (not served by any registry reached here): asks the system for
// runtime permissions through a headless fragment and emits one Permission per name.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (isGranted(p)) granted.add(new Permission(p, true)); else missing.add(p);
        }
        if (missing.isEmpty()) return Observable.fromIterable(granted);
        RequestFragment fragment = new RequestFragment();
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
        Observable<Permission> asked = fragment.subject.take(missing.size());
        // The system dialog is asked for right here, when requestEach is called, whereas the
        // library asks only once the returned Observable is subscribed to.
        fragment.requestPermissions(missing.toArray(new String[0]), 42);
        return Observable.fromIterable(granted).concatWith(asked);
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Permission> subject = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                subject.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
