/*
 * Lets a user fill in a new activity form and send it to the server. Start and end times are
 * picked in a date-time dialog opened on touch, and each pick is checked against the other field
 * so a start after the end is never written. A picked image goes through the system crop action,
 * and its bytes are kept in imageBytes. On a confirmed submit, readActInfo copies the form into
 * actInfo. If image bytes exist they are uploaded first as request 1001; its result handler stores
 * the returned URL and sends request 20008 with actInfo, and success of 20008 closes the screen.
 */
package cn.raltero.uhome.module.act.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.BitmapUtil;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomDateTimeDialog;
import cn.weldabex.lib.view.alert.CustomDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.api.ApiUrls;
import cn.raltero.uhome.module.act.api.ActApi;
import cn.raltero.uhome.module.act.model.ActInfo;
import cn.raltero.uhome.module.owner.api.OwnerApi;
import cn.raltero.uhome.util.StorageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateActActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Form widgets are bound in onCreate and read only at submit time by readActInfo.
	 */
	EditText nameEdit, startTimeEdit, endTimeEdit,totalCountEdit,infoEdit;
	private ImageView imageView;
	TextView pubTimeView;
	/**
	 * Created once in onCreate and filled in place by readActInfo; onRequestResult adds imageUrl
	 * after an upload, before this same object is sent with request 20008.
	 */
	ActInfo actInfo;
	/**
	 * Stays null until a crop result arrives in onActivityResult. A non-null, non-empty array
	 * makes submit upload the image before sending the activity.
	 */
	byte[] imageBytes = null;
    Button submitButton;
    
    SelectPicPopupWindow picPopup;

    ApiUrls uploader;
    
    /**
     * Created anew on each confirmed submit and dismissed by onRequestResult when the upload fails
     * or request 20008 answers.
     */
    CustomProgressDialog progressDialog;

	/**
	 * 检查报名开始时间是否小于或等于报名结束时间
	 */
	private boolean checkTimeOrder(String startTime, String endTime) {
		// Both strings are parsed with Long.valueOf, so the comparison is numeric and text that is
		// not a whole number throws NumberFormatException. If either side is empty, no order check
		// is made and the result is true. Example: start 5 with end 3 gives 5 > 3, a toast and
		// false, while start 3 with an empty end gives true.
		boolean valid;
		if (!StringUtil.isEmpty(endTime) && !StringUtil.isEmpty(startTime)
				&& Long.valueOf(startTime.replaceAll("", "")) > Long.valueOf(endTime.replaceAll("", ""))) {
			toast("报名开始时间要小于或等于报名结束时间");
			valid = false;
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 从输入框中读取活动资料，返回是否有必填项为空
	 */
	private boolean readActInfo() {
		// info is the same object as actInfo, so the serial number set through it and the fields
		// set through actInfo all land in one instance.
		ActInfo info = actInfo;
		ActApi.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("");
		Date date = new Date();
		// The serial number joins the literal prefix, the owner id from OwnerApi and the current
		// date run through the formatter.
		info.serialNumber = "activity" + OwnerApi.getInstance().getOwnerInfo().id + format.format(date);
		actInfo.name = nameEdit.getText().toString();
		actInfo.startTime = startTimeEdit.getText().toString() + "";
		// An empty end time is stored as an empty string, so the end time is optional.
		actInfo.endTime = StringUtil.isEmpty(endTimeEdit.getText().toString()) ? "" : endTimeEdit.getText().toString() + "";
		// An empty count becomes 0. Any other text goes through Integer.valueOf, which throws
		// NumberFormatException if it is not a whole number.
		actInfo.totalCount = StringUtil.isEmpty(totalCountEdit.getText().toString()) ? 0 : Integer.valueOf(totalCountEdit.getText().toString());
		actInfo.publishTime = StringUtil.isEmpty(pubTimeView.getText().toString()) ? "" : pubTimeView.getText().toString();
		actInfo.info = infoEdit.getText().toString();
		// Returns true, meaning something required is missing, when name, start time or
		// description is empty; end time, count and publish time may be blank.
		return actInfo.name.equals("") || actInfo.startTime.equals("") || actInfo.info.equals("");
	}

	/**
	 * 日期时间选择
	 * 
	 * @param id
	 *            触发选择的控件 id
	 */
	private void showDateTimePicker(int id) {
		// The start and end pickers write their field only when checkTimeOrder accepts the new
		// value against the other field, so a rejected pick keeps the old text and shows a toast.
		// The publish-time picker writes with no check.
		switch (id) {
			case R.id.neigh_myact_create_stime:
				CustomDateTimeDialog
				.createDailog(this,
						new CustomDateTimeDialog.OnDateTimeTimeListener() {
							@Override
							public void onDateTimeSet(String date, String fullDate) {
								// The picked date is the new start, and the current end text is
								// the bound it must not exceed.
								if (checkTimeOrder(date, endTimeEdit.getText().toString())) {
									startTimeEdit.setText(date.toString());
								}
							}
						}, startTimeEdit.getText().toString(),
						1, startTimeEdit);
				break;
			case R.id.neigh_myact_create_etime:
				CustomDateTimeDialog
				.createDailog(this,
						new CustomDateTimeDialog.OnDateTimeTimeListener() {
							@Override
							public void onDateTimeSet(String date, String fullDate) {
								if (checkTimeOrder(startTimeEdit.getText().toString(), date)) {
									endTimeEdit.setText(date.toString());
								}
							}
						}, endTimeEdit.getText().toString(),
						1, endTimeEdit);
				break;
			case R.id.neigh_myact_create_ptime:
				CustomDateTimeDialog
				.createDailog(this,
						new CustomDateTimeDialog.OnDateTimeTimeListener() {
							@Override
							public void onDateTimeSet(String date, String fullDate) {
								pubTimeView.setText(date.toString());
							}
						}, pubTimeView.getText().toString(),
						3, pubTimeView);
				break;
		}
	}

	@Override
    protected final void onRequestResult(ApiRequest request, ApiResponse response) {
        super.onRequestResult(request, response);
        String url = null;
        switch (request.getRequestCode()) {
            // Upload answered: on success the response data is the image URL, which is stored in
            // actInfo before the activity is sent, so the URL travels in the same request.
            case 1001:

                if (response.getCode() == 0) {
                    url = (String) response.getData();
                    actInfo.imageUrl = url;
					sendRequest(ActApi.getInstance(), 20008, actInfo);
                } else {
                    // A code of 1000000 is passed over here with no toast and no dismissal.
                    if (1000000 == response.getCode()) {
                    } else {
                    	progressDialog.dismiss();
                        toast(response.getMessage());
                    }
                }
                break;
            case 20008:
                if (response.getCode() == 0) {
                	// Success closes the screen; on failure the form stays open and shows the
                	// server message.
                	finish();
                }else{
                	if (1000000 == response.getCode()) {
                    } else {
                    	
                        toast(response.getMessage());
                    }
                }
                // Whatever the outcome of 20008, the button is made clickable again and the
                // progress dialog is closed.
                submitButton.setClickable(true);
                progressDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1001 and 1002 bring back a picked image path. The file is handed to the system
        // crop action, whose result returns as 1003, so cropping always sits between picking and
        // storing the bytes.
        switch (requestCode) {
            case 1001:
            case 1002:
                // Without external storage the pick is dropped with a toast, and no crop starts.
                if (!StorageUtil.isSdcardExist()) {
                    showToast(R.string.sdcard_no_exit);
                    return;
                }

                if (null != data) {
                    String imagePath = data.getStringExtra("cn.weldabex.lib.extra.IMAGE_PATH");
                    if (!StringUtil.isEmpty(imagePath)) {
                        File imageFile = new File(imagePath);
                        if (imageFile.exists()) {
                            Uri uri = Uri.fromFile(imageFile);
                         // 调用系统中自带的图片剪裁
                            Intent intent = new Intent("com.android.camera.action.CROP");
                            intent.setDataAndType(uri, "image/*");
                            // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
                            intent.putExtra("crop", "true");
                            // aspectX aspectY 是宽高的比例
                            intent.putExtra("aspectX", 17);
                            intent.putExtra("aspectY", 10);
                            // outputX outputY 是裁剪图片宽高
                            intent.putExtra("outputX", 300);
                            // 300 × 10 / 17 is about 176.5, so an output of 300 by 176 matches the
                            // 17:10 ratio.
                            intent.putExtra("outputY", 176);
                            // Asks the crop action to return the bitmap in the result extras,
                            // where case 1003 reads it under the data key.
                            intent.putExtra("return-data", true);
                            startActivityForResult(intent, 1003);
                        }
                    }
                }
                break;
            case 1003:
                // 从返回数据中取出裁剪后的图片
                if (null != data) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // 切图完毕.
                        Bitmap bitmap = (Bitmap) extras.getParcelable("data");
                        // These bytes are what submit uploads; cropping another image replaces
                        // them.
                        imageBytes = BitmapUtil.toBytes(bitmap);
                        imageView.setImageBitmap(bitmap);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Start and end times are not handled here because those fields open their pickers from
        // onTouch.
        switch (v.getId()) {
            case R.id.RButton:
            	showConfirmDialog(R.string.act_create_questiontip,new CustomDialog.OnConfirmListener(){
            		public void onClick(boolean submit) {
            			if(submit){
            				// The form is read only after the dialog is confirmed; declining sends
            				// nothing.
            				boolean hasNull = readActInfo();

            	            if (hasNull) {
            	                toast("请填写好资料！");
            	                return;
            	            }

            	            progressDialog = CustomProgressDialog.createDialog(CreateActActivity.this, false,getResources().getString(R.string.creating));
            	            progressDialog.show();

            	            // 上传发布到服务器。
            	            if (null != imageBytes && imageBytes.length > 0) {
								// With image bytes the upload goes first, and request 20008 is
								// sent from onRequestResult once the URL comes back. Otherwise the
								// activity is sent directly with no image URL.
								sendRequest(ApiUrls.getInstance(), 1001, imageBytes);
							} else {
								sendRequest(ActApi.getInstance(), 20008, actInfo);
							}
            			}
            		}
            	});
                break;
            case R.id.LButton:
                finish();
                break;
            case R.id.neigh_myact_create_ptime:
            	showDateTimePicker(R.id.neigh_myact_create_ptime);
            	break;
            case R.id.neigh_myact_create_img:
            	// The popup is anchored at the bottom centre of the root layout view.
            	picPopup.showAtLocation(findViewById(R.id.neigh_myact),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create);

        actInfo = new ActInfo();

        // pickListener is a field initialiser, so it is already set when onCreate runs.
        picPopup = new SelectPicPopupWindow(this,pickListener);
        
        submitButton = (Button) findViewById(R.id.RButton);
        Button backButton = (Button) findViewById(R.id.LButton);

        nameEdit = (EditText) findViewById(R.id.neigh_myact_create_name);
        startTimeEdit = (EditText) findViewById(R.id.neigh_myact_create_stime);
        endTimeEdit = (EditText) findViewById(R.id.neigh_myact_create_etime);
        infoEdit = (EditText) findViewById(R.id.neigh_myact_create_info);
        imageView = (ImageView) findViewById(R.id.neigh_myact_create_img);
        pubTimeView= (TextView) findViewById(R.id.neigh_myact_create_ptime);
        totalCountEdit = (EditText) findViewById(R.id.neigh_myact_create_total_count);

        backButton.setText(R.string.act_create_toptitle);
        submitButton.setText(R.string.finish);

        submitButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        startTimeEdit.setOnTouchListener(this);
        // Making the time fields unfocusable keeps the keyboard from opening, so a touch only
        // opens the date-time dialog through onTouch.
        startTimeEdit.setFocusable(false);
        
        endTimeEdit.setOnTouchListener(this);
        endTimeEdit.setFocusable(false);
       
        imageView.setOnClickListener(this);
        // The publish time uses a click listener rather than a touch listener, so its dialog opens
        // through onClick.
        pubTimeView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens a dialog, so one gesture opens at most one. Returning false lets
        // the view still handle the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	switch(v.getId()){
        		case R.id.neigh_myact_create_stime:
        			showDateTimePicker(v.getId());
        			break;
        		case R.id.neigh_myact_create_etime:
        			showDateTimePicker(v.getId());
        			break;
        	}
        }
        return false;
    }
    

    /**
     * Any click this popup reports just dismisses it.
     */
    private View.OnClickListener pickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			picPopup.dismiss();
		}
	};

}
