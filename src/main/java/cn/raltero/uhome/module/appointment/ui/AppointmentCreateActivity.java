/*
 * Builds an appointment form from field descriptions returned by two requests and submits what the
 * user enters. onCreate sends actions 19004 and 19011 with the template instance id. Each
 * successful response replaces formItems and appends one view per visible item through
 * addFieldViews. On submit, every BaseLinearLayout child contributes a parameter fragment. If the
 * active photo picker holds pending photos, each photo is uploaded with action 1001, and the 19005
 * save goes out only once onPhotoUploaded reports completion; otherwise 19005 is sent at once.
 * takePhoto and pickPhoto record the requesting picker so that onActivityResult can hand the
 * loaded bitmap back to it.
 */
package cn.raltero.uhome.module.appointment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.weldabex.lib.util.BitmapUtil;
import cn.raltero.uhome.util.StorageUtil;
import cn.raltero.uhome.common.api.ApiUrls;
import cn.raltero.uhome.module.appointment.logic.AppointmentEventBus;
import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;
import cn.raltero.uhome.module.appointment.view.BaseLinearLayout;
import cn.raltero.uhome.module.appointment.view.CheckBoxView;
import cn.raltero.uhome.module.appointment.view.CustomEvaluationView;
import cn.raltero.uhome.module.appointment.view.CustomPhotoReadView;
import cn.raltero.uhome.module.appointment.view.DateTimeView;
import cn.raltero.uhome.module.appointment.view.DateView;
import cn.raltero.uhome.module.appointment.view.LabelView;
import cn.raltero.uhome.module.appointment.view.PhotoPickerView;
import cn.raltero.uhome.module.appointment.view.ProtocolView;
import cn.raltero.uhome.module.appointment.view.RadioHouseView;
import cn.raltero.uhome.module.appointment.view.RadioView;
import cn.raltero.uhome.module.appointment.view.StatusTextView;
import cn.raltero.uhome.module.appointment.view.TextAreaView;
import cn.raltero.uhome.module.appointment.view.TextInputView;

import java.io.File;
import java.util.ArrayList;

