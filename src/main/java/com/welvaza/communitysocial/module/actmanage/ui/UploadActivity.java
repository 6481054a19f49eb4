/*
 * Collects a text entry and one or more images and submits them in two network steps. Images come
 * from the camera flow (request 1002) or the multi-picker (request 5702), each opened after its
 * permission check. They pass through messageHandler into imageLayout, and camera images are first
 * compressed on a pool thread. Tapping the right button validates the text and uploads every image
 * path with request 1004. onProcessFinish then passes the returned id to submitQuiz, which posts
 * the entry with request 44002 and closes the screen with result 1000 on success. objId and
 * neighborFlag come from the starting intent, and the checkbox tag carries the show flag from the
 * listener to submitQuiz.
 */
package com.welvaza.communitysocial.module.actmanage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;

import cn.raltero.framework.config.FrameworkConfig;
import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.thread.ThreadPoolManager;
import cn.raltero.framework.util.AppVersionUtils;
import cn.raltero.framework.util.ImageCompressUtils;

import com.raltero.permission.permission.Permission;
import com.raltero.permission.permission.PermissionConstants;
import com.raltero.view.popup.PhotoPickerPopup;
import com.welvaza.base.common.api.UploadApi;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.ui.PreviewImageListActivity;
import com.welvaza.base.common.ui.SelectMorePhotoActivity;
import com.welvaza.base.common.view.customCreateImageLayout.EditableImageLayout;
import com.welvaza.base.helper.ClickGuard;
import com.welvaza.base.type.FeedType;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.actmanage.api.ActManageApi;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * 作品上传
 */

