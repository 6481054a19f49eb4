/*
 * Shows a service-order form for a template passed in the launching intent and submits it.
 * loadData reads that template and closes the screen if it is missing. It may request time slots
 * (60008) and the form's attachment definitions (60002). The replies to these requests, and to the
 * 60003 submission, all return through handleResponse, which tells them apart by request code. The
 * business-type, date and slot pickers update selectedBusiType, dateView's text and the
 * BespeakOption kept as timesView's tag, and submitOrder reads those three back. That tag is the
 * one place the chosen slot lives, so the date picker, the slot popup, the auto-pick after 60008
 * and submission all read or reset it.
 */
package com.welvaza.propertybaseservice.module.service.ui;

import android.Manifest;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.ClickUtils;

import com.raltero.permission.permission.Permission;
import com.raltero.view.calendar.numberpicker.DateFormatType;
import com.raltero.view.calendar.numberpicker.NumberPickerDialog;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.base.ServiceTemplateNavigator;
import com.welvaza.propertybaseservice.module.service.base.ServiceTemplateTheme;
import com.welvaza.propertybaseservice.module.service.model.BespeakOption;
import com.welvaza.propertybaseservice.module.service.model.BusiType;
import com.welvaza.propertybaseservice.module.service.model.ServiceGridItem;
import com.welvaza.propertybaseservice.module.service.order.OrderApi;
import com.welvaza.propertybaseservice.module.service.view.popup.BusiTypePopup;
import com.welvaza.propertybaseservice.module.service.view.popup.TimeSlotPopup;
import com.jallatro.template.model.TemplateData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务预约提交
 */

public class ServiceSubmitActivity extends AbstractServiceOrderActivity {

    /**
     * Each of these fields shows a choice and also acts as its click target; onClick dispatches on
     * their ids.
     */
    private TextView busiTypeView, dateView, timesView;

    /**
     * Template from the intent; while it is null, loadData finishes the screen, the business-type
     * click does nothing and submitOrder sends nothing.
     */
    private ServiceGridItem template;

    /**
     * Stays null until the user picks a business type; while null, busiTypeId is left out of the
     * submitted body.
     */
    private BusiType selectedBusiType;

    /**
     * Empty until the 60008 reply replaces it, so a slot popup opened earlier gets an empty list.
     */
    private ArrayList<BespeakOption> timeSlots = new ArrayList<BespeakOption>();

    /**
     * Replaced by the 60002 reply; requestPermissions reads its labels to decide which permissions
     * to ask for.
     */
    private ArrayList<TemplateData> attachments = new ArrayList<TemplateData>();

    /**
     * Created on the first slot click and reused after that; its listener stores the picked slot
     * as timesView's tag.
     */
    private TimeSlotPopup timesPopup;

    @Override
    protected int getLayoutId() {
        return AppResources.layout.service_from_list_detail;
    }