public class AppointmentCreateActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout contentLayout;
    private AppointmentEventBus service;
    /**
     * The picker that last called takePhoto or pickPhoto; it stays null until then, so photo
     * results and uploads are skipped while it is null.
     */
    private PhotoPickerView photoView;
    private Button submitButton;
    private CustomProgressDialog progressDialog;

    /**
     * Raw list of AppointmentFormItem from the latest form response; addFieldViews casts it, and
     * each response overwrites it.
     */
    private ArrayList formItems;
    /**
     * Sent with both form-loading requests and as templateInstId in the submit body.
     */
    private int templateInstanceId;
    /**
     * Used only as the tempInstId parameter at the start of the submit body.
     */
    private int tempInstanceId;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment);
        service = AppointmentEventBus.getInstance();
        Bundle bundle = this.getIntent().getExtras();

        contentLayout =(LinearLayout) this.findViewById(R.id.contain);
        Button leftButton =(Button) this.findViewById(R.id.LButton);
        submitButton = (Button)this.findViewById(R.id.submit);



        // Created before the try block so that the result handlers and onDestroy always find a
        // non-null dialog, even when reading the extras fails.
        progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.loading));

        // An exception at any step, such as a null bundle when the intent has no extras, skips the
        // remaining steps of this block, which may include the dialog and both requests; the click
        // listeners below are still attached.
        try {
            templateInstanceId = bundle.getInt("extra_data1");
            leftButton.setText(bundle.getString("extra_data2"));
            tempInstanceId = bundle.getInt("extra_data3");
            progressDialog.show();
            // Both responses append form views, but only the 19004 handler clears the layout
            // first. If 19011 answers first, its views are wiped and the 19004 views replace them;
            // if 19004 answers first, the 19011 views are appended after its own.
            processNetAction(service, 19004, templateInstanceId);
            processNetAction(service, 19011, templateInstanceId);
        } catch(Exception e) {}

        leftButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected final void onProcessResult(ApiRequest request, ApiResponse response) {
        // These three codes share the network-error toast and re-enable the submit button. Any
        // code not listed goes to the default branch.
        switch (response.getResultCode()) {
            case 4002:
            case 4004:
            case 4006:
                if (progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToastById(R.string.net_error_str);
                submitButton.setEnabled(true);
                break;

            // Success path: what happens next depends on which request produced the response.
            case 0:
                switch (request.getActionId()) {
                    case 19004:
                        if (progressDialog !=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The loading dialog is replaced by one showing the creating text;
                        // submit() shows this replacement while the save or photo uploads run.
                        progressDialog = CustomProgressDialog
                                .createDialog(this, true, getResources().getString(
                                        R.string.creating));
                        // Removes any views a 19011 response added before this one arrived.
                        contentLayout.removeAllViews();
                        if (response.getResultCode() == 0) {
                            if (response.getResultData() != null) {
                                // The submit button is shown only when the response carries data;
                                // with null data the layout stays empty.
                                submitButton.setVisibility(View.VISIBLE);
                                formItems = (ArrayList) response.getResultData();
                                addFieldViews();
                            }
                        } else if (response.getResultCode() != 1000000){
                            showToast(response.getResultDesc());
                        }

                        break;
                    // Appends without clearing the layout and without dismissing the dialog, so
                    // its views follow whatever is already present.
                    case 19011:
                        if (response.getResultData() != null) {
                            submitButton.setVisibility(View.VISIBLE);
                            formItems = (ArrayList) response.getResultData();
                            addFieldViews();
                        }
                        break;
                    // Save finished: the caller receives result code 200 with extra site=2, and
                    // the activity closes.
                    case 19005:
                        progressDialog.dismiss();
                        showToast(response.getResultDesc());
                        Intent intent = new Intent();
                        intent.putExtra("site", 2);
                        setResult(200,intent);
                        finish();
                        break;

                    // Each photo upload answers separately with its stored file key; submit() runs
                    // again only when onPhotoUploaded returns true, and on that pass the 19005
                    // save is sent if hasPendingPhotos now returns false.
                    case 1001:

                        String fileKey = (String)response.getResultData();
                        //底层调用保存成功
                        if(photoView.onPhotoUploaded(fileKey))
                        {
                            //判断所有图片已经上传完毕，执行最后一个类保存
                            submit();
                        }
                        break;
                }
                break;

            // Any other non-zero result code shows the result description, re-enables submit so
            // the user can retry, and hides the dialog.
            default:
                showToast(response.getResultDesc());
                submitButton.setEnabled(true);
                if (progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The left button closes without setting a result; the submit button starts field
        // collection.
        switch(view.getId()) {
            case R.id.LButton:
                finish();
                break;
            case R.id.submit:
                submit();
                break;

        }
    }

    /**
     * Builds a query-string body. For example, with tempInstanceId 7 and templateInstanceId 12 it
     * starts as "tempInstId=7&templateInstId=12", and each field fragment is appended verbatim,
     * with no separator added here.
     */
    private void submit()
    {
        //防止重复提交
        submitButton.setEnabled(false);
        StringBuilder paramBuilder = new StringBuilder();
        int count = contentLayout.getChildCount();
        boolean flag = true;

        paramBuilder.append("tempInstId=" + tempInstanceId);
        paramBuilder.append("&templateInstId=" + templateInstanceId);
        // Children that are not BaseLinearLayout, such as read-only views outside that hierarchy,
        // add nothing. The first null fragment stops collection, re-enables the button and sends
        // nothing.
        for(int i=0; i<count; i++) {
            View view = contentLayout.getChildAt(i);
            if (view instanceof BaseLinearLayout) {
                String fieldString = ((BaseLinearLayout)view).getParamString();
                if (fieldString == null) {
                     submitButton.setEnabled(true);
                     flag = false;
                     break;
                }
                paramBuilder.append(fieldString);
            }
        }

        if (flag) {
            // The dialog may already be visible from an earlier pass when submit() is re-entered
            // after the photo uploads.
            if(!progressDialog.isShowing())
            {
                progressDialog.show();
            }

            // Upload path: one 1001 request per photo goes through ApiUrls rather than the
            // appointment service. The body built above is not sent on this pass; it is rebuilt
            // when the final upload response calls submit() again.
            if(photoView != null && photoView.hasPendingPhotos())
            {
                ArrayList<byte[]> list = photoView.getPhotoBytes();
                if(list != null){
                    ApiUrls saveApi = ApiUrls.getInstance();
                    for(byte[] bytes :list)
                    {
                        processNetAction(saveApi, 1001, bytes);
                    }
                }
            }
            else
            {
                processNetAction(service, 19005, paramBuilder.toString());
            }

        }
    }

    /**
     * Dismisses the dialog so it does not outlive the window, then drops the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Turns each visible item into a view and appends it without clearing; invisible items are
     * skipped. statustext, protocol and photoread get their own views whatever editable says.
     * Editable items map by type, with TextInputView for unknown types. Non-editable items become
     * LabelView, except photo, which becomes CustomPhotoReadView. For example, {type "photo",
     * editable false} yields a CustomPhotoReadView, while {type "photo", editable true} yields a
     * PhotoPickerView.
     */
    private void addFieldViews() {
        if (formItems != null) {
            for (AppointmentFormItem item :(ArrayList<AppointmentFormItem>) formItems) {
                if (item.visible) {
                    if (item.type.equals("statustext")) {
                        StatusTextView statusTextView = new StatusTextView(AppointmentCreateActivity.this, item);
                        contentLayout.addView(statusTextView);
                    } else if (item.type.equals("protocol")) {
                        ProtocolView protocolView = new ProtocolView(AppointmentCreateActivity.this, item);
                        contentLayout.addView(protocolView);
                    }else if (item.type.equals("photoread")) {
                        CustomPhotoReadView customPhotoReadView = new CustomPhotoReadView(AppointmentCreateActivity.this, item);
                        contentLayout.addView(customPhotoReadView);
                    }else if (item.editable) {
                        if (item.type.equals("text")) {
                            TextInputView tiv = new TextInputView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(tiv);
                        } else if (item.type.equals("radio")) {
                            RadioView rv = new RadioView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(rv);
                        } else if (item.type.equals("checkbox")) {
                            CheckBoxView cbv = new CheckBoxView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(cbv);
                        } else if (item.type.equals("date")) {
                            DateView dateView = new DateView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(dateView);
                        }else if (item.type.equals("datetime")) {
                            DateTimeView dateTimeView = new DateTimeView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(dateTimeView);
                        } else if (item.type.equals("photo")) {
                            // The picker is not stored in the field; the activity only learns of
                            // it when the picker calls takePhoto or pickPhoto.
                            PhotoPickerView photoView = new PhotoPickerView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(photoView);
                        } else if (item.type.equals("textarea")) {
                            TextAreaView textAreaView = new TextAreaView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(textAreaView);
                        } else if (item.type.equals("radiohouse")) {
                            RadioHouseView radioHouseView = new RadioHouseView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(radioHouseView);
                        } else if (item.type.equals("label")) {
                            LabelView labelView = new LabelView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(labelView);
                        } else if (item.type.equals("evaluate") || item.type.equals("enum")) {
                            CustomEvaluationView customEvaluationView = new CustomEvaluationView(AppointmentCreateActivity.this,item);
                            contentLayout.addView(customEvaluationView);
                        } else {
                            TextInputView tiv = new TextInputView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(tiv);
                        }
                    }else{
                        // This listed branch and the final else both produce a LabelView, so among
                        // non-editable items only "photo" is rendered differently.
                        if(item.type.equals("text")||item.type.equals("radio")
                                ||item.type.equals("checkbox")||item.type.equals("date")
                                ||item.type.equals("datetime")
                                ||item.type.equals("textarea")||item.type.equals("radiohouse")
                                ||item.type.equals("label")||item.type.equals("evaluate"))
                        {
                            LabelView labelView = new LabelView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(labelView);
                        }
                        else if(item.type.equals("photo"))
                        {
                            CustomPhotoReadView customPhotoReadView = new CustomPhotoReadView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(customPhotoReadView);
                        }
                        else
                        {
                            LabelView labelView = new LabelView(AppointmentCreateActivity.this, item);
                            contentLayout.addView(labelView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Remembers the requesting picker and opens the image screen in mode 1001; request code 1001
     * routes the result to the camera branch of onActivityResult.
     */
    public final void takePhoto(PhotoPickerView photoView)
    {
        this.photoView = photoView;
        Intent intent = new Intent("cn.weldabex.lib.action.SETTING_IMG");
        intent.putExtra("cn.weldabex.lib.extra.MODE", 1001);
        startActivityForResult(intent, 1001);
    }
    /**
     * Same as takePhoto but with mode and request code 1002, which routes the result to the
     * gallery branch.
     */
    public final void pickPhoto(PhotoPickerView photoView)
    {
        this.photoView = photoView;
        Intent intent = new Intent("cn.weldabex.lib.action.SETTING_IMG");
        intent.putExtra("cn.weldabex.lib.extra.MODE", 1002);
        startActivityForResult(intent, 1002);
    }
    /**
     * For both picker codes, the result is used only when storage is present, data is non-null and
     * the returned path is non-empty and names an existing file; the empty branches drop the
     * result without a message. The loaded bitmap then goes to the picker remembered by takePhoto
     * or pickPhoto.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1002:
                // get photo from gallery in sdcard
                if (!StorageUtil.isSdcardExist()) {
                    showToastById(R.string.sdcard_no_exit);
                    break;
                }
                if (data == null)
                    break;
                String path = data.getStringExtra("cn.weldabex.lib.extra.IMAGE_PATH");
                if (StringUtil.isEmpty(path)) {
                } else if (!new File(path).exists()) {
                } else {
                    Bitmap bitmap = BitmapUtil.loadBitmap(path);
                    if (bitmap != null && photoView != null)
                        photoView.addPhoto(bitmap);
                }
                break;
            case 1001:
                // get photo by camera
                if (!StorageUtil.isSdcardExist()) {
                    showToastById(R.string.sdcard_no_exit);
                    break;
                }
                if (data == null)
                    break;
                String cameraPath = data.getStringExtra("cn.weldabex.lib.extra.IMAGE_PATH");
                if (StringUtil.isEmpty(cameraPath)) {
                } else if (!new File(cameraPath).exists()) {
                } else {
                    Bitmap cameraBitmap = BitmapUtil.loadBitmap(cameraPath);
                    if (cameraBitmap != null && photoView != null)
                        photoView.addPhoto(cameraBitmap);
                }
                break;
            // Reads a Bitmap parcelable directly from the "data" extra rather than from a file
            // path; neither launcher in this class uses request code 1003.
            case 1003:
                if(data != null)
                {
                    Bundle extras = data.getExtras();
                    if(extras != null && photoView != null){
                        Bitmap photo = (Bitmap)extras.getParcelable("data");
                        photoView.addPhoto(photo);
                    }
                }
                break;
            default:
                break;
        }
    }
}
