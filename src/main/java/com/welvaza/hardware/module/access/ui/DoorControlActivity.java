/*
 * Door-opening screen: it loads the user's doors, shows them in a drag view and opens the chosen
 * one, through server request 18003 for common-category doors and through OpenDoorPresenter for
 * all others. requestDoorList asks for the list; onResult refills doorList, creates the presenter
 * on the first non-empty list and toggles the empty layout. Each common-door attempt stores
 * pendingDoorId, which onResult and onError use as the key for failure counts in DoorErrorTracker;
 * past a limit, server and open errors show a non-cancelable dialog and send an 18007 record. The
 * presenter follows onResume, onPause and onDestroy.
 */
package com.welvaza.hardware.module.access.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.AppVersionUtils;
import cn.raltero.framework.util.NetworkUtils;

import com.android.volley.k;
import com.android.volley.r;
import com.android.volley.s;
import com.android.volley.t;
import com.raltero.analysis.event.EventCode;
import com.raltero.door.model.DoorDevice;
import com.raltero.door.type.DoorCategory;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.helper.SoundPlayer;
import com.welvaza.base.user.UserManager;
import com.welvaza.hardware.AppResources;
import com.welvaza.hardware.module.access.model.DoorInfo;
import com.welvaza.hardware.module.access.opendoor.OpenDoorPresenter;
import com.welvaza.hardware.module.access.processor.AccessProcessor;
import com.welvaza.hardware.module.access.store.BlueDoorStore;
import com.welvaza.hardware.module.access.store.DoorErrorTracker;
import com.welvaza.hardware.module.access.view.DoorHintView;
import com.welvaza.hardware.module.access.view.MyDragView;
import com.welvaza.hardware.module.access.view.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门禁首页Activity
 */
