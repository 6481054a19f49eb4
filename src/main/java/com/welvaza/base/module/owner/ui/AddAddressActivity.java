/*
 * Form screen that creates a delivery address or edits one passed in as the extr_address_info
 * extra, checks the inputs, and sends add (3015), update (3032) or delete (3013) requests through
 * UserService. The extr_from extra, default 1, selects a mode: 0 or FROM_FRIST_TIME shows the
 * set-default checkbox and the save-and-use label, plus a delete button when editing. On success
 * in that mode it returns the built AddressInfo with ADD_ADDRESS_RESULT_CODE; otherwise it returns
 * result code 0.
 */
package com.welvaza.base.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.module.owner.model.AddressInfo;
import com.welvaza.base.module.owner.request.UserService;

import java.util.HashMap;
import java.util.Map;

/**
 * @Fuction:添加地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	/** 地址 **/
	private EditText adressEditText;
	/** 手机号码 **/
	private EditText phoneEditText;
	/** 姓名 **/
	private EditText nameEditText;
	/** 地址 **/
	private AddressInfo addressInfo;
	/** 设置为默认地址 **/
	private CheckBox checkbox_default;
	/** 来自第一次保存地址 **/
	public static final int FROM_FRIST_TIME = 12820;
	/** 来源 **/
	private int from;
	/** 添加地址返回码 **/
	public static final int ADD_ADDRESS_RESULT_CODE = 111001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResource.Layout.owner_add_address);

		adressEditText = (EditText) findViewById(AppResource.Id.adress);
		phoneEditText = (EditText) findViewById(AppResource.Id.phone);
		nameEditText = (EditText) findViewById(AppResource.Id.user_name);
		checkbox_default = (CheckBox) findViewById(AppResource.Id.default_address);
		Button button = (Button) findViewById(AppResource.Id.LButton);
		// With the default of 1, the default checkbox and the delete button stay hidden; a caller
		// must pass 0 or FROM_FRIST_TIME to show them.
		from = getIntent().getIntExtra("extr_from", 1);
		// 默认标题
		button.setText(AppResource.Str.add_address);
		// 编辑地址传入数据
		if (getIntent().getSerializableExtra("extr_address_info") != null) {
			// A non-null extra switches the screen into edit mode; otherwise addressInfo stays
			// null, which the save step uses to choose add or update.
			addressInfo = (AddressInfo) getIntent().getSerializableExtra("extr_address_info");
			// 编辑模式标题
			button.setText(AppResource.Str.edit_address);
			nameEditText.setText(addressInfo.contactName);
			phoneEditText.setText(addressInfo.contactPhone);
			adressEditText.setText(addressInfo.address);
			// Moves each cursor to the end of its prefilled text.
			nameEditText.setSelection(nameEditText.getText().toString().length());
			phoneEditText.setSelection(phoneEditText.getText().toString().length());
			adressEditText.setSelection(adressEditText.getText().toString().length());
			// The delete button is wired only here, so RButton clicks in onClick always have a
			// non-null addressInfo.
			if (from == FROM_FRIST_TIME || from == 0) {
				checkbox_default.setChecked(addressInfo.isDefault == 1 ? true : false);
				findViewById(AppResource.Id.layout_set_default).setVisibility(View.VISIBLE);
				Button rightButton = (Button) findViewById(AppResource.Id.RButton);
				rightButton.setText(getString(AppResource.Str.delete));
				rightButton.setTextColor(getResources().getColor(AppResource.Color2.color_theme));
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setOnClickListener(this);
				((TextView) findViewById(AppResource.Id.btn_save)).setText(getString(AppResource.Str.save_and_use));
			}
		} else {
			if (from == FROM_FRIST_TIME || from == 0) {
				((TextView) findViewById(AppResource.Id.btn_save)).setText(getString(AppResource.Str.save_and_use));
				findViewById(AppResource.Id.layout_set_default).setVisibility(View.VISIBLE);
			}
		}
		button.setOnClickListener(this);
		findViewById(AppResource.Id.btn_save).setOnClickListener(this);
		initLoadingDialog(AddAddressActivity.this, false, AppResource.Str.creating);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == AppResource.Id.LButton) {
			finish();
		} else if (view.getId() == AppResource.Id.RButton) {//删除
			// Delete sends only the id and shows no loading dialog.
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("id", Integer.toString(addressInfo.id));
			processNetworkRequest(UserService.getInstance(), 3013, reqMap);
		} else if (view.getId() == AppResource.Id.btn_save) {//保存
			if (validateInput()) {
				showLoadingDialog();
				Map<String, String> reqMap = new HashMap<String, String>();
				reqMap.put("address", adressEditText.getText().toString());
				reqMap.put("contactName", nameEditText.getText().toString());
				reqMap.put("contactPhone", phoneEditText.getText().toString());
				// isDefault is sent only in the default-capable mode; in other modes the request
				// carries no default flag.
				if (FROM_FRIST_TIME == from || from == 0) {
					reqMap.put("isDefault", checkbox_default.isChecked() ? "1" : "0");
				}
				// An existing address sends update 3032 with its id; a new one sends add 3015.
				if (addressInfo != null) {
					reqMap.put("id", "" + addressInfo.id);
					processNetworkRequest(UserService.getInstance(), 3032, reqMap);
				} else {
					processNetworkRequest(UserService.getInstance(), 3015, reqMap);
				}
			}

		}
	}

	/**
	 * 保存前验证
	 * 
	 * @return 是否正确
	 */
	private boolean validateInput() {
		// Checks run in order: name, phone, phone length, address, and the first failure shows its
		// toast. For example, phone "1380013" fails because 7 < 11; any length of 11 or more
		// passes.
		if (TextUtils.isEmpty(nameEditText.getText().toString())) {
			showToast(AppResource.Str.input_address_user_tip);
		} else if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
			showToast(AppResource.Str.input_address_phone_tip);
		} else if (phoneEditText.getText().toString().length() < 11) {
			showToast(AppResource.Str.input_num_tip);
		} else if (TextUtils.isEmpty(adressEditText.getText().toString())) {
			showToast(AppResource.Str.input_address_tip);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 处理页面返回数据
	 */
	@Override
	protected void handleResponse(Request request, Response response) {
		// The message is shown and the dialog dismissed for every response; a failure leaves the
		// screen open.
		super.handleResponse(request, response);
		showMessage(response.getResultDesc());
		dismissLoadingDialog();

		// 处理成功
		if (response.getResultCode() == 0) {
			if (FROM_FRIST_TIME == from || from == 0) {
				switch (request.getRequestId()) {
				case 3015:
				case 3032:
					Intent datatIntent = new Intent(AddAddressActivity.this, AddressListActivity.class);
					
					// The result is rebuilt from the current fields, not from the server reply.
					AddressInfo addressInfo = new AddressInfo();
					addressInfo.address = adressEditText.getText().toString();
					addressInfo.contactName = nameEditText.getText().toString();
					addressInfo.contactPhone = phoneEditText.getText().toString();
					addressInfo.isDefault = checkbox_default.isChecked() ? 1 : 0;
					// Editing keeps the existing id; an add takes its id from the result data only
					// when that is an Integer, and otherwise the id stays 0.
					if (this.addressInfo != null) {
						addressInfo.id = this.addressInfo.id;
					} else if (response.getResultData() != null && response.getResultData() instanceof Integer) {
						// ID由接口返回
						addressInfo.id = (Integer) response.getResultData();
					}

					Bundle data = new Bundle();
					data.putSerializable("extra_data1", addressInfo);
					datatIntent.putExtras(data);
					
					setResult(ADD_ADDRESS_RESULT_CODE, datatIntent);
					finish();
					return;
				case 3013:
					// Result code 111002 is set only when the passed-in record has needRefresh
					// set; otherwise the screen closes without setting a result.
					if (this.addressInfo.needRefresh) {
						setResult(111002, new Intent());
					}
					finish();
					return;
				default:
					break;
				}
			}
			// Reached on success outside the default-capable mode, and for request codes not
			// handled above.
			setResult(0, new Intent(this, AddressListActivity.class));
			finish();
		}

	}
}
