/*
 * Shows the service templates of the current user's community as a grid and opens the create
 * screen for a tapped template. onCreate sets a global module code and registers for push
 * callbacks, and onDestroy undoes both. loadData sends request 60001, and handleResponse refills
 * the same templates list the adapter from setupViews shows, toggling the empty view. The right
 * button opens the history screen and clears the red-point mark. Push callbacks post a delayed
 * message whose handler re-reads that mark.
 */
package com.welvaza.propertybaseservice.module.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.raltero.uhome.UHomeApp;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.notice.store.RedPointManager;
import com.welvaza.base.notice.receiver.JPushReceiver;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.adapter.ServiceGridAdapter;
import com.welvaza.propertybaseservice.module.service.model.ServiceGridItem;
import com.welvaza.propertybaseservice.module.service.order.OrderApi;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTemplateHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, JPushReceiver.PushListener {

    /**
     * Taken from the intent and passed on unchanged to MyServiceHistoryActivity.
     */
    public String instCode;

    private GridView moduleGrid;

    /**
     * The adapter holds this same list instance, so replies clear and refill it in place rather
     * than replacing it.
     */
    private ArrayList<ServiceGridItem> templates = new ArrayList<ServiceGridItem>();

    private ServiceGridAdapter adapter;

    private TextView redPointView;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.appointment_list);
        // The module code stays set while this screen lives; onDestroy resets it to an empty
        // string.
        UHomeApp.currentModuleCode = "100700";
        instCode = getIntent().getStringExtra("params_instCode");
        // The listener added here is removed in onDestroy, which stops later push callbacks to a
        // closed screen.
        JPushReceiver.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UHomeApp.currentModuleCode = "";
        JPushReceiver.removeListener(this);
    }

    @Override
    protected void setupViews() {
        TextView rightTitle = (TextView) findViewById(AppResources.id.RButton);
        rightTitle.setText(getString(AppResources.string.myappointment));
        redPointView = (TextView) findViewById(AppResources.id.common_num);
        // The red point is sized to the x16 dimension in both width and height.
        redPointView.getLayoutParams().width = (int) getResources().getDimension(AppResources.dimen.x16);
        redPointView.getLayoutParams().height = (int) getResources().getDimension(AppResources.dimen.x16);
        // INVISIBLE rather than GONE keeps the badge's space in the layout when nothing is marked.
        redPointView.setVisibility(RedPointManager.getInstance().isMarked("RES_PROPERTY_SERVICE") ? View.VISIBLE : View.INVISIBLE);
        Button rightButton = (Button) findViewById(AppResources.id.RButton);
        Button leftButton = (Button) findViewById(AppResources.id.LButton);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setText(AppResources.string.property_service);
        rightButton.setText(AppResources.string.myappointment);
        moduleGrid = (GridView) findViewById(AppResources.id.moduleGrid);
        moduleGrid.setOnItemClickListener(this);
        adapter = new ServiceGridAdapter(UHomeApp.getAppContext(), templates);
        moduleGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData() {
        try {
            // The dialog shown here is dismissed at the start of handleResponse.
            createLoadingDialog(ServiceTemplateHomeActivity.this, true, AppResources.string.loading);
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("communityId", UserManager.getInstance().getUserInfo().communityId);
            sendRequest(OrderApi.getInstance(), 60001, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
            int id = v.getId();
            if (id == AppResources.id.RButton) {
                // Opening the history clears the mark and hides the badge with GONE.
                RedPointManager.getInstance().clearResCode("RES_PROPERTY_SERVICE");
                Intent intent = new Intent(ServiceTemplateHomeActivity.this, MyServiceHistoryActivity.class);
                intent.putExtra("params_instCode", instCode);
                startActivity(intent);
                findViewById(AppResources.id.common_num).setVisibility(View.GONE);
            } else if (id == AppResources.id.LButton) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (templates != null && templates.size() > position) {
            ServiceGridItem model = templates.get(position);
            // Items in state "9" do nothing when tapped.
            if(model.state.equals("9")){
                return;
            }
            Intent intent = new Intent();
            // Any non-null busiTypes list, empty included, opens the create screen with the item
            // under "extra_data1"; a null list shows a toast instead.
            if (model.busiTypes != null && model.busiTypes.size() >= 0) {
                intent.putExtra("extra_data1", model);
                intent.setAction("cn.raltero.uhome.action.APPOINTMENT_CREATE");
                startActivityForResult(intent, 100);
            } else {
                showToast("不存在该功能");
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        dismissLoadingDialog();
        // Any reply with a non-zero code shows the server's message as it is.
        if (response.getCode() == 0) {

            if (request.getRequestCode() == 60001) {
                if (response.getData() != null) {
                    templates.clear();
                    templates.addAll((ArrayList<ServiceGridItem>) response.getData());
                    if (templates != null && templates.size() > 0) {
                        findViewById(AppResources.id.normal_empty).setVisibility(View.GONE);
                    } else {
                        findViewById(AppResources.id.normal_empty).setVisibility(View.VISIBLE);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // When the data is null, the empty view is shown but the old items are left in
                    // the list.
                    findViewById(AppResources.id.normal_empty).setVisibility(View.VISIBLE);
                }
            }
        } else {
            showToast(response.getMessage());
        }
    }

    /**
     * Handler built with the constructing thread's looper, so redPointView is updated on that
     * thread rather than in the push callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                redPointView.setVisibility(RedPointManager.getInstance().isMarked("RES_PROPERTY_SERVICE") ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };

    @Override
    public void onMessage(String failTag, Object e1) {
        // Both push callbacks post what=0 after 300 ms; each event queues its own message, and
        // each re-reads the current mark.
        handler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onRefresh() {
        handler.sendEmptyMessageDelayed(0, 300);
    }
}