public class DoorControlActivity extends BaseActivity implements View.OnClickListener,
        OpenDoorPresenter.OpenDoorHost {
    private static final String TAG = "DoorControlActivity";

    /**
     * Refilled in place on every door-list result rather than replaced, and handed both to the
     * drag view and, as an intent extra, to the common-door settings screen.
     */
    private ArrayList<DoorInfo> doorList;
    /**
     * Null until the first non-empty door list arrives; stop() in onDestroy ends it.
     */
    private OpenDoorPresenter doorController;
    private DoorHintView hintView;

    // view
    private MyDragView dragView;
    private TextView commonDoorView;
    private RelativeLayout titleLayout;
    private Button leftButton;
    private Button rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.access_open_door);
        initViews();
    }

    private void initViews() {
        dragView = (MyDragView) findViewById(AppResources.id.dragView);
        commonDoorView = (TextView) findViewById(AppResources.id.set_common_door);
        titleLayout = (RelativeLayout) findViewById(AppResources.id.title_layout);
        leftButton = (Button) findViewById(AppResources.id.LButton);
        rightButton = (Button) findViewById(AppResources.id.RButton);

        TextView title = (TextView) findViewById(AppResources.id.title);
        // 128 falls in the upper branch: black text, the btn_back icon and alpha 128, with the
        // divider still hidden because only 255 shows it.
        applyTitleAlpha(128);
        commonDoorView.setOnClickListener(this);
        commonDoorView.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        leftButton.setText(this.getResources().getString(AppResources.string.setting));
        leftButton.setTextAppearance(this, AppResources.style.Txt_1_R_32_1);
        title.setTextColor(this.getResources().getColor(AppResources.color.gray1));
        rightButton.setOnClickListener(this);
        rightButton.setText(this.getResources().getString(AppResources.string.open_door_sound1));
        rightButton.setTextColor(this.getResources().getColor(AppResources.color.gray1));
        rightButton.setVisibility(View.VISIBLE);

        dragView.setDragViewCallBackInterface(new MyDragView.DragCallback() {
            @Override
            public void onVisibilityChanged(int visibility) {
                // The common-door button mirrors the drag view's visibility; the bottom limit is
                // recomputed through the handler rather than inline, so the button's position is
                // read on a later message.
                commonDoorView.setVisibility(visibility);
                if (visibility == View.VISIBLE) {
                    bottomLimitHandler.sendEmptyMessage(0);
                } else if (visibility == View.GONE) {
                    rightButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDoorSelected(DoorInfo data) {
                AnalysisHelper.recordEvent(DoorControlActivity.this, EventCode.OP);
                // Common doors are opened entirely through the server request; only other
                // categories reach the presenter.
                if (openCommonDoor(data)) {
                    return;
                }

                if (doorController != null) {
                    doorController.openDoor(data);
                }
            }

            @Override
            public void onDragLocked(boolean locked) {
                // While the common-door button is shown, it stays disabled for as long as the drag
                // view reports a lock.
                if (DoorControlActivity.this.commonDoorView.getVisibility() == View.VISIBLE) {
                    DoorControlActivity.this.commonDoorView.setEnabled(!locked);
                }
            }
        });

        hintView = new DoorHintView(this);
        hintView.setOnFinishedListener(new DoorHintView.OnFinishedListener() {
            @Override
            public void onFinished() {
                // After the hint finishes, the drag view is moved and its bottom limit recomputed,
                // as when the common-door button becomes visible.
                dragView.moveTo(1);
                bottomLimitHandler.sendEmptyMessage(0);
            }
        });

        // The hint is dismissed right after it is set up.
        dismissHint();

        requestDoorList();

        // onResult clears and refills this list, so it has to exist before the first door-list
        // result is delivered.
        doorList = new ArrayList<DoorInfo>();
    }

    /**
     * Returns true for every common-category door, even offline when only a toast is shown, so the
     * caller never falls through to the presenter for such doors.
     */
    private boolean openCommonDoor(DoorInfo door) {
        boolean common = DoorDevice.toCategory(door.deviceType, "" + door.doorType)
                == DoorCategory.DOORCATEGORY_UHOME_COMMON;
        if (common) { // 公共门
            if (NetworkUtils.isNetworkAvailable(this)) {
                SoundPlayer.playDoor();
                showLoading(DoorControlActivity.this, true, "正在开门哦  请等一下下...");
                lockLoadingDialog();

                try {
                    // onResult and onError parse this body back from the request to build the
                    // 18007 record, so the doorId and doorIdStr keys must stay.
                    final JSONObject jsonObject = new JSONObject();
                    UserInfo info = UserManager.getInstance().getUserInfo();
                    jsonObject.put("userId", info.userId);
                    jsonObject.put("custId", info.custId);
                    jsonObject.put("doorId", String.valueOf(door.doorId));
                    jsonObject.put("communityId", door.communityId);
                    jsonObject.put("doorIdStr", door.doorIdStr);
                    jsonObject.put("appVersion", AppVersionUtils.getAppVersion(this));
                    jsonObject.put("appType", "1");
                    sendRequest(AccessProcessor.getInstance(this),
                            18003, jsonObject.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Set even when building the body threw and nothing was sent; the result and error
                // handlers key their failure counters by this id.
                pendingDoorId = door.doorId;

            } else {
                showToast(AppResources.string.not_net_please_setting);
            }

            return true;
        } else {
            return false;
        }
    }

    private void dismissHint() {
        if (hintView != null) {
            hintView.dismiss();
        }
    }

    /**
     * Values 0 to 127 use the light style with the buttons' alpha at 255 minus the value, so 0 is
     * fully opaque white; 128 to 255 use the dark style with the value itself as alpha; anything
     * outside 0 to 255 only hides the divider.
     */
    @TargetApi(16)
    private void applyTitleAlpha(int alpha) {
        findViewById(AppResources.id.line).setVisibility(View.INVISIBLE);
        if (alpha >= 0 && alpha <= 127) {
            Drawable drawable = getResources().getDrawable(AppResources.drawable.btn_back_common_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftButton.setCompoundDrawables(drawable, null, null, null);
            leftButton.setTextColor(Color.WHITE);
            rightButton.setTextColor(Color.WHITE);
            leftButton.setAlpha(255 - alpha);
            rightButton.setTextColor(Color.argb(255 - alpha, 255, 255, 255));
        } else if (alpha > 127 && alpha <= 255) {
            Drawable drawable = getResources().getDrawable(AppResources.drawable.btn_back);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftButton.setCompoundDrawables(drawable, null, null, null);
            leftButton.setTextColor(Color.BLACK);
            rightButton.setTextColor(Color.BLACK);
            leftButton.setAlpha(alpha);
            rightButton.setTextColor(Color.argb(alpha, 0, 0, 0));
            if (alpha == 255) {
                findViewById(AppResources.id.line).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the door list each time the screen comes back, for example from a settings
        // screen; an existing presenter is kept.
        requestDoorList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.id.LButton) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, AppResources.anim.slide_out_to_bottom);
        } else if (id == AppResources.id.RButton) {
            startActivity(new Intent(this, DoorSettingActivity.class));
        } else if (id == AppResources.id.set_common_door) {
            // An ArrayList goes through the Serializable overload of putExtra, so every DoorInfo
            // in it must be serializable.
            Intent intent = new Intent(this, OpenDoorSettingActivity.class);
            intent.putExtra("extra_data1", doorList);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (doorController != null) {
            // Stops the presenter before the base class tears the activity down.
            doorController.stop();
        }
        super.onDestroy();
    }

    /**
     * Online, request 18001 is sent with the user's custId; offline, 18002 is sent silently with
     * no parameters, and onResult handles both the same way.
     */
    private void requestDoorList() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("custId", UserManager.getInstance().getUserInfo().custId);
            sendRequest(AccessProcessor.getInstance(this), 18001,
                    params);
        } else {
            sendRequestSilently(AccessProcessor.getInstance(this),
                    18002, null);
        }
    }

    @Override
    protected void onResult(Request request, Response response) {
        super.onResult(request, response);
        switch (request.getRequestCode()) {
            /*
             * 门禁 : 获取门禁列表数据
             */
            case 18001:
            case 18002: {
                if (response.getCode() == 0) {
                    // The unchecked cast needs an ArrayList; another List type would throw
                    // ClassCastException.
                    if (response.getData() != null && response.getData() instanceof List) {
                        ArrayList<DoorInfo> list = (ArrayList<DoorInfo>) response.getData();
                        // An empty result clears the list and skips setDoors; the view toggling
                        // below then hides the drag view.
                        doorList.clear();
                        if (list != null && list.size() > 0) {
                            doorList.addAll(list);
                            dragView.setDoors(doorList);
                            // The presenter and its door search start only once; later lists
                            // update doorList in place without restarting the search.
                            if (doorController == null) {
                                doorController = new OpenDoorPresenter(this, true);
                                doorController.startDoorSearch(doorList);
                            }
                        }

                        // Both request codes toggle the same three views: with no doors the empty
                        // layout shows and the drag view and common-door button hide, otherwise
                        // the reverse.
                        if (request.getRequestCode() == 18001) {
                            if (doorList.size() == 0) {
                                findViewById(AppResources.id.layout_empty).setVisibility(View.VISIBLE);
                                dragView.setVisibility(View.GONE);
                                commonDoorView.setVisibility(View.GONE);
                            } else {
                                findViewById(AppResources.id.layout_empty).setVisibility(View.GONE);
                                commonDoorView.setVisibility(View.VISIBLE);
                                dragView.setVisibility(View.VISIBLE);
                            }
                        } else if (request.getRequestCode()
                                == 18002) {
                            if (doorList.size() == 0) {
                                findViewById(AppResources.id.layout_empty).setVisibility(View.VISIBLE);
                                dragView.setVisibility(View.GONE);
                                commonDoorView.setVisibility(View.GONE);
                            } else {
                                findViewById(AppResources.id.layout_empty).setVisibility(View.GONE);
                                commonDoorView.setVisibility(View.VISIBLE);
                                dragView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // A failed 18001 falls back to a silent 18002. Code 4004 shows no toast.
                    if (request.getRequestCode() == 18001) {
                        sendRequestSilently(AccessProcessor.getInstance(this),
                                18002, null);
                    }
                    if (response.getCode() != 4004) {
                        showToast(response.getMessage());
                    }
                }
                break;
            }

            case 18003: {
                // The loading dialog closes for every response code; codes other than 0 and -1 do
                // nothing more.
                hideLoading();
                if (response.getCode() == 0) {
                    // A successful open resets all failure counters, not only those kept for
                    // pendingDoorId.
                    DoorErrorTracker.getInstance().clearAll();

                    String errorMsg = "";
                    doorController.onOpenSuccess(errorMsg);
                    // The open code and the action report go out only while a network is
                    // available.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        // to server
                        doorController.sendOpenDoorCode();
                        doorController.startActionReport();
                    }
                } else if (-1 == response.getCode()) {
                    // The original request body is parsed back to supply door fields for the
                    // record; a parse failure leaves obj null, and sendOpenRecord then sends
                    // nothing.
                    String datas = (String) request.getBody();
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(datas);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // A non-empty data string counts as an open error, anything else as a server
                    // error; each has its own counter and its own dialog text once the limit for
                    // pendingDoorId is passed.
                    if (response.getData() != null && !TextUtils.isEmpty((String) response.getData())) {
                        DoorErrorTracker.getInstance().recordOpenError(pendingDoorId);
                        if (DoorErrorTracker.getInstance().isOpenErrorExceeded(pendingDoorId)) {
                            TipDialog dialog = new TipDialog(this, "手机开门出现问题，建议您：",
                                    "1，使用门禁卡、密码开门，或呼叫管理处开门；\n" +
                                    "2、致电联系管理处反馈，方便您下次使用。");
                            dialog.setCancelable(false);
                            dialog.show();

                            sendOpenRecord(obj);
                        } else {
                            showToast("手机开门出错了，请再次点击开门试试");
                        }
                    } else {
                        DoorErrorTracker.getInstance().recordServerError(pendingDoorId);

                        if (DoorErrorTracker.getInstance().isServerErrorExceeded(pendingDoorId)) {
                            TipDialog dialog = new TipDialog(this, "很抱歉，手机开门出现问题，建议您：",
                                    "使用门禁卡、密码开门，或呼叫管理处开门。");
                            dialog.setCancelable(false);
                            dialog.show();

                            sendOpenRecord(obj);

                        } else {
                            showToast("手机开门出错了，请再次点击开门试试");
                        }
                    }
                }
            }
            break;

            case 18004: {
                if (response.getCode() == 0) {
                    // A successful 18004 clears the door data held by BlueDoorStore.
                    BlueDoorStore.clearDoorData(this);
                }
            }
            break;
        }
    }

    /**
     * Door id of the latest common-door attempt and the key for all DoorErrorTracker counts; it
     * stays 0 until the first attempt.
     */
    long pendingDoorId;

    /**
     * Builds the 18007 record from the user's ids and the door fields of the failed 18003 body;
     * optString gives an empty string for a missing key, and a null or empty obj sends nothing.
     */
    private void sendOpenRecord(JSONObject obj) {
        if (obj == null || obj.length() == 0) {
            return;
        } else {
            try {
                UserInfo info = UserManager.getInstance().getUserInfo();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", info.userId);
                jsonObject.put("custId", info.custId);
                jsonObject.put("doorId", obj.optString("doorId"));
                jsonObject.put("doorIdStr", obj.optString("doorIdStr"));
                jsonObject.put("appType", "1");


                sendRequest(AccessProcessor.getInstance(this),
                        18007, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onError(Request request, Response response) {
        t error = response.getError();
        // Errors of type k or s on request 18003 count as network failures for pendingDoorId; type
        // r counts as a server failure, handled like the server-error branch of onResult.
        final boolean foregroundRequest = (error instanceof k) || (error instanceof s);
        if (foregroundRequest && 18003 == request.getRequestCode()) {
            hideLoading();
            DoorErrorTracker.getInstance().recordNetworkError(pendingDoorId);
            if (DoorErrorTracker.getInstance().isNetworkErrorExceeded(pendingDoorId)) {
                showToast("当前网络不稳定");
            } else {
                showToast("手机开门出错了，请再次点击开门试试");
            }
        } else if (error instanceof r && 18003 == request.getRequestCode()) {
            hideLoading();
            String datas = (String) request.getBody();
            JSONObject obj = null;
            try {
                obj = new JSONObject(datas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DoorErrorTracker.getInstance().recordServerError(pendingDoorId);

            if (DoorErrorTracker.getInstance().isServerErrorExceeded(pendingDoorId)) {
                TipDialog dialog = new TipDialog(this, "很抱歉，手机开门出现问题，建议您：",
                    "使用门禁卡、密码开门，或呼叫管理处开门。");
                dialog.setCancelable(false);
                dialog.show();

                sendOpenRecord(obj);

            } else {
                showToast("手机开门出错了，请再次点击开门试试");
            }

        } else {
            // Every other error, including these types on other request codes, goes to the base
            // handler.
            super.onError(request, response);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded only once the presenter exists.
        if (doorController != null) {
            doorController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (doorController != null) {
            doorController.pause();
        }
    }


    /**
     * 刷新UI的handler
     */
    Handler bottomLimitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Caps the drag at one item height above the common-door button: a button top at
            // screen y 1500 with items 200 high gives a limit of 1300.
            int[] location = new int[2];
            commonDoorView.getLocationOnScreen(location);
            int maxHeight = location[1] - dragView.getDragItemHeight();
            dragView.setBottomLimit(maxHeight);
        }
    };
}
