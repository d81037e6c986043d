// Stand-in for RxPermissions (not served): asks through the Activity's own permission API. Each
// ask emits true at once if every permission is already granted; otherwise it requests them with
// ActivityCompat.requestPermissions and emits whether they are all granted after that request.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class RxPermissions {
    /** The request code the permission requests are made with. */
    public static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Asks once, when subscribed. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.just(Boolean.TRUE).compose(this.<Boolean>ensure(permissions));
    }

    /** Asks once for each item the upstream emits, and emits the answer in its place. */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return new ObservableTransformer<T, Boolean>() {
            @Override
            public ObservableSource<Boolean> apply(Observable<T> upstream) {
                return upstream.map(new Function<T, Boolean>() {
                    @Override
                    public Boolean apply(T item) {
                        return ask(permissions);
                    }
                });
            }
        };
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean ask(String[] permissions) {
        if (allGranted(permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        return allGranted(permissions);
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }
}
