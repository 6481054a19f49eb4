/*
 * Shows the owner's profile from the OwnerInfo cached by OwnerApi and lets the right title button
 * switch the form between view and edit mode. Saving is a request chain: if a cropped avatar is
 * waiting in imageBytes it is uploaded first as action 1001, and the returned path is sent with
 * the nickname and introduction as action 3009; otherwise 3009 is sent at once with the existing
 * icon. A new avatar comes from the popup listener, through takePhoto or pickPhoto, then
 * cropImage, and onActivityResult keeps the cropped result for the next save. The progress dialog
 * opened on save stays up across the chain and is dismissed when 3009 finishes or a request
 * returns a non-zero code.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.BitmapUtil;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.imageview.CircleImageView;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.api.ApiUrls;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.owner.api.OwnerApi;
import cn.raltero.uhome.module.owner.model.OwnerInfo;
import cn.raltero.uhome.util.StorageUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 业主个人信息界面
 *
 */
public class OwnerInfoActivity extends BaseActivity implements View.OnClickListener{
	private CircleImageView headImage;
	private TextView headImgEdit,addressView,phoneView;
	private EditText nicknameEdit,introEdit;
	private CustomProgressDialog progressDialog;
	private OwnerInfo ownerInfo;
	private ImageLoader imageLoader;
	SelectPicPopupWindow picPopup;
	/**
	 * Server path returned by the last successful avatar upload; it stays null until an upload
	 * succeeds, so a save without a new avatar does not change the cached icon URL.
	 */
	private String imagePath;
	/**
	 * Holds the cropped avatar until the next save; a non-empty array makes that save upload the
	 * image before updating the profile.
	 */
	private byte[] imageBytes = null;
	/**
	 * Request code for the address manager; onActivityResult has no case for it, and the address
	 * label is refreshed from UserSession in onRestart instead.
	 */
	private final int addressRequestCode = 1000;

	@Override
	protected final void onRequestFinished(ApiRequest apiRequest, ApiResponse response) {
		super.onRequestFinished(apiRequest, response);
		// A non-zero code from any action falls to the else branch, so a failed upload ends the
		// chain before 3009 is sent.
		if (response.getCode() == 0) {
			switch (apiRequest.getActionId()) {
			case 1001:
				//上传头像成功后再修改或添加用户个人信息
				imagePath = (String) response.getData();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("nickname", nicknameEdit.getText().toString().trim());
				params.put("ico", imagePath);
				params.put("desc", introEdit.getText().toString().trim());
				// The progress dialog is left open here and closed when this 3009 request
				// finishes.
				processRequest(OwnerApi.getInstance(), 3009, params);
				break;
			case 3009:
				progressDialog.dismiss();
				if(response.getCode()==0){
					if(imagePath!=null){
						UserSession.getInstance().setIcon("http://pic.community.example" + imagePath);
						OwnerApi.getInstance().getOwnerInfo().icon = "http://pic.community.example" + imagePath;
					}
				}
				showToast(response.getMessage());
				break;
			}
		} else {
			progressDialog.dismiss();
			showToast(response.getMessage());
		}
	}
	
