/*
 * Base screen for forms built from template fields: it binds field data into a GroupLinearLayout,
 * routes results from screens that fields open back to the matching RequestTask, and submits the
 * form. Submitting is a loop. submit checks input and collects values, then uploadPendingFiles
 * sends at most one file upload, then onRequestResult gives the returned key to the task and looks
 * for the next upload. Only when none is left does submit turn the values into a JSON array for
 * onSubmitResult. CallbackRegistry, keyed by this activity, holds the tasks that tie fields,
 * request codes and uploads together.
 */
package com.welvaza.propertybaseservice.module.service.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.api.UploadApi;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.propertybaseservice.R;
import com.jallatro.template.base.GroupLinearLayout;
import com.jallatro.template.callback.BaseCallback;
import com.jallatro.template.callback.request.CallbackRegistry;
import com.jallatro.template.callback.request.RequestTask;
import com.jallatro.template.callback.request.ValidatedRequestTask;
import com.jallatro.template.model.AttrPair;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.IdValue;
import com.jallatro.template.model.value.StringListValue;
import com.jallatro.template.model.value.TextValue;
import com.jallatro.template.style.TemplateStyle;
import com.jallatro.template.parse.AttrValueParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 采用通用模版组件的页面父类（使用新的绑定逻辑）
 *
 */
public abstract class BaseTemplateActivityV2 extends BaseActivity implements View.OnClickListener {

    /**
     * Container that renders the template fields. When it is null, bindTemplate only unregisters
     * and submit stops after checkInput.
     */
    protected GroupLinearLayout templateLayout;
    /**
     * Disabled while a submission or upload runs and enabled again on each failure path. It may be
     * null with a custom layout, which setSubmitEnabled tolerates.
     */
    protected View submitButton;
    protected boolean submitting = false;
    /**
     * Template data of the last "evaluate" task seen by uploadPendingFiles. It is set only there
     * and never cleared in this class.
     */
    protected TemplateData evaluateData;