    @Override
    protected void initOrderViews() {
        super.initOrderViews();
        busiTypeView = (TextView) findViewById(AppResources.id.busiType);
        dateView = (TextView) findViewById(AppResources.id.chooseDate);
        timesView = (TextView) findViewById(AppResources.id.chooseTimes);

        // All three clicks go to this activity's onClick, which tells them apart by view id.
        busiTypeView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        timesView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Read under the same "extra_data1" key that ServiceTemplateHomeActivity uses when it puts
        // the tapped grid item.
        template = (ServiceGridItem) getIntent().getSerializableExtra("extra_data1");
        if (template != null) {

            titleView.setText(template.aliasName);
            // Only the string "1" turns on reservation; any other value, or null, leaves the block
            // hidden and skips the date and slot checks in submitOrder.
            if ("1".equals(template.isBespeak)) {
                findViewById(AppResources.id.reservateLayout).setVisibility(View.VISIBLE);
                // Today is the default date, so the 60008 reply can pre-select the first slot that
                // has not yet passed today.
                dateView.setText(DateUtils.getToday());
                // 获取预约时段
                sendRequest(OrderApi.getInstance(), 60008, null);
            }
            // The form is requested only for a non-empty instance id; otherwise no template views
            // are built and no permissions are asked for.
            if (!TextUtils.isEmpty(template.templateInstId)) {
                requestBusiTypes();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (AppResources.id.busiType == v.getId()) {
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            // No template, or a template with no business types, means no popup opens.
            if (template == null || template.busiTypes.size() == 0) {
                return;
            }
            // The current selection's id is passed so the popup can mark it, or null when nothing
            // has been picked yet.
            BusiTypePopup popup = new BusiTypePopup(ServiceSubmitActivity.this,
                    new BusiTypePopup.BusiTypeSelectListener() {
                        @Override
                        public void onSelected(BusiType item) {
                            selectedBusiType = item;
                            busiTypeView.setText(selectedBusiType.busiName);
                        }
                    }, template.busiTypes, selectedBusiType == null ? null : selectedBusiType.busiTypeId);
            popup.showAtLocation(busiTypeView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (AppResources.id.chooseDate == v.getId()) {
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            // The dialog opens on the date currently shown in dateView.
            NumberPickerDialog datePickerDialog = new NumberPickerDialog(this,
                    AppResources.style.CustomDialog,
                    DateFormatType.YYYYMMDD, new NumberPickerDialog.OnDateSelectListener() {
                        @Override
                        public void onDateSet(String year, String month, String day, String hours, String mins) {
                            // The date is built in the same dash-joined form that is later parsed
                            // for slot checks and sent as bespeakDate.
                            final String datetime = year + "-" + month + "-" + day;
                            // A date before today is rejected with a tip, and dateView keeps its
                            // old value.
                            if (DateUtils.isTodayOrLater(datetime)) {
                                dateView.setText(datetime);
                                BespeakOption option = (BespeakOption) timesView.getTag();
                                // With no slot chosen yet, only the date changes.
                                if (option == null) {
                                    return;
                                }
                                // The slot's moment on the new day is the date's millis plus
                                // bespeakStart. If that moment has already passed, the slot is
                                // cleared and must be picked again. For example, a date parsed to
                                // T with an offset of 9 h is cleared once now is later than T + 9
                                // h.
                                long milis = DateUtils.parseDateToMillis(datetime);
                                milis += option.bespeakStart;
                                if (System.currentTimeMillis() > milis) {
                                    timesView.setText("");
                                    timesView.setTag(null);
                                }
                            } else {
                                showToastRes(AppResources.string.order_time_picker_tip);
                            }
                        }
                    }, dateView.getText().toString());
            datePickerDialog.show();
        } else if (AppResources.id.chooseTimes == v.getId()) {
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            if (timesPopup == null) {
                timesPopup = new TimeSlotPopup(ServiceSubmitActivity.this, new TimeSlotPopup.TimeSlotSelectListener() {
                    @Override
                    public void onSelected(BespeakOption item) {
                        timesView.setText(item.name);
                        timesView.setTag(item);
                    }
                });
            }
            // The popup gets the slots, the current choice and the shown date in millis, so it can
            // judge each slot against the chosen day.
            timesPopup.setData(timeSlots, (BespeakOption) timesView.getTag(), DateUtils.parseDateToMillis(dateView.getText().toString()));
            timesPopup.showAtLocation(busiTypeView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    protected void requestBusiTypes() {
        // A JSONException can only come from put; it is logged and no request is sent.
        try {
            JSONObject param = new JSONObject();
            param.put("communityId", UserManager.getInstance().getUserInfo().communityId);
            param.put("templateInstId", template.templateInstId);
            sendRequest(OrderApi.getInstance(), 60002, param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void submitOrder(JSONArray var) {
        try {
            // With a null template nothing is sent, and submit is not re-enabled here.
            if (template != null) {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("variables", var);
                jsonObject.put("communityId", userInfo.communityId);
                jsonObject.put("communityName", userInfo.communityName);
                jsonObject.put("templateId", template.templateId);
                if (selectedBusiType != null) {
                    jsonObject.put("busiTypeId", selectedBusiType.busiTypeId);
                }
                jsonObject.put("templateInstId", template.templateInstId);
                jsonObject.put("custId", userInfo.custId);
                jsonObject.put("houseId", userInfo.houseId);
                jsonObject.put("houseInfo", userInfo.houseInfo);
                jsonObject.put("contactName", userInfo.contactName);
                jsonObject.put("contactTel", userInfo.contactTel);
                jsonObject.put("userId", userInfo.userId);
                if ("1".equals(template.isBespeak)) {
                    // The checks run after the body is built; on failure a tip is shown, submit is
                    // re-enabled so the user can retry, and nothing is sent.
                    if (TextUtils.isEmpty(dateView.getText().toString())) {
                        showToastRes(AppResources.string.order_time_picker_null_tip);
                        setSubmitEnabled(true);
                        return;
                    } else if (timesView.getTag() == null) {
                        showToastRes(AppResources.string.order_bespeak_period_null_tip);
                        setSubmitEnabled(true);
                        return;
                    }
                    jsonObject.put("bespeakDate", dateView.getText().toString());
                    // The server receives the slot's value, not its name.
                    jsonObject.put("bespeakTimes", ((BespeakOption) timesView.getTag()).value);
                }

                // The reply arrives in the 60003 branch of handleResponse.
                sendRequest(OrderApi.getInstance(), 60003, jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // The loading dialog is dismissed for every reply, whatever its request code.
        dismissLoadingDialog();
        int requestCode = request.getRequestCode();
        if (requestCode == 60002) { // 获取服务模板
            if (response.getCode() == 0) {
                if (response.getData() != null) {
                    // Permissions are requested before the views are built, from the same freshly
                    // stored list.
                    attachments = (ArrayList<TemplateData>) response.getData();
                    requestPermissions();
                    initTemplateViews(attachments, new ServiceTemplateTheme(this, new ServiceTemplateNavigator()), this);
                }
            } else {
                // When the server message is empty, the generic req_fail text is shown instead.
                showToast(TextUtils.isEmpty(response.getMessage()) ? getString(AppResources.string.req_fail) : response.getMessage());
            }
        } else if (requestCode == 60003) { // 提交订单
            if (response.getCode() == 0) {
                showToast(TextUtils.isEmpty(response.getMessage()) ? getString(AppResources.string.submit_success) : response.getMessage());
                // A successful submission closes the screen; a failure re-enables submit and
                // stays.
                finish();
            } else {
                setSubmitEnabled(true);
                showToast(TextUtils.isEmpty(response.getMessage()) ? getString(AppResources.string.submit_fail) : response.getMessage());
            }
        } else if (requestCode == 60008) { // 获取预约选项
            if (response.getCode() == 0) {
                Object data = response.getData();
                // Data that is not a List is ignored, and the old slot list is kept.
                if (data != null && data instanceof List) {
                    timeSlots = (ArrayList<BespeakOption>) response.getData();
                    final  String date = dateView.getText().toString();
                    // timeSlots is already replaced at this point, but with no date shown no slot
                    // is pre-selected.
                    if (TextUtils.isEmpty(date)) {
                        return;
                    }
                    if (timeSlots != null && timeSlots.size() > 0) {
                        long dateMilis = DateUtils.parseDateToMillis(date);
                        long now = System.currentTimeMillis();
                        // The first slot in list order whose start on the shown date has not
                        // passed is chosen. Example: date T with slots at offsets 9 h and 14 h and
                        // the time now at T+10 h selects the 14 h slot. If every slot has passed,
                        // the tag is left as it was.
                        for (BespeakOption option : timeSlots) {
                            if (now <= dateMilis + option.bespeakStart) {
                                timesView.setText(option.name);
                                timesView.setTag(option);
                                break;
                            }
                        }
                    }
                }
            } else {
                showToast(TextUtils.isEmpty(response.getMessage()) ? getString(AppResources.string.req_fail) : response.getMessage());
            }
        }
    }

    /**
     * 申请权限
     */
    private void requestPermissions() {
        // Labels pick the request: "record" together with any of the file, photo, camera, album or
        // signature labels gives 109 with all four permissions. "record" alone gives 103, and any
        // of those other labels alone gives 108. No matching label asks for nothing.
        if ((hasAttachmentOfType(attachments, "file")
                || hasAttachmentOfType(attachments, "photo")
                || hasAttachmentOfType(attachments, "camera")
                || hasAttachmentOfType(attachments, "album")
                || hasAttachmentOfType(attachments, "signature"))
                && hasAttachmentOfType(attachments, "record")) {
            requestPermission(109, Manifest.permission.RECORD_AUDIO
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA); // 申请多个权限
        } else if (hasAttachmentOfType(attachments, "record")) {
            requestPermission(103, Manifest.permission.RECORD_AUDIO); // 申请录音权限
        } else if (hasAttachmentOfType(attachments, "file")
                || hasAttachmentOfType(attachments, "photo")
                || hasAttachmentOfType(attachments, "camera")
                || hasAttachmentOfType(attachments, "album")
                || hasAttachmentOfType(attachments, "signature")) {
            requestPermission(108, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA); // 申请查看存储权限
        }
    }

    /**
     * Labels are compared exactly, case included, and the scan runs through the whole list without
     * stopping early; a null or empty list gives false.
     */
    private boolean hasAttachmentOfType(ArrayList<TemplateData> t, String name) {
        boolean found = false;
        if (t != null && t.size() > 0) {
            for (TemplateData data : t) {
                if (data.label.equals(name)) {
                    found = true;
                }
            }
        }
        return found;
    }

    @Override
    protected void onPermissionGranted(Permission permission) {
        super.onPermissionGranted(permission);
    }

    @Override
    protected void onPermissionDenied(Permission permission) {
        super.onPermissionDenied(permission);
        // Any denial closes the screen, so the form is never used without its permissions.
        finish();
    }

    @Override
    protected void onPermissionRetry() {
        super.onPermissionRetry();
        // A retry runs the same label-based choice again on the current attachments.
        requestPermissions();
    }
}