	// 裁剪屏幕给定的照片
	private void cropImage(Uri uri) {
		// Asks the system crop activity for a square 300x300 image returned inline as the "data"
		// extra rather than as a file; the result comes back under request code 1003.
		Intent intent = new Intent("com.android.camera.action.CROP");// 采用自带的剪切图片功能
		intent.setDataAndType(uri, "image/*"); // 设置要裁剪的图片和类型.
		intent.putExtra("crop", "true");  //设置是否可以裁剪
		intent.putExtra("aspectX", 1);  // 设置宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);  // 设置输出图片的大小
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);  //设置返回图像数据
		startActivityForResult(intent, 1003); // 调用裁减的Actiity
	}

	// 以模式1002打开图片选择界面
	void pickPhoto() {
		// pickPhoto and takePhoto start the same picker action and differ only in the mode extra,
		// which also serves as the request code.
		Intent intent = new Intent("cn.weldabex.lib.action.SETTING_IMG");
		intent.putExtra("cn.weldabex.lib.extra.MODE", 1002);
		startActivityForResult(intent, 1002);
	}

	// 以模式1001打开图片选择界面
	void takePhoto() {
		Intent intent = new Intent("cn.weldabex.lib.action.SETTING_IMG");
		intent.putExtra("cn.weldabex.lib.extra.MODE", 1001);
		startActivityForResult(intent, 1001);
	}
	
	/**
	 * Built when the instance is created, so it already exists when onCreate hands it to the
	 * SelectPicPopupWindow.
	 */
	private View.OnClickListener picClickListener = new PicPopupListener(OwnerInfoActivity.this);
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1001:
			// Without external storage the picked image is not cropped; the early return skips the
			// rest of the handling.
			if (!StorageUtil.hasSdcard()) {
				showToast(R.string.sdcard_no_exit);
				return;
			}
			if (data != null) {
				String path = data.getStringExtra("cn.weldabex.lib.extra.IMAGE_PATH");
				// Only a non-empty path to a file that exists goes on to cropping; a cancelled
				// picker (null data) is ignored without a message.
				if (!StringUtil.isEmpty(path)) {
					// 得到图像后，调用剪切图像功能
					File f = new File(path);
					if (f.exists()) {
						cropImage(Uri.fromFile(f));
					}
				}
			}
			break;
		case 1002:
			if (!StorageUtil.hasSdcard()) {
				showToast(R.string.sdcard_no_exit);
				return;
			}
			if (data != null) {
				String path = data.getStringExtra("cn.weldabex.lib.extra.IMAGE_PATH");
				if (!StringUtil.isEmpty(path)) {
					File f = new File(path);
					if (f.exists()) {
						// 调用剪切图像功能
						cropImage(Uri.fromFile(f));
					}
				}
			}
			break;
		case 1003: // 调用剪切功能返回
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The cropped bitmap is shown at once and converted to bytes, but nothing is
					// uploaded until the user presses save.
					Bitmap bitmap = extras.getParcelable("data");
					imageBytes = BitmapUtil.toBytes(bitmap);
					headImage.setImageBitmap(bitmap);
				}
			}
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:
			Button btn=(Button) view;
			// The button's label holds the mode: the "edit" text means the form is locked, so this
			// click unlocks the fields and relabels the button "save".
			if(btn.getText().toString().equals(getResources().getString(R.string.edit))){
				btn.setText(R.string.save);
				nicknameEdit.setEnabled(true);
				// Moves the cursor to the end of the nickname so typing appends to it.
				nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
				introEdit.setEnabled(true);
				addressView.setEnabled(true);
				headImgEdit.setEnabled(true);
				phoneView.setEnabled(true);
			}else{
				btn.setText(R.string.edit);
				nicknameEdit.setEnabled(false);
				introEdit.setEnabled(false);
				addressView.setEnabled(false);
				headImgEdit.setEnabled(false);
				phoneView.setEnabled(false);
				// A request is sent only when a cached profile exists; without one the fields are
				// locked again and nothing is saved.
				if(ownerInfo!=null){
					progressDialog = CustomProgressDialog.createDialog(OwnerInfoActivity.this, true, getResources().getString(R.string.creating));
					progressDialog.show();
					// A non-empty imageBytes means a new avatar was cropped, so it is uploaded
					// first and the profile update follows from the upload's result.
					if(imageBytes!=null&&imageBytes.length>0){
						processRequest(ApiUrls.getInstance(), 1001, imageBytes);
					}else{
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("nickname", nicknameEdit.getText().toString().trim());
						// With no new avatar the current icon value is sent back unchanged.
						params.put("ico", ownerInfo.icon);
						params.put("desc", introEdit.getText().toString().trim());
						processRequest(OwnerApi.getInstance(), 3009, params);
					}
				}
			}
			break;
		case R.id.edit_headImg:
			// Anchors the photo-source popup to the bottom centre of the window.
			picPopup.showAtLocation(findViewById(R.id.edit_headImg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.delivery_address:
			Intent intent = new Intent(OwnerInfoActivity.this, AddressManagerActivity.class);
			startActivityForResult(intent, addressRequestCode);
			break;
		case R.id.phoneNumber:
			showToast("手机号码不可编辑");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owner_info);
		Button lbtn=(Button) findViewById(R.id.LButton);
		lbtn.setText(R.string.my_info);
		lbtn.setOnClickListener(this);
		Button rbtn=(Button) findViewById(R.id.RButton);
		rbtn.setText(R.string.edit);
		rbtn.setVisibility(View.VISIBLE);
		rbtn.setOnClickListener(this);
		
		headImage=(CircleImageView) findViewById(R.id.headImg);
		headImgEdit=(TextView) findViewById(R.id.edit_headImg);
		nicknameEdit=(EditText) findViewById(R.id.nickNameTv);
		addressView=(TextView) findViewById(R.id.delivery_address);
		phoneView=(TextView) findViewById(R.id.phoneNumber);
		introEdit=(EditText) findViewById(R.id.ownerIntroduceEt);
		
		picPopup=new SelectPicPopupWindow(OwnerInfoActivity.this, picClickListener);
		
		headImgEdit.setOnClickListener(this);
		addressView.setOnClickListener(this);
		phoneView.setOnClickListener(this);
		
		// The default avatar drawable is shown until the remote image loads; the loader is
		// released in onDestroy.
		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.headportrait_default_96x96, 1, ImageType.AVATAR_IMG, false));
		ownerInfo = OwnerApi.getInstance().getOwnerInfo();
		if(ownerInfo!=null){
			nicknameEdit.setText(ownerInfo.nickname);
			nicknameEdit.setSelection(nicknameEdit.getText().toString().length());;
			phoneView.setText(ownerInfo.phone);
			addressView.setText(ownerInfo.address);
			if(StringUtil.isEmpty(ownerInfo.introduction)){
				introEdit.setText("");
			}else{
				introEdit.setText(ownerInfo.introduction);
			}
			// The stored icon is a server-relative path, so the picture host is prefixed before
			// loading.
			imageLoader.displayImage(headImage, "http://pic.community.example" + ownerInfo.icon);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.release();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when the user comes back from AddressManagerActivity, so the address is
		// reloaded from UserSession.
		addressView.setText(UserSession.getInstance().getAddress());
	}
}
