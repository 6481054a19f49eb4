/*
 * Form screen for booking a viewing of one house. onCreate reads the HouseDetail from the starting
 * intent and keeps its id. The right button checks the contact fields and sends them with that id,
 * the left button only finishes, and handleResult reports the outcome and closes the progress
 * dialog.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.lease.api.LeaseApi;
import cn.raltero.uhome.module.lease.model.HouseDetail;
import cn.weldabex.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReserveActivity extends BaseActivity implements View.OnClickListener{
	
	private HouseDetail houseDetail; 
	private EditText contactInput;
	private EditText phoneInput;
	private EditText messageInput;
	private CustomProgressDialog progressDialog;
	private int houseId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_rent_reservation);
		Intent intent = getIntent();
		if (intent != null)  {
			// The extra key must match what the starting screen puts in; the id is copied out at
			// once so the submit step needs only houseId.
			houseDetail = (HouseDetail) intent.getSerializableExtra("houseDetaileBean");
			houseId = houseDetail.getId();
		}
		Button rButton=(Button)findViewById(R.id.RButton);
		Button lButton=(Button)findViewById(R.id.LButton);
		contactInput=(EditText)findViewById(R.id.reservate_contact);
		phoneInput=(EditText)findViewById(R.id.reservate_tel);
		messageInput=(EditText)findViewById(R.id.message_edt);
		lButton.setText("求租");
		lButton.setOnClickListener(this);
		rButton.setText(R.string.submit2);
		rButton.setVisibility(View.VISIBLE);
		rButton.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RButton:
			// Contact name and phone are required; an empty one shows a toast and stops before any
			// dialog or request, while the message field may stay empty.
			if(StringUtil.isEmpty(contactInput.getText().toString())){
				this.showToast("请输入联系人的姓名！");
				break;
			}
			if(StringUtil.isEmpty(phoneInput.getText().toString())){
				this.showToast("请输入您的联系电话！");
				break;
			}
			// 发起请求 提交租房信息
			progressDialog = CustomProgressDialog.createDialog(
					this, true, "正在提交求租信息...");
			progressDialog.show();
			List params = new ArrayList();
			// The request is given its values in this order: house id, contact name, phone,
			// message.
			params.add(houseId);
			params.add(contactInput.getText().toString());
			params.add(phoneInput.getText().toString());
			params.add(messageInput.getText().toString());
			
			this.sendRequest(LeaseApi.getInstance(), 24006, params);
			break;
		case R.id.LButton:
			finish();
			break;
		default:
			break;
		}
	}
	
	/*
	 * ****************UI controller handle functions********
	 */
	
	/**
	 * 控制器回调方法，响应处理异步请求返回的数据
	 */
	@Override
	protected final void handleResult(ApiRequest request, ApiResponse response) {
		super.handleResult(request, response);
		// The request code is not checked, since 24006 is the only request this activity sends.
		if (response.getResultCode() == 0) {
			// 展示租房预约成功信息
			showToastWithDelay(response.getMessage(), new ReserveResultListener(this, (byte) 0));
		} else {
			showErrorToast(response.getMessage());
		}
		// Dismissed on success and failure alike; the dialog is created just before the request in
		// onClick.
		progressDialog.dismiss();
	}
	
}
