/*
 * Lists the user's delivery addresses and lets the user pick one. Each load reads the mode from
 * the intent, shows a progress dialog and sends action 3012; the response fills or refreshes the
 * adapter. In mode 0 a row tap marks that address as the default locally and sends action 3014. In
 * mode 100 a tap returns the address to the caller, and any other mode ignores taps. The right
 * button toggles the adapter's edit mode, and the footer row opens AddAddressActivity; a result
 * code of 0 from it reloads the list.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.orders.ui.FirmOrderActivity;
import cn.raltero.uhome.module.owner.adapter.AddressAdapter;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.owner.model.AddressEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView listView;
    AddressAdapter adapter;
    /**
     * Handed to the adapter as the listener for actions on single rows.
     */
    View.OnClickListener itemActionListener = new AddressActionListener(this);
    ArrayList addresses;
    CustomProgressDialog progressDialog;
    View footerView;
    /**
     * 0 makes a tap set the default and 100 makes a tap return the address; other values make taps
     * do nothing. Missing extras fall back to 0.
     */
    int mode;

    // Sends the request that deletes an address
    static ApiRequest requestDeleteAddress(AddressManagerActivity activity, RequestProcessor processor, Object param) {
        // The param must be an Integer address id, because the 3013 response reads it back from
        // the request to find the row to remove.
        return activity.sendRequest(processor, 3013, param);
    }

    @SuppressWarnings("unchecked")
    private void loadAddresses() {
        if (getIntent().getExtras() != null) {
            mode = getIntent().getExtras().getInt("extra_data1");
        } else {
            mode = 0;
        }
        // A new dialog is made on every load; handleResponse and onItemClick use this field, so a
        // load must run before either of them.
        progressDialog = CustomProgressDialog.createDialog(this, false, R.string.loading);
        progressDialog.show();
        sendRequest(OwnerApi.getInstance(), 3012, null);
    }

    @SuppressWarnings("unchecked")
    @Override protected final void handleResponse(final ApiRequest req, final ApiResponse rsp) {
        super.handleResponse(req, rsp);
        // Dismissed for every action, including deletes that never showed it.
        progressDialog.dismiss();
        switch (req.getActionId()) {
            case 3012://获取全部地址请求
                // A failed load shows nothing and keeps the list already shown.
                if (rsp.getCode() == 0) {
                    addresses = (ArrayList) rsp.getData();
                    // The adapter is made once, and later loads only swap its data.
                    if (adapter == null) {
                        adapter = new AddressAdapter(this, addresses, itemActionListener);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setData(addresses);
                    }
                }
                break;
            case 3014://更新默认地址请求
                // The default flags already changed in onItemClick are kept when this update
                // fails; only the message is shown.
                if (rsp.getCode() != 0) {
                    showMessage(rsp.getMessage());
                }
                break;
            case 3013://删除地址请求
                if (rsp.getCode() == 0) {
                    boolean defaultDel = false;
                    int id = (Integer) req.getParam();
                    // Only the first entry with a matching id is removed.
                    for (Iterator it = addresses.iterator(); it.hasNext();) {
                        AddressEntry entry = (AddressEntry) it.next();
                        if (entry.id == id) {
                            if (entry.isDefault == 1) {
                                defaultDel = true;
                            }
                            it.remove();
                            break;
                        }
                    }
                    // Example: with A (default), B and C, deleting A makes B the default in this
                    // local list only; no update request is sent.
                    if (defaultDel) {
                        if (addresses.size() > 0) {
                            ((AddressEntry) addresses.get(0)).isDefault = 1;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showMessage(rsp.getMessage());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is also 0, so backing out of AddAddressActivity reloads the list just as
        // a successful save does.
        if (resultCode == 0) {
            loadAddresses();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_page_with_lv);
        Button leftButton = (Button) findViewById(R.id.LButton);
        leftButton.setText(R.string.delivery_address);
        leftButton.setOnClickListener(this);
        Button rightButton = (Button) findViewById(R.id.RButton);
        rightButton.setText(R.string.edit);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        // Common padding on the left, top and right sides, none at the bottom.
        listView.setPadding(getResources().getDimensionPixelSize(R.dimen.common_padding_2), getResources()
                .getDimensionPixelSize(R.dimen.common_padding_2), getResources()
                .getDimensionPixelSize(R.dimen.common_padding_2), 0);
        listView.setOnItemClickListener(this);
        //新增地址
        footerView = LayoutInflater.from(this).inflate(R.layout.owner_address_item, listView, false);
        TextView tv = (TextView) footerView.findViewById(R.id.name);
        tv.setTextColor(getResources().getColor(R.color.green));
        tv.setText(R.string.add_address);
        tv.setOnClickListener(this);
        listView.addFooterView(footerView);
        loadAddresses();
    }

    //监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LButton:
                finish();
                break;
            case R.id.RButton:
                // Before the first load there is no adapter, so the button does nothing.
                if (adapter != null) {
                    boolean editing = adapter.isEditing();
                    // Leaving edit mode restores the edit label and the add footer; entering it
                    // shows the ok label and hides the footer.
                    if (editing) {//编辑中
                        ((Button) v).setText(R.string.edit);
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        ((Button) v).setText(R.string.ok);
                        footerView.setVisibility(View.GONE);
                    }
                    adapter.toggleEditMode();
                }
                break;
            case R.id.name://新增地址
                Intent addIntent = new Intent(this, AddAddressActivity.class);
                startActivityForResult(addIntent, 100);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check also skips the footer row, whose position equals the list size.
        if (addresses != null && addresses.size() > position) {
            if (mode == 0) {//地址管理模式
                // Example: tapping position 2 of three addresses gives the flags 0, 0, 1 before
                // the request is sent.
                for (int i = 0; i < addresses.size(); i++) {
                    if (i == position) {
                        ((AddressEntry) addresses.get(i)).isDefault = 1;
                    } else {
                        ((AddressEntry) addresses.get(i)).isDefault = 0;
                    }
                }
                adapter.notifyDataSetChanged();
                progressDialog.show();
                sendRequest(OwnerApi.getInstance(), 3014, addresses.get(position));
            } else if (mode == 100) {
                Intent intent = new Intent(this, FirmOrderActivity.class);
                // AddressEntry must be Serializable for this cast to work.
                intent.putExtra("extra_data1", (Serializable) addresses.get(position));
                this.setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

}