    @Override
    protected void initLayout() {
        // A layout id of 0 selects the built-in template_detail layout, which supplies the
        // container, the submit button and the back button. Any other id leaves finding those
        // views to initViews.
        if (getLayoutId() == 0) {
            setContentView(R.layout.template_detail);
            templateLayout = (GroupLinearLayout) findViewById(R.id.contain);
            submitButton = findViewById(R.id.submit);
            submitButton.setOnClickListener(this);
            findViewById(R.id.LButton).setOnClickListener(this);
        } else {
            setContentView(getLayoutId());
            initViews();
        }
        // The loading dialog opens as soon as the layout is set. This class calls
        // dismissLoadingDialog only on the submit and upload failure paths.
        showLoadingDialog(BaseTemplateActivityV2.this, true, R.string.loading);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void onDataReady();

    protected void setSubmitEnabled(boolean enable) {
        if (submitButton != null) {
            submitButton.setEnabled(enable);
        }
    }

    protected View getSubmitButton() {
        return submitButton;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        // Only the back button of the built-in layout finishes the screen. No other click,
        // including the submit button, is acted on in this method.
        if (getLayoutId() == 0) {
            if (view.getId() == R.id.LButton) {
                finish();
            }
        }
    }

    /**
     * 绑定模版视图。
     */
    public void bindTemplate(ArrayList<TemplateData> dataList, TemplateStyle style, BaseCallback callback) {
        // Drops the tasks registered for this activity before the layout is set up with new data,
        // so tasks from an earlier binding are not left registered alongside the new ones.
        CallbackRegistry.unregister(this);
        if (templateLayout != null) {
            templateLayout.setup(this, dataList, style, callback);
        }
    }

    protected abstract boolean checkInput();

    protected void submit() {
        // Each pass runs checkInput again and collects the field values again, because
        // onRequestResult calls submit once the last upload has returned.
        if (checkInput()) {
            if (templateLayout != null) {
                setSubmitEnabled(false);
                // A null list ends this pass: the dialog is closed and the button enabled again so
                // the user can retry.
                List<AttrPair> attrPairList = templateLayout.getUserInputDatasByCheck();
                if (attrPairList != null) {
                    // When an upload has just been sent, this pass stops with the button still
                    // disabled, and onRequestResult continues from the upload's response. Only
                    // when nothing is pending are the values converted to JSON and handed to
                    // onSubmitResult.
                    if (!uploadPendingFiles()) {
                        JSONArray array = AttrValueParser.toJsonArray(attrPairList);
                        attrPairList.clear();
                        onSubmitResult(array);
                    }
                } else {
                    dismissLoadingDialog();
                    setSubmitEnabled(true);
                }
            }
        }
    }

    protected abstract void onSubmitResult(JSONArray attrDataJsonArray);

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallbackRegistry.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are routed, so a cancelled screen changes nothing. The request
        // code is the one a field registered with CallbackRegistry, and "scan" tasks are skipped
        // here.
        if (resultCode == Activity.RESULT_OK) {
            RequestTask task = CallbackRegistry.findRequest(this, requestCode);
            if (task != null && !"scan".equals(task.getRequestType())) {
                if ("photo".equals(task.getRequestType())
                        || "file".equals(task.getRequestType())) {
                    // Photo and file results arrive in three shapes: a selection list under
                    // "select_iv_list", a single path under "IMAGE_PATH", or an edited list under
                    // "image_list_path".
                    if (data.hasExtra("select_iv_list")) {
                        ArrayList<String> selectImageList = data.getStringArrayListExtra("select_iv_list");
                        StringListValue value = new StringListValue(selectImageList);
                        task.onSuccess(requestCode, value);
                    } else {
                        if (data.hasExtra("IMAGE_PATH")) {
                            String photoPath = data.getExtras().getString("IMAGE_PATH");
                            // An empty or missing path is ignored and the task is not called.
                            if (!TextUtils.isEmpty(photoPath)) {
                                StringListValue value = new StringListValue();
                                value.items = new ArrayList<String>();
                                value.items.add(photoPath);
                                task.onSuccess(requestCode, value);
                            }
                        } else if (data.hasExtra("image_list_path")) {
                            ArrayList<String> imageList = data.getStringArrayListExtra("image_list_path");
                            // This branch treats the task as a ValidatedRequestTask and reports
                            // the edited list through onProgress instead of onSuccess.
                            ValidatedRequestTask t = (ValidatedRequestTask) task;
                            StringListValue stringListValue = new StringListValue(imageList);
                            t.onProgress(requestCode, stringListValue);
                        }
                    }
                } else if ("signature".equals(task.getRequestType())) {
                    // A signature result is one string, read from extra_data1 and wrapped as text.
                    TextValue value = new TextValue(data.getStringExtra("extra_data1"));
                    task.onSuccess(requestCode, value);
                } else if ("radiohouse".equals(task.getRequestType())) {
                    Serializable serializable = data.getSerializableExtra("extra_data1");
                    // Anything other than a HouseInfo under extra_data1 is ignored. For example,
                    // houseId 42 with name "A-101" becomes an IdValue with id "42" and value
                    // "A-101".
                    if (serializable != null && serializable instanceof HouseInfo) {
                        HouseInfo houseInfo = (HouseInfo) serializable;
                        IdValue iv = new IdValue();
                        iv.id = String.valueOf(houseInfo.houseId);
                        iv.value = houseInfo.houseName;
                        task.onSuccess(requestCode, iv);
                    }
                }
            }
        }
    }

