/*
 * Builds a visitor pass from a form of name, phone, allowed number of visits, expiration time and
 * doors. onCreate shows a loading dialog and sends requests 26003 and 26004 to fetch the options
 * for the number and door pickers. onClick opens those pickers or a date-time dialog, validates
 * the form and sends request 26001 with a map of strings. On success onProcessResult copies the
 * name, phone and count from that request map onto the returned VisitorPass, opens
 * VisitorAccessResultActivity and closes this screen.
 */
package cn.raltero.uhome.module.visitor.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomDateTimeDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.weldabex.lib.util.StringUtil;
import cn.raltero.uhome.module.visitor.service.VisitorService;
import cn.raltero.uhome.module.visitor.model.VisitorPass;
import cn.raltero.uhome.module.visitor.view.DoorSelectPopup;
import cn.raltero.uhome.module.visitor.view.NumberSelectPopup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @note 访客授权
 */
public class VisitorAccessActivity extends BaseActivity
        implements View.OnClickListener {
    EditText nameInput, telInput;
    TextView numView, expirationView, doorView;
    Button createButton;
    
    CustomProgressDialog progressDialog;
    
    /**
     * Filled by the 26003 response; null until that response arrives.
     */
    ArrayList numOptions;
    /**
     * Created on the first tap and reused afterwards, so it keeps the option list it was given at
     * that moment.
     */
    NumberSelectPopup numPopup;
    /**
     * Filled by the 26004 response and handed to the door popup when it is first created.
     */
    ArrayList doorOptions;
    DoorSelectPopup doorPopup;
    
    @Override
    protected final void onProcessResult(ApiRequest request, ApiResponse response) {
        super.onProcessResult(request, response);
        
        // Runs for every response, so the first of the two startup responses closes the loading
        // dialog.
        progressDialog.dismiss();
        
        // Code 1000000 is silent; other error codes show the server message and nothing else runs.
        if (response.getCode() != 0) {
            if (response.getCode() != 1000000) {
                showToast(response.getMessage());
            }
            return;
        }

        switch (request.getRequestId()) {
            case 26001:
                VisitorPass visitorPass = (VisitorPass)response.getData();
                
                @SuppressWarnings("unchecked")
                HashMap param = (HashMap)request.getParams();
                
                if (visitorPass != null) {
                    visitorPass.name = (String)param.get("visitorName");
                    visitorPass.tel = (String)param.get("visitorTel");
                    // The count was validated as non-blank before sending; for example, "3" is
                    // parsed to 3.
                    visitorPass.allowableNum = Integer.valueOf((String) param.get("allowableNum"));
                    
                    Intent intent = new Intent(this, VisitorAccessResultActivity.class);
                    intent.putExtra("extra_data1", visitorPass);
                    startActivity(intent);
                    // Finishing means going back from the result screen skips this form.
                    finish();
                }
                break;
            case 26003:
                numOptions = (ArrayList)response.getData();
                break;
            case 26004:
                doorOptions = (ArrayList)response.getData();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LButton:
                finish();
                break;
            case R.id.RButton:
                startActivity(new Intent(this, VisitorAccessHistoryActivity.class));
                break;
            case R.id.num:
                if (numPopup == null) {
                    numPopup = new NumberSelectPopup(this, new NumberSelectListener(this), numOptions);
                }
                numPopup.showAsDropDown(findViewById(R.id.head_line));
                break;
            case R.id.door:
                if (doorPopup == null) {
                    doorPopup = new DoorSelectPopup(this, new DoorSelectListener(this), doorOptions);
                }
                doorPopup.showAsDropDown(findViewById(R.id.head_line));
                break;
            case R.id.expiration_date:
                // The current text is passed as the starting value, and expirationView is passed
                // in as well.
                CustomDateTimeDialog.createDailog(this, 
                        new ExpirationDateListener(this), 
                        expirationView.getText().toString(), 
                        1, expirationView);
                break;
            case R.id.create:
                String visitorName = nameInput.getText().toString();
                String visitorTel = telInput.getText().toString();
                // The count and door ids are read from view tags rather than the shown text.
                String allowableNum = (String) numView.getTag();
                String endTime = expirationView.getText().toString();
                // Door ids are not checked here and are sent as they are.
                String doorIds = (String) doorView.getTag();
                
                if (StringUtil.isBlank(visitorName)) {
                    showToast(R.string.visitor_name_input);
                    return;
                }
                
                if (StringUtil.isBlank(visitorTel)) {
                    showToast(R.string.visitor_tel_input);
                    return;
                }
                
                // A blank count stops the request before Integer.valueOf ever has to parse it in
                // onProcessResult.
                if (StringUtil.isBlank(allowableNum)) {
                    showToast(R.string.visitor_num_input);
                    return;
                }
                
                if (StringUtil.isBlank(endTime)) {
                    showToast(R.string.visitor_expiration_date_input);
                    return;
                }
                
                // The keys must match the ones onProcessResult reads back for request 26001.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("visitorName", visitorName);
                param.put("visitorTel", visitorTel);
                param.put("allowableNum", allowableNum);
                param.put("endTime", endTime);
                param.put("doorIds", doorIds);
                
                // Replaces the dialog reference, so onProcessResult closes this new dialog.
                progressDialog = CustomProgressDialog.createDialog(this, true, "正在生成中...");
                progressDialog.show();
                sendRequest(VisitorService.getInstance(), 26001, param);
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_access);
        
        Button leftButton = (Button)findViewById(R.id.LButton);
        Button rightButton = (Button)findViewById(R.id.RButton);
        rightButton.setVisibility(View.VISIBLE);
        
        leftButton.setText(R.string.visitor_title);
        leftButton.setOnClickListener(this);
        
        Drawable history = getResources().getDrawable(R.drawable.icon_hostroy_white);
        // The icon needs bounds because setCompoundDrawables uses them instead of the drawable's
        // own size.
        history.setBounds(1, 1, history.getMinimumWidth(), history.getMinimumHeight());
        rightButton.setCompoundDrawables(history, null, null, null);
        rightButton.setOnClickListener(this);

        nameInput = (EditText)findViewById(R.id.name);
        telInput = (EditText)findViewById(R.id.tel);
        numView = (TextView)findViewById(R.id.num);
        expirationView = (TextView)findViewById(R.id.expiration_date);
        doorView = (TextView)findViewById(R.id.door);
        createButton = (Button)findViewById(R.id.create);
        
        doorView.setOnClickListener(this);
        expirationView.setOnClickListener(this);
        numView.setOnClickListener(this);
        createButton.setOnClickListener(this);

        progressDialog = CustomProgressDialog.createDialog(this, true, "正在加载中...");
        progressDialog.show();
        // The two option requests are sent one after the other and handled separately by request
        // id.
        sendRequest(VisitorService.getInstance(), 26003, null);
        sendRequest(VisitorService.getInstance(), 26004, null);
    }
}