@SuppressLint("NewApi")
public class UploadActivity extends BBSBaseActivity implements
		OnClickListener {
	private UploadApi requestHelper;
	private EditableImageLayout imageLayout;
	private ImageView previewView = null;
	private PhotoPickerPopup imageDialog;

	/**
	 * Created on the thread that builds the activity, so messages posted from the compression
	 * thread are handled on the UI thread. 10088 shows the loading dialog, 10086 adds a list of
	 * paths to imageLayout and then queues 10089, and 10089 dismisses the dialog; other codes do
	 * nothing.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10086) {
				Object data = msg.obj;
				if (data != null && data instanceof List) {
					List<String> list = (List<String>) data;
					for (String path : list) {
						// Empty entries are skipped so substring never runs on an empty path.
						if (TextUtils.isEmpty(path))
							continue;
						// Only the file name, with its leading slash, is kept and joined to
						// IMAGE_CACHE_DIR: /storage/DCIM/a.jpg becomes IMAGE_CACHE_DIR + "/a.jpg",
						// so the layout is given the path under the cache directory, not the
						// source path.
						path = FrameworkConfig.IMAGE_CACHE_DIR
								+ path.substring(path.lastIndexOf("/"),
										path.length());

						imageLayout.addImage(path, EditableImageLayout.ImageSource.LOCAL_FILE);
					}
				}
				// Queued after all paths are added, so the dialog opened by 10088 closes only once
				// the layout has been updated.
				this.sendEmptyMessage(10089);

			} else if (msg.what == 10088) {
				createLoadingDialog(UploadActivity.this, false,
						CommunitySocialR.StringRes.load_img_ing);
				UploadActivity.this.showLoadingDialog();

			} else if (msg.what == 10089) {
				UploadActivity.this.dismissLoadingDialog();

			}
		}
	};
	/**
	 * Target id from extra_data1; submitQuiz sends it as objId and returns without sending when it
	 * is empty.
	 */
	private String objId;
	private EditText contentEdit;
	private CheckBox neighborCheckBox;
	/**
	 * From extra_data2; the value "1" hides the show-to-neighbors row in initViews.
	 */
	private String neighborFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommunitySocialR.LayoutRes.actmanage_upload_activity);
		if (getIntent()!=null) {
			objId =getIntent().getStringExtra("extra_data1");
			neighborFlag =getIntent().getStringExtra("extra_data2");
			
		}
		initViews();
	}

	private void initViews() {
		// LButton finishes the screen in onClick, while RButton starts the upload and submit
		// sequence.
		Button leftButton = (Button) findViewById(CommunitySocialR.IdRes.LButton);
		leftButton.setText(CommunitySocialR.StringRes.release);
		leftButton.setOnClickListener(this);

		Button rightButton = (Button) findViewById(CommunitySocialR.IdRes.RButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(CommunitySocialR.StringRes.ok);
		rightButton.setTextColor(getResources().getColor(
				CommunitySocialR.ColorRes.color_theme));
		rightButton.setOnClickListener(this);

		contentEdit = (EditText) findViewById(CommunitySocialR.IdRes.upload_et);
		neighborCheckBox = (CheckBox) findViewById(CommunitySocialR.IdRes.is_show_neighbor);
		neighborCheckBox.setOnCheckedChangeListener(checkedListener);
		// The tag, not isChecked(), is what submitQuiz sends as show; it starts at "1" and the
		// listener rewrites it on every toggle.
		neighborCheckBox.setTag("1");
		
		imageDialog = new PhotoPickerPopup(UploadActivity.this,
				popupClickListener);
		requestHelper = UploadApi.getInstance();
		imageLayout = (EditableImageLayout) findViewById(CommunitySocialR.IdRes.create_iv_view);
		imageLayout.setOnImageViewOptionListener(new EditableImageLayout.ImageOptionListener() {

			@Override
			public void onImageDelete(int position, String url) {

			}

			@Override
			public void onAddClick(int position) {
				showImagePopup();
			}

			@Override
			public void onImageClick(int index, String url, EditableImageLayout.ImageType imageType) {
				// The current list and index go to the preview with request 10010, and
				// onActivityResult replaces the layout's list with the one that comes back.
				ArrayList<EditableImageLayout.ImageInfo> imageLists = (ArrayList<EditableImageLayout.ImageInfo>) imageLayout.getImageInfos();
				Intent intent = new Intent(UploadActivity.this,PreviewImageListActivity.class);
				intent.putExtra("index", index);
				intent.putExtra("image_list", imageLists);
				startActivityForResult(intent, 10010);
			}

			@Override
			public void onLoadImage(ImageView imageView, String url, EditableImageLayout.ImageSource type) {
				// URL-sourced entries get ApiConfig.picUrl prefixed before loading; local paths
				// are passed unchanged.
				if (type == EditableImageLayout.ImageSource.URL) {
					ImageLoader.displayImage(UploadActivity.this, imageView, ApiConfig.picUrl + url,
							CommunitySocialR.DrawableRes.pic_default_260x390);
				}else {
					ImageLoader.displayImage(UploadActivity.this, imageView, url,
							CommunitySocialR.DrawableRes.pic_default_260x390);
				}
			}
		});
		
		if (!TextUtils.isEmpty(neighborFlag)&&"1".equals(neighborFlag)) {
			findViewById(CommunitySocialR.IdRes.is_show_lay).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == CommunitySocialR.IdRes.LButton) {
			finish();
		} else if (id == CommunitySocialR.IdRes.RButton) {
			String content = contentEdit.getText().toString();
			// The text must be 1 to 140 characters after trimming, and whitespace-only input
			// counts as empty. The check uses the trimmed length, but the untrimmed text is what
			// gets submitted later.
			if (TextUtils.isEmpty(content)||content.trim().length()==0) {
				showToastRes(CommunitySocialR.StringRes.please_input_quiz_content);
				return;
			}else if (content.trim().length()>140) {
				showToast(getString(CommunitySocialR.StringRes.input_tip, "140"));
				return;
			}
			// Checked after validation, so a rejected tap still shows its toast even when taps
			// come quickly.
			if (ClickGuard.isFastDoubleClick()) {
				return;//下面的操作一次就OK - 双击不处理
			}
			List<String> uploadPathList = imageLayout.getUploadViewPathList();
			if (uploadPathList.size() > 0) {
				// LinkedHashMap keeps paramName first and the files in order: three images give
				// paramName=file, file0, file1, file2.
				Map<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				paramsMap.put("paramName", "file");
				for (int i = 0; i < uploadPathList.size(); i++) {
					paramsMap.put("file" + i, uploadPathList.get(i));
				}
				createLoadingDialog(this, false,CommunitySocialR.StringRes.creating);
				showLoadingDialog();
				// The reply arrives in onProcessFinish under request code 1004.
				processNetAction(requestHelper, 1004, paramsMap);
			} else {
				showToast("亲，没有上传图片，请上传图片后再确定提交！");
			}
		}
	}

	@Override
	protected void onProcessFinish(Request request, Response response) {
		super.onProcessFinish(request, response);
		// The dialog is closed for every reply before branching; submitQuiz opens a new one for
		// the second step.
		this.dismissLoadingDialog();
		int reqCode = request.getRequestCode();
		if (reqCode == 1004) {
			int code = response.getResultCode();
			if (code == 0) {
				// On success the result data, turned into a string, is the image id sent as
				// quizPic. The text is read again from the field, so edits made during the upload
				// are what get sent.
				String id = String.valueOf(response.getResultData());
				submitQuiz(id, contentEdit.getText().toString());
			} else {
				showToast("图片上传失败，请重新上传");
			}
		}else if (reqCode == 44002) {
			int status = response.getResultCode();
			if (status == 0) {
				// Result code 1000 tells the calling screen the entry was posted.
				setResult(1000);
				showToast("作品提交成功");
				finish();
			}else {
				showToast(response.getResultDesc());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch below reads the returned intent, so a null one ends handling here.
		if (null == data)
			return;
		// Camera result: a single path, sent through uploadImages so it is compressed before being
		// added.
		if ((requestCode == 1002 || requestCode == 1001)) {
			String path = data.getStringExtra("PICK_IMAGE_PATH");
			if (!TextUtils.isEmpty(path)) {
				List<String> tempList = new ArrayList<String>();
				tempList.add(path);
				uploadImages(tempList);
			}
			return;
		} else if (requestCode == 5702) {
			// Multi-picker result, accepted only with RESULT_OK: the list goes straight to the
			// handler, with no compression and no loading dialog.
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectImages = data
						.getStringArrayListExtra("select_iv_list");
				Message msg = new Message();
				if (previewView == null) {
					msg.what = 10086;
				}
				msg.obj = selectImages;

				messageHandler.sendMessage(msg);

			}
			return;
		}else if (requestCode ==10010) {
			// The list returned by the preview replaces what the layout shows.
			ArrayList<EditableImageLayout.ImageInfo> imageLists = (ArrayList<EditableImageLayout.ImageInfo>) data.getSerializableExtra("image_list");
			imageLayout.setImageListsAndShow(imageLists);
		}
	}

	/**
	 * 上传拍照的图片或选择的本地图片
	 * 
	 * @param paths
	 */
	private void uploadImages(final List<String> paths) {
		// Null or empty input does nothing, and without external storage a toast is shown and
		// nothing is compressed.
		if (paths != null && paths.size() != 0) {
			if (!AppVersionUtils.isSdcardAvailable()) {
				showToastRes(CommunitySocialR.StringRes.sdcard_no_exit);
				return;
			}
			ThreadPoolManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// Runs on the pool thread, so UI work goes through messageHandler: first the
					// dialog, then compressImages, then 10086 carrying the same list.
					messageHandler.sendEmptyMessage(10088);
					ImageCompressUtils.compressImages(paths);

					Message msg = new Message();
					if (previewView == null) {
						msg.what = 10086;
					}
					msg.obj = paths;

					messageHandler.sendMessage(msg);
				}
			});
		}
	}
	
	/**
	 * Mirrors the checkbox into its tag as "1" or "0" for submitQuiz.
	 */
	private OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isShow) {
			String isShowText = isShow?"1":"0"; 
			neighborCheckBox.setTag(isShowText);
		}
	};
	
	/**
	 * 提交作品
	 * 
	 * @param imgId
	 * @param content
	 */
	private void submitQuiz(String imgId, String content) {
		// Without objId nothing is sent and no message is shown, and the dialog from the upload
		// step is already closed.
		if (objId== null||TextUtils.isEmpty(objId)) {
			return;
		}
		createLoadingDialog(UploadActivity.this, false,CommunitySocialR.StringRes.creating);
		showLoadingDialog();
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		Map<String, Object> param = new HashMap<String, Object>();
	
		param.put("objId", objId);
		param.put("provinceId", userInfo.provinceId);
		param.put("cityId", userInfo.cityId);
		param.put("region", userInfo.region);
		param.put("quizContent", content);
		// show comes from the checkbox tag, which stays "1" until the box is toggled.
		param.put("show", String.valueOf(neighborCheckBox.getTag()));
		// Cities and communities are joined with a prefix and one space: cityName X and
		// communityName Y give "来自X Y".
		param.put("communityName", "来自" + userInfo.cityName + " " + userInfo.communityName);
		param.put("objType", String.valueOf(FeedType.ACTIVITY_MANAGE.getCode()));
		param.put("quizTypeId", "90000");
		// An empty image id is sent as an empty string.
		param.put("quizPic", TextUtils.isEmpty(imgId)?"":imgId);
		ActManageApi api = ActManageApi.getInstance();
		// The reply arrives in onProcessFinish under request code 44002.
		processNetAction(api, 44002, param);
	}

	private OnClickListener popupClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup closes before the permission request, and the matching onPermissionGranted
			// branch then opens the picker.
			imageDialog.dismiss();
			int id = v.getId();
			if (id == CommunitySocialR.IdRes.btn_take_photo) {
				// The camera path asks for storage read and write plus camera; code 106 maps to
				// the camera intent in onPermissionGranted.
				checkPermissions(106,
						"android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.READ_EXTERNAL_STORAGE",
						"android.permission.CAMERA");
			} else if (id == CommunitySocialR.IdRes.btn_album) {
				checkPermissions(107, PermissionConstants.Group.STORAGE);
			}

		}
	};

	private void showImagePopup() {
		// Does nothing when the popup is already showing; otherwise the keyboard is hidden first,
		// then the popup is anchored bottom-center on upload_view.
		if (imageDialog != null && !imageDialog.isShowing()) {
			hideSoftInput();
			imageDialog.showAtLocation(
					findViewById(CommunitySocialR.IdRes.upload_view),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Each guard skips the call when there is no input manager, no focused view or no window
		// token.
		if (imm != null && imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	protected void onPermissionGranted(Permission permission) {
		super.onPermissionGranted(permission);
		if (permission == null)
			return;
		// Camera: an implicit action with mode 1002; the picked path comes back as PICK_IMAGE_PATH
		// under request 1002.
		if (106 == permission.requestCode) {
			Intent intent = new Intent("cn.raltero.uhome.action.SETTING_IMG");
			intent.putExtra("PICK_IMAGE_MODE", 1002);
			startActivityForResult(intent, 1002);
		} else if (107 == permission.requestCode) {
			Intent intent = new Intent(this, SelectMorePhotoActivity.class);
			// Caps the picker at the remaining slots: getMaxSize() 9 and getUrlSize() 3 allow 6
			// more selections.
			intent.putExtra("max_select_iv",
					imageLayout.getMaxSize() - imageLayout.getUrlSize());
			startActivityForResult(intent, 5702);
		}
	}
}
