/*
 * Displays the form for one service order and lets the user submit changes to it. onCreate sends
 * 19013 and then 19009 with the order id, and both responses add views through addFieldViews.
 * pendingItems lets the 19009 handler, the only one that clears the layout, put the 19013 views
 * back. Tapping submit collects a fragment from every BaseLinearLayout child behind a
 * serviceOrderId prefix and sends 19014; success closes the screen. Any non-zero result hides the
 * dialog, re-enables submit and shows the result description.
 */
package cn.raltero.uhome.module.appointment.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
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

import java.util.ArrayList;

public class AppointmentDetailActivity extends  BaseActivity implements View.OnClickListener {
    private LinearLayout contentLayout;
    private AppointmentEventBus service;

    private CustomProgressDialog progressDialog;
    private Button submitButton;

    private ArrayList formItems;
    /**
     * Holds the 19013 list so the 19009 handler can add it again after clearing. For example, if
     * 19013 answers first, its views are added, then 19009 clears them, adds its own and re-adds
     * the 19013 list before setting this to null. If 19009 answers first, 19013 simply appends.
     * Either way, the 19009 views come before the 19013 views.
     */
    private ArrayList pendingItems;
    /**
     * Read from extra_data1; with no extras the bundle is null and onCreate fails here, since
     * unlike the create screen nothing catches it.
     */
    private int serviceOrderId;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment);
        service = AppointmentEventBus.getInstance();
        Bundle bundle = this.getIntent().getExtras();

        serviceOrderId = bundle.getInt("extra_data1");
        String titleString = bundle.getString("extra_data2");

        contentLayout = (LinearLayout) this.findViewById(R.id.contain);
        Button leftButton = (Button) this.findViewById(R.id.LButton);
        submitButton = (Button) this.findViewById(R.id.submit);



        leftButton.setText(titleString);
        progressDialog = CustomProgressDialog.createDialog(this, true, getResources()
                .getString(R.string.loading));
        leftButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        progressDialog.show();
        // Only the 19009 handler dismisses the dialog and clears the layout; views from a 19013
        // response that arrived earlier are added again after that clear.
        processNetAction(service, 19013, serviceOrderId);
        processNetAction(service, 19009, serviceOrderId);
    }

    @Override
    protected final void onProcessResult(ApiRequest request, ApiResponse response) {
        // The base class sees every response before the codes are handled here.
        super.onProcessResult(request, response);
        if (response.getResultCode() == 0) {
            switch (request.getActionId()) {
                // The loading dialog is dismissed only when this response arrives, even if 19013
                // has already answered.
                case 19009:
                    progressDialog.dismiss();
                    contentLayout.removeAllViews();
                    if (response.getResultData() != null) {
                        formItems = (ArrayList) response.getResultData();
                        addFieldViews();
                    }
                    if (pendingItems != null) {
                        formItems = pendingItems;
                        pendingItems = null;
                        addFieldViews();
                    }
                    break;
                case 19013:
                    if (response.getResultData() != null) {
                        formItems = (ArrayList) response.getResultData();
                        pendingItems = formItems;
                        addFieldViews();
                    }
                    break;
                // Save accepted: submit is re-enabled and the result description shown before the
                // activity closes.
                case 19014:
                    submitButton.setEnabled(true);
                    progressDialog.dismiss();
                    showToast(response.getResultDesc());
                    if (response.getResultCode() == 0) finish();
                    break;
            }
        } else {
            if (progressDialog!=null && progressDialog.isShowing())
                progressDialog.dismiss();
            submitButton.setEnabled(true);
            showToast(response.getResultDesc());
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.LButton:
                finish();
                break;
            case R.id.submit:
                // Disabled before collecting so repeated taps cannot send two saves; it is
                // re-enabled on a null fragment or when a response arrives.
                submitButton.setEnabled(false);
                int count = contentLayout.getChildCount();
                boolean flag = true;

                StringBuilder paramBuilder = new StringBuilder();
                // The order id leads the body, and each field fragment follows verbatim. For
                // example, order 42 with one field fragment gives "serviceOrderId=42" followed by
                // that fragment.
                paramBuilder.append("serviceOrderId="+serviceOrderId);

                for(int i=0; i<count; i++) {
                    View child = contentLayout.getChildAt(i);
                    if (child instanceof BaseLinearLayout) {
                        String fieldString = ((BaseLinearLayout)child).getParamString();
                        // A null fragment from any field aborts the whole submit, and no request
                        // is sent.
                        if (fieldString == null) {
                            submitButton.setEnabled(true);
                            flag = false;
                            break;
                        }
                        paramBuilder.append(fieldString);
                    }
                }

                if (flag) {
                    if(!progressDialog.isShowing()){
                        progressDialog.show();
                    }
                    // The result comes back through onProcessResult as action 19014.
                    processNetAction(service, 19014,paramBuilder.toString());
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Hides submit at the start of a call when the layout is empty and shows it when this batch
     * contains an editable item other than statustext, protocol or photoread. The final visibility
     * therefore reflects every batch added since the layout was last cleared.
     */
    private void addFieldViews() {
        if (contentLayout.getChildCount() == 0) submitButton.setVisibility(View.INVISIBLE);
        if (formItems != null) {
            for(AppointmentFormItem item:(ArrayList<AppointmentFormItem>) formItems) {
                if (item.visible) {
                    if (item.type.equals("statustext")) {
                        StatusTextView statusTextView = new StatusTextView(AppointmentDetailActivity.this, item);
                        contentLayout.addView(statusTextView);
                    }else if (item.type.equals("protocol")) {
                        ProtocolView protocolView = new ProtocolView(AppointmentDetailActivity.this, item);
                        contentLayout.addView(protocolView);
                    }else if (item.type.equals("photoread")) {
                        CustomPhotoReadView customPhotoReadView = new CustomPhotoReadView(AppointmentDetailActivity.this, item);
                        contentLayout.addView(customPhotoReadView);
                    }else if (item.editable) {
                        if (item.type.equals("text")) {
                            TextInputView tiv = new TextInputView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(tiv);
                        } else if (item.type.equals("radio")) {
                            RadioView rv = new RadioView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(rv);
                        } else if (item.type.equals("checkbox")) {
                            CheckBoxView cbv = new CheckBoxView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(cbv);
                        } else if (item.type.equals("date")) {
                            DateView dateView = new DateView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(dateView);
                        } else if (item.type.equals("datetime")) {
                            DateTimeView dateTimeView = new DateTimeView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(dateTimeView);
                        } else if (item.type.equals("photo")) {
                            PhotoPickerView photoView = new PhotoPickerView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(photoView);
                        } else if (item.type.equals("textarea")) {
                            TextAreaView textAreaView = new TextAreaView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(textAreaView);
                        } else if (item.type.equals("radiohouse")) {
                            RadioHouseView radioHouseView = new RadioHouseView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(radioHouseView);
                        } else if (item.type.equals("label")) {
                            LabelView labelView = new LabelView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(labelView);
                        } else if (item.type.equals("evaluate")) {
                            // Unlike the create screen, only "evaluate" reaches this view; an
                            // editable "enum" item falls through to TextInputView.
                            CustomEvaluationView evaluationView = new CustomEvaluationView(this,item);
                            contentLayout.addView(evaluationView);
                        } else {
                            TextInputView tiv = new TextInputView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(tiv);
                        }
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        // The listed types and the final else both produce a LabelView, so among
                        // non-editable items only "photo" is rendered differently.
                        if (item.type.equals("text") || item.type.equals("radio")
                                || item.type.equals("checkbox") || item.type.equals("date")
                                || item.type.equals("datetime")
                                || item.type.equals("textarea") || item.type.equals("radiohouse")
                                || item.type.equals("label") || item.type.equals("evaluate")) {
                            LabelView labelView = new LabelView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(labelView);
                        }
                        else if(item.type.equals("photo"))
                        {
                            CustomPhotoReadView customPhotoReadView = new CustomPhotoReadView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(customPhotoReadView);
                        }
                        else
                        {
                            LabelView labelView = new LabelView(AppointmentDetailActivity.this, item);
                            contentLayout.addView(labelView);
                        }
                    }
                }
            }
        }
    }
}
