/*
 * Form screen for creating an activity: name, sign-up start and end dates, activity time, head
 * count, description and an optional picture. Date pickers clear a field when the chosen dates are
 * out of order. On "finish", fillFromForm copies the fields into the Activity2. After the user
 * confirms, an image is uploaded first (1001) and its URL is sent with the form (20008); with no
 * image the form is sent directly. Picking an image runs through a permission check (106/107), the
 * picker (1002/1001) and a crop (1003). The finish button is disabled while requests run and
 * re-enabled by the callbacks.
 */
package com.welvaza.communitysocial.module.act.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.AppVersionUtils;
import cn.raltero.framework.imagecache.ImageLoader;

import com.raltero.permission.permission.Permission;
import com.raltero.permission.permission.PermissionConstants;
import com.raltero.view.dialog.ConfirmCallback;
import com.raltero.view.dialog.DateTimePicker;
import com.raltero.view.popup.PhotoPickerPopup;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.api.UploadApi;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.act.model.Activity2;
import com.welvaza.communitysocial.module.act.processor.MyActProcessor;

import java.io.File;
import java.util.HashMap;

/**
 * 创建邻里圈活动Activity
 */
public class CreateActActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * The finish button; SubmitAction makes it unclickable and onRequestFinished makes it
	 * clickable again.
	 */
	private Button rightButton;
	private EditText nameEdit;//活动名称
	private EditText startTimeEdit;//报名开始时间
	private EditText endTimeEdit;//报名结束时间
	/**
	 * Holds the activity time, which is sent as the "place" field.
	 */
	private TextView deadlineView;//活动时间
	private EditText totalCountEdit;//总人数
	private EditText infoEdit;//活动描述
	
	private PhotoPickerPopup photoDialog;//选择照片弹出对话框
	private ImageView imageView;//活动图片
	/**
	 * Set from the picker result and then replaced by the crop result; a non-empty value is what
	 * makes submission upload an image first.
	 */
	private String imagePath;//活动图片地址
	/**
	 * Created once in initView and reused for every attempt; fillFromForm overwrites its fields,
	 * while picture changes only on a successful upload.
	 */
	private Activity2 activity;//活动

	@Override
	protected void initView() {
		setContentView(CommunitySocialR.LayoutRes.act_create);
		activity = new Activity2();
		photoDialog = new PhotoPickerPopup(this, pickerListener);

		rightButton = (Button) findViewById(CommunitySocialR.IdRes.RButton);//完成按钮
		Button leftBtn = (Button) findViewById(CommunitySocialR.IdRes.LButton);//返回按钮
		nameEdit = (EditText) findViewById(CommunitySocialR.IdRes.neigh_myact_create_name);//活动名称
		startTimeEdit = (EditText) findViewById(CommunitySocialR.IdRes.neigh_myact_create_stime);//报名开始时间
		endTimeEdit = (EditText) findViewById(CommunitySocialR.IdRes.neigh_myact_create_etime);//报名结束时间
		infoEdit = (EditText) findViewById(CommunitySocialR.IdRes.neigh_myact_create_info);//活动描述
		imageView = (ImageView) findViewById(CommunitySocialR.IdRes.neigh_myact_create_img);//活动图片
		deadlineView = (TextView) findViewById(CommunitySocialR.IdRes.neigh_myact_create_ptime);//活动时间
		totalCountEdit = (EditText) findViewById(CommunitySocialR.IdRes.neigh_myact_create_total_count);//总人数

		leftBtn.setText(CommunitySocialR.StringRes.act_create_toptitle);
		rightButton.setText(CommunitySocialR.StringRes.finish);
		rightButton.setVisibility(View.VISIBLE);

		leftBtn.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		startTimeEdit.setOnTouchListener(this);
		// Not focusable, so no keyboard opens; a touch opens the date picker instead, and the
		// picker writes the text.
		startTimeEdit.setFocusable(false);
		endTimeEdit.setOnTouchListener(this);
		endTimeEdit.setFocusable(false);
		imageView.setOnClickListener(this);
		deadlineView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == CommunitySocialR.IdRes.LButton) {
			finish();
		} else if (viewId == CommunitySocialR.IdRes.RButton) {
			//判断是否填写完资料
			if (fillFromForm()) {
				// fillFromForm returns true when a required field is blank, so this branch is the
				// incomplete-form case.
				showToast("请填写好资料！");
			} else {
				// The request is sent only after the user confirms, through SubmitAction.
				showConfirmDialog(CommunitySocialR.StringRes.act_create_questiontip, new SubmitAction());
			}
		} else if (viewId == CommunitySocialR.IdRes.neigh_myact_create_ptime) { //活动时间 
			showDatePicker(CommunitySocialR.IdRes.neigh_myact_create_ptime);
		} else if (viewId == CommunitySocialR.IdRes.neigh_myact_create_img) { //照片选择 
			// The photo popup is anchored at the bottom centre of the root view.
			photoDialog.showAtLocation((View) findViewById(CommunitySocialR.IdRes.neigh_myact), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	/**
	 * 提交活动信息到服务器
	 */
	private void submitActivity() {
		if (null == activity)
			return;
		
		//组装请求数据
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("name", activity.name);//活动名称
		fields.put("description", activity.description);//活动描述
		fields.put("startDate", activity.startDate);//报名开始时间
		fields.put("endDate", activity.endDate);//报名结束时间
		fields.put("place", activity.place);//活动时间
		// An empty count field has already been turned into 0 here.
		fields.put("personNum", Integer.toString(activity.personNum));//活动人数
		fields.put("activityGroup", activity.activityGroup);//小区ID
		// Holds the uploaded URL only after a successful 1001 response; with no image chosen it
		// keeps whatever value it had before.
		fields.put("pic1", activity.picture);//活动图片
		
		//网络请求
		sendRequest(MyActProcessor.getInstance(), 20008, fields);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_DOWN opens a picker, so one touch gesture shows a single dialog. Returning
		// false leaves the event to the view's default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int viewId = view.getId();
			if (viewId == CommunitySocialR.IdRes.neigh_myact_create_stime
					|| viewId == CommunitySocialR.IdRes.neigh_myact_create_etime) {
				showDatePicker(view.getId());
			}
		}
		return false;
	}

	/**
	 * 显示时间选择Dialog
	 */
	public void showDatePicker(int viewID) {
		if (viewID == CommunitySocialR.IdRes.neigh_myact_create_stime) { //报名开始时间
			DateTimePicker.show(this, new ConfirmCallback() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onConfirm() {
					// First checks the start against the end date (an empty side passes). It then
					// pads the start with " 00:00" and compares it to the activity time. On
					// failure it clears the start; checkDateOrder has already shown its own toast.
					if (checkDateOrder(startTimeEdit.getText().toString(), endTimeEdit.getText().toString())) {
						if (!TextUtils.isEmpty(startTimeEdit.getText().toString())) {
							if (DateUtils.isBeforeOrEqual(startTimeEdit.getText().toString() + " 00:00", deadlineView.getText().toString())) {
								endTimeEdit.requestFocus();
							}
							else {
								startTimeEdit.setText("");
								showToast("报名开始时间要小于等于活动时间");
							}
						}
					} else {
						startTimeEdit.setText("");
					}
				}

			}, startTimeEdit.getText().toString(), 1, startTimeEdit);
		}
		else if (viewID == CommunitySocialR.IdRes.neigh_myact_create_etime) { //报名结束时间
			DateTimePicker.show(this, new ConfirmCallback() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onConfirm() {
					// Clears the end date when it falls before the start date; the toast comes
					// from checkDateOrder.
					if (!checkDateOrder(startTimeEdit.getText().toString(), endTimeEdit.getText().toString())) {
						endTimeEdit.setText("");
					}
				}

			}, endTimeEdit.getText().toString(), 1, endTimeEdit);
		}
		else if (viewID == CommunitySocialR.IdRes.neigh_myact_create_ptime) { //活动时间
			DateTimePicker.show(this, new ConfirmCallback() {
				@Override
				public void onConfirm() {
					// The activity time is checked only once a start date is set, and it is
					// cleared if it falls before that date.
					if (!TextUtils.isEmpty(startTimeEdit.getText().toString())) {
						if (!DateUtils.isBeforeOrEqual(startTimeEdit.getText().toString() + " 00:00", deadlineView.getText().toString())){
							deadlineView.setText("");
							showToast("活动时间要大于等于报名开始时间");
						}
					}
				}

				@Override
				public void onCancel() {
				}

			}, deadlineView.getText().toString(), 3, deadlineView);
		}
	}

	/**
	 * 表单数据填写检测
	 * 
	 * @return 必填项是否有空
	 */
	private boolean fillFromForm() {
		activity.activityGroup = MyActProcessor.getInstance().getActivityGroup();
		activity.name = nameEdit.getText().toString();//活动名称
		// The suffix is added even when the field is empty, so the required-field check below
		// tests the raw text, not startDate.
		activity.startDate = startTimeEdit.getText().toString() + " 00:00:00";//报名开始时间
		activity.endDate = TextUtils.isEmpty(endTimeEdit.getText().toString()) ? "" : endTimeEdit.getText().toString() + " 00:00:00";//报名结束时间（可不填）
		// An empty count becomes 0; any other text must parse as an int.
		activity.personNum = TextUtils.isEmpty(totalCountEdit.getText().toString()) ? 0 : Integer.valueOf(totalCountEdit.getText().toString());//报名人数上限
		activity.place = TextUtils.isEmpty(deadlineView.getText().toString()) ? "" : deadlineView.getText().toString();//活动时间
		activity.description = infoEdit.getText().toString();
		// Only name, start date and description are required; end date, count, activity time and
		// picture may be left empty.
		return TextUtils.isEmpty(activity.name) 
				|| TextUtils.isEmpty(startTimeEdit.getText().toString())
				|| TextUtils.isEmpty(activity.description);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 (album) and 1002 (camera) both return a picked path, which is cropped if the file
		// exists.
		if (requestCode == 1001 || requestCode == 1002) {
			if (!AppVersionUtils.hasSdcard()) {//检测是否有外部存储
				showToastById(CommunitySocialR.StringRes.sdcard_no_exit);
			} else if (data != null) {
				imagePath = data.getStringExtra("PICK_IMAGE_PATH");
				if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
					cropImage(imagePath);
				}
			}
		}
		else if (requestCode == 1003 && data != null) {
			// The cropped file replaces the picked one, so the cropped image is what gets
			// uploaded. addpicture_white_btn is passed as the default image.
			imagePath = data.getStringExtra("PICK_IMAGE_PATH");
			ImageLoader.loadImage(this, imageView, imagePath, CommunitySocialR.DrawableRes.addpicture_white_btn);
		}
	}
	
	/**
	 * 裁剪图片
	 */
	private void cropImage(String imagePath) {
		Intent intent = new Intent("cn.raltero.uhome.action.SETTING_IMG");
		intent.putExtra("PICK_IMAGE_MODE", 1003);
		intent.putExtra("PICK_IMAGE_PATH", imagePath);
		// Asks the crop screen for an output size of 300 by 176.
		intent.putExtra("OUTPUT_X", 300);
		intent.putExtra("OUTPUT_Y", 176);
		startActivityForResult(intent, 1003);
	}

	/**
	 * 网络请求回调方法
	 */
	@Override
	protected void onRequestFinished(Request request, Response response) {
		super.onRequestFinished(request, response);
		int requestId = request.getActionId();
		// After a successful upload, the URL is stored and the form request follows at once, with
		// the loading dialog still showing. On other codes except 1000000 the button and dialog
		// are restored; code 1000000 leaves both as they are.
		if (requestId == 1001) { //图片上传
			if (response.getResultCode() == 0) {
				String imgUrl = (String) response.getResultData();
				activity.picture = imgUrl;
				submitActivity();
			} else if (1000000 != response.getResultCode()) {
				rightButton.setClickable(true);
				dismissLoadingDialog();
				showToast(response.getResultDesc());
			}
		}
		else if (requestId == 20008) { //活动提交
			// On success the screen closes. The button and dialog are still reset after this
			// branch for every result code.
			if (response.getResultCode() == 0) {
				finish();
			} else if (1000000 != response.getResultCode()) {
				showToast(response.getResultDesc());
				// A -1 code shows the server description and then a fixed failure toast.
				if (-1 == response.getResultCode())
					showToast("保存失败");
			}
			rightButton.setClickable(true);
			dismissLoadingDialog();
		}
	}

	/**
	 * 日期大小验证
	 * 
	 * @param startTime 报名开始时间
	 * @param endTime 报名结束时间
	 * @return 开始时间是否小于或等于结束时间
	 */
	private boolean checkDateOrder(String startTime, String endTime) {
		// An empty side counts as valid, because the end date is optional and either date may
		// still be unset.
		if (TextUtils.isEmpty(endTime) || TextUtils.isEmpty(startTime))// 其中一个时间为空
			return true;
		else {
			// Removes hyphens, whitespace and colons and compares the remaining digits as numbers.
			// Numeric order matches time order only when both texts share the same field layout
			// from largest unit to smallest.
			Long start = Long.valueOf(startTime.replaceAll("[-\\s:]", ""));
			Long end = Long.valueOf(endTime.replaceAll("[-\\s:]", ""));
			if (start <= end) {
				return true;
			}
			showToast("报名开始时间要小于或等于报名结束时间");
			return false;
		}
	}

	/**
	 * 点击提交内部类
	 */
	private class SubmitAction implements ConfirmCallback {
		@Override
		public void onConfirm() {
			// Blocks a second tap while the upload or submit request is pending.
			rightButton.setClickable(false);
			showLoadingDialog(CreateActActivity.this, false, getResources().getString(CommunitySocialR.StringRes.creating));
			startWaiting(); //网络请求处于等待状态
			if (!TextUtils.isEmpty(imagePath)) {
				//上传图片
				HashMap<String, String> fields = new HashMap<String, String>();
				// "paramName" names the field ("file") whose value is the local image path.
				fields.put("paramName", "file");
				fields.put("file", imagePath);
				sendRequest(UploadApi.getInstance(), 1001, fields);
			} else {
				submitActivity();
			}
		}

		@Override
		public void onCancel() {
		}
	}
	
	/**
	 * 选择照片监听类
	 */
	private View.OnClickListener pickerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the popup before the permission request.
			photoDialog.dismiss();
			int viewId = v.getId();
			if (viewId == CommunitySocialR.IdRes.btn_take_photo) { //相机
				// The camera path needs storage and camera permissions, while the album path needs
				// only the storage group. The grant comes back in onPermissionGranted with the
				// same code.
				checkPermissions(106, "android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
			} else if (viewId == CommunitySocialR.IdRes.btn_album) { //相册
				checkPermissions(107, PermissionConstants.Group.STORAGE);
			}
		}
	};
	
    @Override
    protected void onPermissionGranted(Permission permission) {
      super.onPermissionGranted(permission);
      if(permission == null)
        return;
      // Maps each permission code to a picker mode and request code: 106 to 1002 and 107 to 1001.
      // The picker's result arrives in onActivityResult.
      if(106 == permission.requestCode){ //相机
        Intent intent = new Intent("cn.raltero.uhome.action.SETTING_IMG");
        intent.putExtra("PICK_IMAGE_MODE", 1002);
        startActivityForResult(intent, 1002);
      }
      else if(107 == permission.requestCode){ //相册
        Intent intent = new Intent("cn.raltero.uhome.action.SETTING_IMG");
        intent.putExtra("PICK_IMAGE_MODE", 1001);
        startActivityForResult(intent, 1001);
      }
    }

}
