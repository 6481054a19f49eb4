/*
 * Starts CaptureActivity once when first created. On its answer, it turns the ScanResult into one
 * text and closes; a cancel or a missing result closes it with no data.
 */
package com.welvaza.base.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.weldabex.lib.zxing.activity.CaptureActivity;
import cn.weldabex.lib.zxing.activity.ScanResult;

/**
 * 通用扫一扫: scans a code with the app's scanner and hands back its text as "result_code". The
 * title (extra "sacn_title") names the screen.
 */
public class CommonScanActivity extends Activity {
    private static final int SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("sacn_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, CaptureActivity.class), SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result extra holds a ScanResult; a missing intent leaves it null, so nothing is set.
        ScanResult scan = data == null ? null : (ScanResult) data.getSerializableExtra("result");
        if (requestCode == SCAN && resultCode == RESULT_OK && scan != null) {
            setResult(RESULT_OK, new Intent().putExtra("result_code", text(scan)));
        }
        finish();
    }

    /** The scanned text: the scanner splits the app's own codes ("uhome:ACTION?DATA/EXTRA"). */
    private static String text(ScanResult scan) {
        // When action is "-10000", the data is the whole text. Otherwise the parts are joined
        // back: action A, data D and extra E give "uhome:A?D/E", and a null extra drops the "/E".
        if ("-10000".equals(scan.action)) {
            return scan.data;
        }
        return "uhome:" + scan.action + "?" + scan.data + (scan.extra == null ? "" : "/" + scan.extra);
    }
}
