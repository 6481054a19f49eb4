/*
 * Lists the user's month-card cars and opens the chosen one's card. onCreate wires the title
 * buttons, the car-number view and the submit button, then shows a loading dialog and asks for
 * action 27001. onRequestResult closes the dialog, stores the returned car numbers and shows the
 * first one. Tapping the car number hands that list to the chooser under request code 6277, and
 * the chooser's result replaces the shown number. Submit passes the shown number on, so the text
 * view is the only record of the choice.
 */
package com.welvaza.propertybaseservice.module.mooncard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.weldabex.lib.ui.BaseActivity;

import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.mooncard.logic.MoonCardProcessor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The month card's entry (action MOONCARD): the user's cars with a month card (27001), the first
 * chosen; another is chosen in ChooseCarNumberActivity. Query opens the chosen car's card in
 * MoonCardDetailActivity, the title's right button the renewals paid.
 */
public class MoonCardMainActivity extends BaseActivity implements View.OnClickListener {
    private TextView carNumberView;
    /**
     * Starts empty, so opening the chooser before 27001 answers passes an empty list rather than
     * null; the reply replaces it wholesale.
     */
    private ArrayList<String> carNumbers = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.mooncard_main);
        Button btnBack = (Button) findViewById(AppResources.id.LButton);
        btnBack.setText(AppResources.string.mooncard);
        btnBack.setOnClickListener(this);
        Button btnHistory = (Button) findViewById(AppResources.id.RButton);
        btnHistory.setText(AppResources.string.mooncard_history);
        btnHistory.setOnClickListener(this);
        carNumberView = (TextView) findViewById(AppResources.id.car_number);
        carNumberView.setOnClickListener(this);
        findViewById(AppResources.id.submit).setOnClickListener(this);
        createLoadingDialog(this, true, AppResources.string.loading);
        showLoadingDialog();
        // An empty parameter map, since 27001 takes no input; onRequestResult must dismiss the
        // dialog shown above.
        processNetworkRequest(MoonCardProcessor.getInstance(), 27001, new HashMap<String, String>());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.id.LButton) {
            finish();
        } else if (id == AppResources.id.RButton) {
            startActivity(new Intent(this, MoonCardHistoryActivity.class));
        } else if (id == AppResources.id.car_number) {
            Intent intent = new Intent(this, ChooseCarNumberActivity.class);
            intent.putStringArrayListExtra("extra_data1", carNumbers);
            // 6277 must match the code checked in onActivityResult, or the chosen number is never
            // shown.
            startActivityForResult(intent, 6277);
        } else if (id == AppResources.id.submit) {
            // The shown text is the chosen car; it stays empty until 27001 returns at least one
            // number or the user picks one.
            String carNo = carNumberView.getText().toString();
            if (TextUtils.isEmpty(carNo)) {
                showToast(AppResources.string.mooncard_number_choose);
                return;
            }
            Intent intent = new Intent(this, MoonCardDetailActivity.class);
            intent.putExtra("extra_data1", carNo);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a null result with no data, leaves the current number as it is.
        if (requestCode == 6277 && resultCode == RESULT_OK && data != null) {
            carNumberView.setText(data.getStringExtra("extra_data1"));
        }
    }

    @Override
    protected void onRequestResult(Request request, Response response) {
        super.onRequestResult(request, response);
        // Dismissed before the action check, so any reply, a failed one included, ends the loading
        // state.
        dismissLoadingDialog();
        if (request.getActionId() == 27001) {
            // A success whose data is not a list is ignored silently, and a failure shows the
            // server's message. An empty list leaves the number blank, so submit then asks the
            // user to choose.
            if (response.getCode() == 0 && response.getData() instanceof ArrayList) {
                carNumbers = (ArrayList<String>) response.getData();
                if (carNumbers.size() > 0) {
                    carNumberView.setText(carNumbers.get(0));
                }
            } else if (response.getCode() != 0) {
                showToast(response.getMessage());
            }
        }
    }
}
