/*
 * A base fragment that inflates the subclass's layout, hands the view to initViews, and offers
 * runtime permission requests using MPermissionsActivity's allGranted check. A code goes into
 * pendingCodes only when a dialog is shown and leaves it when that code's result arrives, so each
 * shown request is answered once through permissionSuccess or permissionFail. startLoginActivity
 * also logs the user out before it opens the login screen.
 */
package com.dorvoza.walkweilv.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvoza.walkweilv.ui.activity.LoginActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Inflates getLayoutId() in onCreateView. initViews runs from onViewCreated, so after a
 * subclass's onCreateView has bound its views. Permissions are asked as in
 * MPermissionsActivity.
 */
public abstract class BaseFragment extends Fragment {

    /** Request codes asked through requestPermission and not answered yet. */
    private final Set<Integer> pendingCodes = new HashSet<>();

    /**
     * The layout that onCreateView inflates.
     */
    public abstract int getLayoutId();

    public abstract void initViews(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews gets the same view onCreateView returned, after the superclass step.
        initViews(view);
    }

    /**
     * 跳转登录界面
     */
    public void startLoginActivity(Context context) {
        // Clears the screen list and the stored session, then opens login alone in a new task.
        ActivityManager.clear();
        User.setAccessToken("");
        User.setLogin(false);
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a context that is not an activity start it; CLEAR_TASK removes the task's
        // existing activities before login starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Only permissions not yet granted are asked for; if none are left, permissionSuccess runs at
     * once, before this method returns.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            permissionSuccess(requestCode);
        } else {
            // Recorded before asking, so the result handler can recognise this code.
            pendingCodes.add(requestCode);
            // The fragment's own requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(denied.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // remove is true only for a code that was asked here and not yet handled, so unknown or
        // repeated results reach neither hook.
        if (pendingCodes.remove(requestCode)) {
            // An empty grantResults, as when the request is interrupted, counts as a failure.
            if (MPermissionsActivity.allGranted(grantResults)) {
                permissionSuccess(requestCode);
            } else {
                permissionFail(requestCode);
            }
        }
    }

    /**
     * All the permissions of requestCode are granted.
     */
    public void permissionSuccess(int requestCode) {
    }

    /**
     * Some permission of requestCode was refused.
     */
    public void permissionFail(int requestCode) {
    }
}
