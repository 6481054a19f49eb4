/*
 * Lists elevators for the signed-in user and sends a floor command over Bluetooth when one is
 * picked. onCreate fills the grid from an online request (18005) or a local one (18006), chosen by
 * network state. onProcessFinished stores the returned ElevatorGroup in controlInfo and copies its
 * elevators into controlItems, the list the adapter shows. A grid tap goes through a Bluetooth
 * check, then a coarse-location request with code 110, then the floor picker opened from
 * onPermissionGranted; the chosen floor reaches OpenDoorPresenter through sendControlCommand,
 * which needs controlInfo from a finished load because its key goes with the command.
 */
package com.welvaza.hardware.module.access.ui;

import android.Manifest;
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
import cn.raltero.framework.util.NetworkUtil;

import com.raltero.permission.permission.Permission;
import com.raltero.view.dialog.ConfirmCallback;
import com.raltero.view.dialog.ConfirmDialog;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.user.UserManager;
import com.welvaza.hardware.AppResources;
import com.welvaza.hardware.module.access.adapter.ElevatorAdapter;
import com.welvaza.hardware.module.access.model.ElevatorGroup;
import com.welvaza.hardware.module.access.opendoor.OpenDoorPresenter;
import com.welvaza.hardware.module.access.processor.AccessProcessor;
import com.welvaza.hardware.module.access.view.FloorPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电梯控制
 */
public class ElevatorControlActivity extends BaseActivity implements OpenDoorPresenter.OpenDoorHost {

