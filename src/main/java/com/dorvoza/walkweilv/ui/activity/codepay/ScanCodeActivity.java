package com.dorvoza.walkweilv.ui.activity.codepay;

import android.os.Bundle;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Scanner screen with all behaviour inherited from CaptureActivity; onCreate only calls the
 * parent.
 */
public class ScanCodeActivity extends CaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