    /**
     * 上传模版中的文件域数据
     *
     * @return true--有文件需要上传http请求已发出，可以等待请求响应返回；false--没有需要上传的文字数据.
     */
    public boolean uploadPendingFiles() {
        // Walks the registered tasks in the order findRequests returns them and skips tasks
        // without template data. It sends at most one upload, returning true at the first task
        // with pending data; later calls from onRequestResult walk the list again from the start.
        List<RequestTask> requestList = CallbackRegistry.findRequests(this);

        for (RequestTask task : requestList) {
            if (task.getTemplateData() != null) {
                if ("record".equals(task.getRequestType())) {
                    if (task.isAsync()) {
                        String value = (String) task.getRequestData();
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        // The field's sort key, as a string, serves as the request code, and
                        // onRequestResult parses it back to find this task; a key of 7 is sent as
                        // "7".
                        hashMap.put("requestCode", Integer.toString(task.getTemplateData().computeSortKey()));
                        hashMap.put("paramName", "file");
                        hashMap.put("file", value);
                        // Action 1006 carries one file and 1005 a list of pictures. onRequestResult
                        // handles both the same way.
                        sendRequest(UploadApi.getInstance(), 1006, hashMap);
                        return true;
                    }
                } else if ("photo".equals(task.getRequestType())
                        || "signature".equals(task.getRequestType())) {
                    if (task.isAsync()) {
                        @SuppressWarnings("unchecked")
                        ArrayList<String> files = (ArrayList<String>) task.getRequestData();
                        // Only a non-empty list is uploaded. Each path gets its own key, so
                        // ["a.jpg", "b.jpg"] becomes file0 and file1 next to paramName "file".
                        if (files != null && files.size() > 0) {
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("requestCode", Integer.toString(task.getTemplateData().computeSortKey()));
                            hashMap.put("paramName", "file");
                            for (int i = 0; i < files.size(); i++) {
                                hashMap.put("file" + i, files.get(i));
                            }
                            sendRequest(UploadApi.getInstance(), 1005, hashMap);
                            return true;
                        }
                    }
                } else if ("file".equals(task.getRequestType())) {
                    if (task.isAsync()) {
                        String file = (String) task.getRequestData();
                        if (file != null) {
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("requestCode", Integer.toString(task.getTemplateData().computeSortKey()));
                            hashMap.put("paramName", "file");
                            hashMap.put("file", file);
                            sendRequest(UploadApi.getInstance(), 1006, hashMap);
                            return true;
                        }
                    }
                } else if ("evaluate".equals(task.getRequestType())) {
                    // An evaluate task sends nothing. Its template data is kept in evaluateData
                    // and the walk goes on.
                    evaluateData = task.getTemplateData();
                }
            }
        }
        return false;
    }

    @Override
    protected void onRequestResult(Request request, Response res) {
        switch (request.getActionId()) {
            case 1005:
            case 1006:
                // Result code 0 with data counts as success. The data is a comma-separated key
                // string, so "k1,k2" becomes the two-item list [k1, k2] given to the task.
                if (res.getResultCode() == 0) {
                    if (res.getResultData() != null) {
                        String retKey = (String) res.getResultData();
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> param = (HashMap<String, String>) request.getRequestData();
                        // The requestCode that uploadPendingFiles put into the parameters is
                        // parsed back to find the task that owns this upload.
                        int requestCode = Integer.parseInt(param.get("requestCode"));
                        RequestTask req = CallbackRegistry.findRequest(this, requestCode);
                        if (req != null) {
                            req.onFailure(requestCode, new StringListValue(retKey.split(",")));
                        }
                        // After each successful upload the next pending one is sent. Once none is
                        // left, submit runs again to collect the values and call onSubmitResult.
                        if (!uploadPendingFiles()) {
                            submit();
                        }
                    } else {
                        // A success code without data is treated as a failed upload: the button is
                        // enabled again and a generic failure toast is shown.
                        setSubmitEnabled(true);
                        dismissLoadingDialog();
                        showToast(R.string.service_file_submit_fail);
                    }
                } else {
                    // Any other result code ends the loop, with the server's description as the
                    // toast.
                    setSubmitEnabled(true);
                    dismissLoadingDialog();
                    showToast(res.getResultDesc());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestError(Request request, Response res) {
        // Network errors re-enable submit before the base class handles the error, and the upload
        // loop does not resume.
        setSubmitEnabled(true);
        super.onRequestError(request, res);
    }
}
