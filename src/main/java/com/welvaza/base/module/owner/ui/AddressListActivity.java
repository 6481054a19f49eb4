/*
 * Shows the user's delivery addresses from UserService action 3012 and lets the user add, edit,
 * delete or set a default address. The integer `from` decides what an item tap does: in mode 12820
 * it returns the tapped address to the caller, and in mode 0 it confirms the choice and then posts
 * it with `winnerId` to WinnerRecordApi action 3039. Server replies arrive in onProcessUiResult,
 * keyed by action id, and change the `addresses` field that the click handlers read. Results from
 * AddAddressActivity come back through onActivityResult, which usually reloads the list.
 */
package com.welvaza.base.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.R;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.owner.adapter.AddressAdapter;
import com.welvaza.base.module.owner.model.AddressInfo;
import com.welvaza.base.module.owner.model.WinningRecordDetails;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.module.owner.request.WinnerRecordApi;
import com.welvaza.base.module.shareapp.dialog.ConfirmDialog;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	AddressAdapter addressAdapter;
	ArrayList<AddressInfo> addresses;
	/**
	 * Mode read from extra_data1, or 1 when the activity starts without extras; the values 12820,
	 * 0 and 1 select the tap, select and result behaviour below.
	 */
	int from;
	/**
	 * When nonzero, the loaded address with this id gets needRefresh set.
	 */
	int selectedAddressId;
	private ConfirmDialog dialog;
	/**
	 * Sent as winnerId in the 3039 request body.
	 */
	private String winnerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponent() {
		setContentView(R.layout.common_page_with_lv);
		Button btnLeft = (Button) findViewById(R.id.LButton);
		btnLeft.setText(R.string.delivery_address);
		btnLeft.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);

		Bundle bd = getIntent().getExtras();

		if (null != bd) {
			from = bd.getInt("extra_data1");
			// extra_data2 takes precedence, so winnerId is read only when extra_data2 is absent.
			if (bd.containsKey("extra_data2")) {
				selectedAddressId = bd.getInt("extra_data2");
			} else if (bd.containsKey("extra_data3")) {
				winnerId = bd.getString("extra_data3");
			}
		} else {
			from = 1;
		}
		// A full-width footer label that opens AddAddressActivity with request code 100, the same
		// code onEdit uses.
		TextView line = new TextView(this);
		line.setBackgroundColor(getResources().getColor(R.color.color_theme));
		line.setTextColor(getResources().getColor(R.color.white));
		line.setTextAppearance(this, R.style.Txt_W_R_32);
		line.setGravity(Gravity.CENTER);
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.x88)));
		line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddressListActivity.this,
						AddAddressActivity.class);
				i.putExtra("extr_from", from);
				startActivityForResult(i, 100);
			}
		});
		line.setText(getString(R.string.add_newaddress));
		((LinearLayout) findViewById(R.id.bg)).addView(line);

		listView.setSelector(getResources().getDrawable(
				R.drawable.listview_selector));
		listView.setDivider(getResources().getDrawable(R.color.more_light_gray));
		listView.setDividerHeight((int) getResources()
				.getDimension(R.dimen.x20));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {
				// Puts the tapped AddressInfo into the caller's own intent under extra_data1 and
				// closes.
				if (from == 12820) {
					Intent i = getIntent();
					i.putExtra("extra_data1",
							addresses.get(position));
					setResult(RESULT_OK, i);
					finish();
				} else if (from == 0) {
					dialog = new ConfirmDialog(AddressListActivity.this, "",
							new ConfirmDialog.ConfirmDialogListener() {

								@Override
								public void onConfirm() {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									// 提交中奖记录的配送地址
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("winnerId", winnerId);
										jsonObject
												.put("userId",
														UserManager.getInstance().getUserInfo().userId);
										jsonObject
												.put("reciveName",
														addresses
																.get(position).contactName);
										jsonObject
												.put("reciveTel",
														addresses
																.get(position).contactPhone);
										jsonObject
												.put("reciveAddr",
														addresses
																.get(position).address);

									} catch (JSONException e) {
										e.printStackTrace();
									}
									processNetAction(WinnerRecordApi.getInstance(),
											3039, jsonObject.toString());
								}

								@Override
								public void onCancel() {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							});
					dialog.show();
					dialog.setTitleText(getResources().getString(
							R.string.address_you_selected));
					dialog.addContent(
							AddressListActivity.this,
							addresses.get(position).address,
							R.style.Txt_G_R_32,
							getResources().getDimensionPixelSize(
									R.dimen.x10));
					dialog.setTips(
							getResources().getString(
									R.string.address_you_selected_tips_1),
							getResources().getString(
									R.string.address_you_selected_tips_2));
					// The dialog is not cancelable, so only the confirm or cancel callbacks
					// dismiss it.
					dialog.setCancelable(false);
				}

			}
		});

		// Created once here; initData and the delete and select handlers show it, and
		// onProcessUiResult dismisses it before checking the result.
		createLoadingDialog(this, true, R.string.loading);
	}

	@Override
	protected void initData() {
		showLoadingDialog();
		// Requests the list with no parameters; onActivityResult also calls this to reload.
		processNetAction(UserService.getInstance(), 3012, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.LButton) {
			goBack();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		// RESULT_OK is set only after a 111002 result; otherwise the activity finishes without
		// setting a result.
		if (addressChanged) {
			Intent i = new Intent();
			setResult(RESULT_OK, i);
		}
		finish();
	}

	private boolean addressChanged = false;

	private AddressAdapter.OnAddressActionListener adapterListener = new AddressAdapter.OnAddressActionListener() {

		@Override
		public void onEdit(AddressInfo ia) {
			Intent i = new Intent(AddressListActivity.this,
					AddAddressActivity.class);
			i.putExtra("extr_from", from);
			i.putExtra("extr_address_info", ia);
			startActivityForResult(i, 100);
		}

		@Override
		public void onDelete(AddressInfo ia) {
			// Only the id goes to the server; the local list changes when the 3013 reply returns
			// the deleted id.
			showLoadingDialog();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", Integer.toString(ia.id));
			processNetAction(UserService.getInstance(), 3013, params);

		}

		@Override
		public void onSelect(AddressInfo ia) {
			// Only mode 1 handles selection. The default flag is changed locally before the 3014
			// reply; for example, with ids 5, 7 and 9, selecting 7 gives isDefault values 0, 1 and
			// 0.
			if (from == 1) {
				for (int i = 0; i < addresses.size(); i++) {
					if (addresses.get(i).id == ia.id) {
						addresses.get(i).isDefault = 1;
					} else {
						addresses.get(i).isDefault = 0;
					}
				}
				addressAdapter.notifyDataSetChanged();
				showLoadingDialog();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("id", Integer.toString(ia.id));
				params.put("addressInfo", ia.address);
				processNetAction(UserService.getInstance(), 3014, params);
			}
		}
	};

	private void refreshAdapter() {
		// The adapter is built once with the current mode, and later loads pass it the new list.
		if (addressAdapter == null) {
			addressAdapter = new AddressAdapter(this, addresses,
					adapterListener, from);
			listView.setAdapter(addressAdapter);
		} else {
			addressAdapter.setData(addresses);
		}
	}

	@Override
	protected void onProcessUiResult(Request request, Response response) {

		super.onProcessUiResult(request, response);
		dismissLoadingDialog();
		// For a nonzero result code, the server's description is shown instead.
		if (response.getResultCode() == 0) {
			int id = request.getActionId();
			if (id == 3012) {
				if (response.getResultData() != null) {
					addresses = (ArrayList<AddressInfo>) response.getResultData();
					if (selectedAddressId != 0) {
						if (addresses != null) {
							for (AddressInfo ai : addresses) {
								// Only the address whose id matches selectedAddressId ends up with
								// needRefresh true; all the others are set to false.
								ai.needRefresh = (ai.id == selectedAddressId);
							}
						}
					}
				} else {
					// A null payload clears the list before refreshAdapter runs.
					addresses = null;
					showToast("无配送地址");
				}
				refreshAdapter();
			} else if (id == 3013) {
				if(response==null){
					return;
				}
				boolean needChangeDefaultAdd = false;
				// The reply payload is the deleted id; only the first address with that id is
				// removed.
				int deletedId = (Integer) response.getResultData();
				for (Iterator<AddressInfo> itr = addresses.iterator(); itr
						.hasNext();) {
					AddressInfo dia = itr.next();
					if (dia.id == deletedId) {
						if(dia.isDefault==1){
							needChangeDefaultAdd = true;
						}
						itr.remove();
						break;
					}
				}
				// If the removed address was the default, the first remaining one becomes the
				// default and is stored in UserInfo. For example, deleting default id 3 from ids
				// 3, 8 and 11 makes 8 the default. An empty list leaves everything unchanged.
				if (needChangeDefaultAdd) {
					if (addresses.size() > 0) {
						addresses.get(0).isDefault = 1;
						UserInfo ui = UserManager.getInstance().getUserInfo();
						ui.addressId = addresses.get(0).id;
						ui.defaultAddress = addresses.get(0).address;
						UserManager.getInstance().setUserInfo(ui);
					}
				}

				addressAdapter.notifyDataSetChanged();
			} else if (id == 3014) {
				showToast(response.getResultDesc());
			} else if (id == 3039) {
				// 修改地址
				WinningRecordDetails info = (WinningRecordDetails) response
						.getResultData();
				// The returned WinningRecordDetails goes back under winningRecordDetailsInfo with
				// result code 200, but only when the launching intent had extras; the activity
				// finishes in both cases.
				Intent i = getIntent();
				Bundle bd = i.getExtras();
				if (null != bd) {
					bd.putSerializable(
							"winningRecordDetailsInfo", info);
					i.putExtras(bd);
					setResult(200, i);
				}
				finish();
			}
		} else {
			showToast(response.getResultDesc());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 reloads the list.
		if ((resultCode == 0)) {
			initData();
		} else if (resultCode == 111001) {
			// In mode 0 a 111001 result reloads the list; in other modes it forwards the returned
			// intent with RESULT_OK and closes.
			if (from == 0) {
				initData();
			} else {
				if (null != data) {
					data.putExtra("extra_data1",
							data.getSerializableExtra("extra_data1"));
					setResult(RESULT_OK, data);
				}
				finish();
			}
		} else if (resultCode == 111002) {
			// A 111002 result with data reloads the list and makes goBack report RESULT_OK.
			if (null != data) {
				initData();
				addressChanged = true;
			}
		}
	}
}
