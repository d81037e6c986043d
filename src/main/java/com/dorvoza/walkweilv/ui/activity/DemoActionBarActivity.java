/*
 * Sample screen built on BaseActivity's setLayout, initView and initData hooks. It titles itself
 * and shows a text action that toasts when tapped. When camera permission with request code 100 is
 * granted, it opens the camera with request code 10.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.BaseActivity;

public class DemoActionBarActivity extends BaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_demo;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        setTitle("Demo");
        setActionMoreContent("下一步");
    }

    @Override
    public void moreListener() {
        Toast.makeText(this,"点击了",Toast.LENGTH_SHORT).show();
    }

    /**
     * 动态请求权限
     */
    private void RequestPermission() {
        // Request code 100 is what permissionSuccess matches; with any other code the camera would
        // not open.
        String[] permissions = {Manifest.permission.CAMERA};
        requestPermission(permissions, 100);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if (100 == requestCode) {
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Request code 10 identifies the camera result when it comes back.
            startActivityForResult(cameraintent, 10);
        }
    }

    @Override
    public void permissionFail(int requestCode) {
        super.permissionFail(requestCode);
    }
}
