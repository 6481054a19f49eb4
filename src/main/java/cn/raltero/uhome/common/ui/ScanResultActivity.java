package cn.raltero.uhome.common.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.zxing.activity.ScanResult;
import cn.raltero.uhome.R;

/**
 * 扫描结果
 * 
 */
public class ScanResultActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips);
        Button return_button = (Button) findViewById(R.id.LButton);
        TextView textView = (TextView) findViewById(R.id.result);
        return_button.setText(R.string.tips);
        Intent intent = getIntent();
        ScanResult scanResult = (ScanResult) intent.getExtras().get("result");
        // Content containing "http" anywhere, which includes "https", opens with ACTION_VIEW and
        // the activity finishes. Anything else, or content no app can open, is shown as text. The
        // "result" extra must be a ScanResult.
        int i = scanResult.data.indexOf("http");
        int j = scanResult.data.indexOf("https");
        if (i != -1 || j != -1) {
            String uriString = scanResult.data;
            Uri uri = Uri.parse(uriString);
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent2);
                finish();
            } catch (ActivityNotFoundException e) {
                textView.setText(scanResult.data);
            }
        } else {
            textView.setText(scanResult.data);
        }
        // The listener is set even on the path that has already called finish.
        return_button.setOnClickListener(new BackClickListener(this));
    }
    
}