    private Button backButton;
    private TextView successView;
    private TextView failView;
    /**
     * Backing list handed to the adapter; updateItems clears and refills this same object so the
     * adapter sees the new rows.
     */
    private List<ElevatorGroup.ElevatorInfo> controlItems;
    private ElevatorAdapter adapter;
    private GridView gridView;
    //用于帮助绘制界面
    private ElevatorGroup controlInfo = null;
    private UserInfo userInfo = null;
    private OpenDoorPresenter controlHelper = null;
    /**
     * Elevator tapped before the permission request, read back in onPermissionGranted because the
     * permission result arrives in a separate callback.
     */
    private ElevatorGroup.ElevatorInfo selectedItem;
    /**
     * Display label of the last picked floor; the command itself carries the manufacturer floor
     * value instead.
     */
    private String selectedFloor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.elevator_control_activity);
        // initData must run before initViews, because the adapter is built around controlItems and
        // would otherwise be handed a null list.
        initData();
        initViews();
        loadControlData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any pending handler messages once the screen stops, so a queued hide of
        // successView does not run later.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        initLeftButton();
        initGridView();
        initStatusViews();
    }

    private void initStatusViews() {
        successView = (TextView)findViewById(AppResources.IdRes.elevator_control_success);
        failView = (TextView)findViewById(AppResources.IdRes.elevator_control_fail);
    }

    @Override
    protected void initData() {
        controlItems = new ArrayList<ElevatorGroup.ElevatorInfo>();
    }

    private void initLeftButton(){
        backButton = (Button)findViewById(AppResources.IdRes.LButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backButton.setText(getResources().getText(AppResources.StringRes.elevator_control));
    }

    private void initGridView(){
        //初始化门禁帮助
        controlHelper = new OpenDoorPresenter(this, false);
        gridView = (GridView)findViewById(AppResources.IdRes.elevator_control_grid_view);
        adapter = new ElevatorAdapter(this, controlItems,
                AppResources.LayoutRes.elevator_control_gridview_item);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectedItem is stored only on this branch; when Bluetooth is off the user is
                // offered to enable it and must tap the elevator again.
                if(controlHelper.isBluetoothEnabled()){
                    selectedItem = controlItems.get(position);
                    // Request code 110 is matched in onPermissionGranted, which continues to the
                    // floor picker.
                    checkPermissions(110, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
                }else{
                    showBluetoothDialog();
                }
            }
        });
    }

    private void showBluetoothDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // The boolean from enableBluetooth picks the success or failure toast; cancelling
                // leaves Bluetooth as it is.
                if (controlHelper.enableBluetooth()) {
                    showToast(AppResources.StringRes.open_blue_success);
                } else {
                    showToast(AppResources.StringRes.open_blue_fail);
                }
            }

            @Override
            public void onCancel() {
            }
        }, getResources().getString(AppResources.StringRes.dialog_title), getResources().getString(AppResources.StringRes.open_blue_tooth_content),
                getResources().getString(AppResources.StringRes.cancel), getResources().getString(AppResources.StringRes.ok), true);
        confirmDialog.show();
    }


    /**
     * 根据网络状态加载在线或离线控制
     */
    private void loadControlData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            //有网
            loadOnlineDoors();
        } else {
            //无网
            loadOfflineDoors();
        }
    }

    /**
     * 加载在线控制
     */
    private void loadOnlineDoors() {
        // Without user info no request is sent and the grid stays empty.
        userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null){
            JSONObject json = new JSONObject();
            try {
                json.put("userId", userInfo.userId);
                json.put("communityId", userInfo.communityId);
                json.put("doorId", "");
            } catch (JSONException e) {
                // A failed put is only logged; the request below is still sent with whatever
                // fields were added.
                e.printStackTrace();
            }
            // Like 18006, the reply's data is cast to ElevatorGroup in onProcessFinished.
            processNetworkAction(AccessProcessor.getInstance(this), 18005, json.toString());
        }
    }

    /**
     * 加载离线控制
     */
    private void loadOfflineDoors() {
        processLocalAction(AccessProcessor.getInstance(this), 18006, null);
    }

    private void showFloorDialog(final ElevatorGroup.ElevatorInfo info){
        final List<ElevatorGroup.ElevatorInfo.FloorInfo> floors = info.getFloors();
        //楼层选择对话框
        FloorPickerDialog dialog = new FloorPickerDialog(this, floors, new FloorPickerDialog.FloorSelectListener() {
            @Override
            public void onFloorSelected(int i) {
                // The picker reports an index into floors; the display label goes to selectedFloor
                // while getManufacturerFloor is what the command carries.
                selectedFloor = floors.get(i).getFloor();
                sendControlCommand(floors.get(i).getManufacturerFloor(), info);
            }
        });
        dialog.show();
    }

    /**
     * 发送控制命令
     */
    private void sendControlCommand(String floor, ElevatorGroup.ElevatorInfo item) {
        //开始搜索蓝牙
        ArrayList<ElevatorGroup> doorInfoList = new ArrayList<ElevatorGroup>();
        // The search is started with a list holding one new, empty ElevatorGroup rather than the
        // loaded controlInfo.
        ElevatorGroup elevatorGroup = new ElevatorGroup();
        doorInfoList.add(elevatorGroup);
        controlHelper.startDoorSearch(doorInfoList);

        // If no load has finished yet, the search still starts but no open command is sent.
        if (controlInfo != null) {
            controlHelper.openDoorWithInfo(floor, item, controlInfo.getKeyU(), "88888888");
        }
    }

    @Override
    protected void onProcessFinished(Request request, Response response) {
        super.onProcessFinished(request, response);
        // A null payload sets controlInfo to null and leaves the grid's current rows in place.
        controlInfo = (ElevatorGroup) response.getData();
        updateItems(controlInfo);
    }

    private void updateItems(ElevatorGroup group) {
        // A null group or an empty elevator list keeps the previous rows; for example a first load
        // of 3 elevators followed by an empty reply still shows 3. The adapter is notified either
        // way.
        if(group != null){
                List<ElevatorGroup.ElevatorInfo> infos = group.getElevators();
                if (infos != null && infos.size() > 0) {
                    controlItems.clear();
                    controlItems.addAll(infos);
                }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onProcessFailed(Request request, Response response) {
        super.onProcessFailed(request, response);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 100){
                if(successView != null && successView.getVisibility() == View.VISIBLE){
                    successView.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onPermissionGranted(Permission permission) {
        super.onPermissionGranted(permission);
        if (permission == null) {
            return;
        }

        // Only code 110 from the grid tap leads here, opening the floor picker for the elevator
        // saved at that tap.
        if (110 == permission.requestCode) {
            showFloorDialog(selectedItem);
        }
    }
}
