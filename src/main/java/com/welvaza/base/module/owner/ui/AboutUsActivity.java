/*
 * Shows the about-us screen: a back button titled with the page name, an about text filled with
 * the app's version name, and a regulations link that opens the disclaimer page in WebH5Activity.
 */
package com.welvaza.base.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.raltero.framework.util.AppVersionUtils;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.config.ApiConfig;

/**
 * @Fuction:关于我们页面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.owner_about_us);

        // The left title button acts as the back control; its click goes to this activity's
        // onClick.
        Button backButton = (Button) findViewById(AppResource.Id.LButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(AppResource.Str.about_us_title);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(AppResource.Id.about_us))
                .setText(String.format(getResources().getString(AppResource.Str.about_us),
                        AppVersionUtils.getVersionName(this)));

        TextView regulations = (TextView) findViewById(AppResource.Id.regulations);
        regulations.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the disclaimer HTML under the API base URL, passing the page title as an
                // extra.
                Intent intent = new Intent(AboutUsActivity.this, WebH5Activity.class);
                intent.putExtra("params_url", ApiConfig.BASE_URL + "uhomecp-app/protocol/disclaimer.html");
                intent.putExtra("params_title", getResources().getString(AppResource.Str.disclaimer_str));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener, so any click that reaches it closes the screen.
        finish();
    }
}
