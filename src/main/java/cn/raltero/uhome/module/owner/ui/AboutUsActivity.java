/*
 * Shows the about screen with the app's version name filled into the about_us text; the left
 * button closes it and the regulations text gets its own click listener.
 */
package cn.raltero.uhome.module.owner.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.util.StorageUtil;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_about_us);
        Button lButton = (Button) findViewById(R.id.LButton);
        lButton.setVisibility(View.VISIBLE);
        lButton.setText(R.string.about_us_title);
        lButton.setOnClickListener(this);
        TextView reg = (TextView) findViewById(R.id.about_us);
        String versionName = StorageUtil.getVersionName(this);
        String format = getResources().getString(R.string.about_us);
        // The about_us string is used as a format pattern, with the version name as its only
        // argument.
        reg.setText(String.format(format, versionName));
        TextView regs = (TextView) findViewById(R.id.regulations);
        regs.setOnClickListener(new RegulationsClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the left button is registered here, so every click closes the screen.
        finish();
    }

}
