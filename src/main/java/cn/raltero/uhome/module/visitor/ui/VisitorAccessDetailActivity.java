/*
 * Shows an existing visitor authorisation, taken from the intent extra "visitor_item", in the same
 * form layout and lets it be reissued. onCreate fills the fields, joins the item's doors into a
 * comma-separated name list for display and an id list stored in the door view's tag, and stores
 * the item id in the name field's tag. The create button checks the fields and sends request 26006
 * carrying only that id as "sid". On success onProcessResult opens VisitorAccessResultActivity
 * with the returned pass and closes this screen.
 */
package cn.raltero.uhome.module.visitor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.weldabex.lib.util.StringUtil;
import cn.raltero.uhome.module.visitor.service.VisitorService;
import cn.raltero.uhome.module.visitor.model.DoorInfo;
import cn.raltero.uhome.module.visitor.model.VisitorItem;
import cn.raltero.uhome.module.visitor.model.VisitorPass;

import java.util.HashMap;
import java.util.List;

/**
 * @note 访客授权详情
 */
public class VisitorAccessDetailActivity extends BaseActivity
        implements View.OnClickListener {
    
    private EditText nameInput, telInput;
    private TextView numView, expirationView, doorView;
    private Button createButton;
    
    private CustomProgressDialog progressDialog;
    
    @Override
    protected final void onProcessResult(ApiRequest request, ApiResponse response) {
        super.onProcessResult(request, response);
        
        // Runs for every response; the dialog is the one created just before request 26006 is
        // sent.
        progressDialog.dismiss();
        
        // Code 1000000 is silent; other error codes show the server message.
        if (response.getCode() != 0) {
            if (response.getCode() != 1000000) {
                showToast(response.getMessage());
            }
            return;
        }

        switch (request.getRequestId()) {
            case 26006:
                VisitorPass visitorPass = (VisitorPass)response.getData();
                
                @SuppressWarnings("unchecked")
                HashMap param = (HashMap)request.getParams();
                
                if (visitorPass != null) {
                    visitorPass.name = (String)param.get("visitorName");
                    visitorPass.tel = (String)param.get("visitorTel");
                    
                    Intent intent = new Intent(this, VisitorAccessResultActivity.class);
                    intent.putExtra("extra_data1", visitorPass);
                    startActivity(intent);
                    finish();
                }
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
            case R.id.create:
                String visitorName = nameInput.getText().toString();
                String visitorTel = telInput.getText().toString();

                String endTime = expirationView.getText().toString();
                // The tag holds the comma-separated door ids set in onCreate.
                String doorIds = (String) doorView.getTag();
                
                if (StringUtil.isBlank(visitorName)) {
                    showToast(R.string.visitor_name_input);
                    return;
                }
                
                if (StringUtil.isBlank(visitorTel)) {
                    showToast(R.string.visitor_tel_input);
                    return;
                }

                
                if (StringUtil.isBlank(endTime)) {
                    showToast(R.string.visitor_expiration_date_input);
                    return;
                }
                
                // With no doors on the item, onCreate sets no tag, so this check blocks the
                // request.
                if (StringUtil.isBlank(doorIds)) {
                    showToast(R.string.visitor_door_input);
                    return;
                }
                
                HashMap<String, String> param = new HashMap<String, String>();
                // The id stored in the name field's tag in onCreate; String.valueOf turns it into
                // text for the map.
                param.put("sid", String.valueOf(nameInput.getTag()));
                progressDialog = CustomProgressDialog.createDialog(this, true, "正在生成中...");
                progressDialog.show();
                sendRequest(VisitorService.getInstance(), 26006, param);
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_detail);
        
        // LButton is looked up inside the header view rather than across the whole layout.
        Button leftButton = (Button)findViewById(R.id.visitor_detail_header).findViewById(R.id.LButton);
        leftButton.setText(R.string.visitor_detail);
        leftButton.setOnClickListener(this);

        Intent intent = getIntent();
        // The item must be present, because the code below reads its fields directly.
        VisitorItem item = (VisitorItem)intent.getSerializableExtra("visitor_item");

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

        nameInput.setText(item.name);
        telInput.setText(item.tel);
        // The numeric count is shown as text.
        numView.setText(String.valueOf(item.num));
        expirationView.setText(item.expirationDate);
        
        List list = item.doors;
        
        // A null or empty door list leaves the door view with no text and no tag.
        if (list != null && list.size() > 0) {
            String displayName;
            String value;
            
            // With several doors, names and ids are joined in the same order, so the two lists
            // line up.
            if (list.size() != 1) {
                StringBuffer doorNameBuffer = new StringBuffer();
                StringBuffer doorIdBuffer = new StringBuffer();
                
                for (int i = 0; i < list.size(); i++) {
                    DoorInfo door = (DoorInfo)list.get(i);
                    
                    // Only the last door is added without a trailing comma; doors (3, "A") and (7,
                    // "B") give "A,B" and "3,7".
                    if (i == list.size() - 1) {
                        doorNameBuffer.append(door.name);
                        doorIdBuffer.append(String.valueOf(door.id));
                    } else {
                        doorNameBuffer.append(door.name).append(",");
                        doorIdBuffer.append(String.valueOf(door.id)).append(",");
                    }
                }
                
                displayName = doorNameBuffer.toString();
                value = doorIdBuffer.toString();
            } else {
                // A single door needs no joining.
                displayName = ((DoorInfo)list.get(0)).name;
                value = String.valueOf(((DoorInfo)list.get(0)).id);
            }
            
            doorView.setText(displayName);
            // The text shows names while the tag keeps the ids that onClick reads.
            doorView.setTag(value);
        }
        
        // Kept in the tag so onClick can send it as "sid".
        nameInput.setTag(item.id);
    }
}
