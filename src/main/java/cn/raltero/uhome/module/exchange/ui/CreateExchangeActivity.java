/*
 * Form for publishing (type 0) or editing (type 1) an item listing with up to three pictures.
 * Clicking a picture slot records picIndex and opens a picker popup. The picked file returns to
 * onActivityResult, goes through the system crop activity, and the cropped bitmap is stored as
 * bytes in the ExchangeImageSlot at picIndex. Publishing counts the slots holding bytes into
 * pendingUploads before a confirm dialog. onResponse writes each upload's returned URL into the
 * slot flagged uploading, and when the counter reaches zero it sends exchangeRequest as 5005 or
 * 5006. Results of 5005, 5006 and 5007 close the progress dialog and show the server message.
 */
package cn.raltero.uhome.module.exchange.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.BitmapUtil;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.service.CommonService;
import cn.raltero.uhome.module.exchange.model.ExchangeDetail;
import cn.raltero.uhome.module.exchange.service.ExchangeService;
import cn.raltero.uhome.util.StorageUtil;

import com.welvaza.base.config.ApiConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建换物界面
 */
public class CreateExchangeActivity extends BaseActivity implements View.OnClickListener {
	//创建发布换物的请求实体
	ExchangeDetail exchangeRequest;

	//换物的API接口
	ExchangeService exchangeService;
	
	//上传图片的API接口
	CommonService commonService;
	
	/*** 弹出图片popup **/
	SelectPicPopupWindow picPopup;
	
	/*** 要增加的类型： 0：发布闲置 1.修改闲置  ***/
	int type = 0;
	
	/*** 进度条 ***/
	CustomProgressDialog progressDialog;
	
	/*** 删除按钮 ***/
	private Button deleteButton;
	
	/*** 商品的名称 ***/
	private EditText nameEdit;
	
	/*** 商品的价格 ***/
	private EditText priceEdit;
	
	/*** 商品的原价 ***/
	private EditText oldPriceEdit;
	
	/*** 商品的详细 ***/
	private EditText detailEdit;
	
	/*** 发布换物的图片 ***/
	private ImageView pic1View,pic2View,pic3View;
	
	/*** 发布换物的图片数组 ***/
	List pictures = null;
	
	/*** 当前点中图片的位置 ***/
	private int picIndex = 0;
	
	/*** 一共有多少张上传的图片 ***/
	int pendingUploads = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// These are activity-result codes, a separate numbering from the API request ids handled
		// in onResponse.
		switch(requestCode){
			case 1001:
			case 1002:
				if(!StorageUtil.isSdcardAvailable()){
					showToastById(R.string.sdcard_no_exit);
				}else if(data != null){
					// Either code carries the image file path in this extra; nothing happens if
					// the path is empty or the file does not exist.
					String path = data.getStringExtra("cn.weldabex.lib.extra.IMAGE_PATH");
					if(!StringUtil.isEmpty(path)){
						File mPictureFile = new File(path);
						if(mPictureFile.exists()){
							Uri imageUri = Uri.fromFile(mPictureFile);
							// Asks for a 17:10 crop scaled to 300 x 176 and returned inline as a
							// bitmap ("return-data"); the result arrives under code 1003.
							Intent intent = new Intent("com.android.camera.action.CROP");
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("crop", "true");
							intent.putExtra("aspectX", 17);
							intent.putExtra("aspectY", 10);
							intent.putExtra("outputX", 300);
							intent.putExtra("outputY", 176);
							intent.putExtra("return-data", true);
							startActivityForResult(intent, 1003);
						}
					}
				}
			break;
				
			case 1003:
				if(data != null){
					Bundle extras = data.getExtras();
					if(extras != null){
						// The cropped bitmap is taken from the "data" extra, kept as bytes for
						// upload and also shown directly.
						Bitmap photo = extras.getParcelable("data");
						byte[] bytes = BitmapUtil.toBytes(photo);
						// picIndex comes from the last picture click. A crop for slot 0 fills slot
						// 0 and reveals the second slot's layout, slot 1 reveals the third, and
						// slot 2 reveals nothing more.
						switch(picIndex){
							case 0:
								((ExchangeImageSlot)pictures.get(0)).data = bytes;
								pic1View.setImageBitmap(photo);
								findViewById(R.id.img_layout2).setVisibility(View.VISIBLE);
								break;
							case 1:
								((ExchangeImageSlot)pictures.get(1)).data = bytes;
								pic2View.setImageBitmap(photo);
								findViewById(R.id.img_layout3).setVisibility(View.VISIBLE);
								break;
							case 2:
								((ExchangeImageSlot)pictures.get(2)).data = bytes;
								pic3View.setImageBitmap(photo);
								break;
						}
					}
				}
				break;
		}
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.neigh_exchange_create_img1:
				picIndex = 0;
				picPopup.showAtLocation((View) this.findViewById(R.id.exchange_create), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.neigh_exchange_create_img2:
				picIndex = 1;
				picPopup.showAtLocation((View) this.findViewById(R.id.exchange_create), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.neigh_exchange_create_img3:
				picIndex = 2;
				picPopup.showAtLocation((View) this.findViewById(R.id.exchange_create), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.RButton:
				// Only slots holding new bytes count, so pictures that carry just a URL from edit
				// mode need no upload. onResponse decrements this counter once per response to
				// request 1001 and submits the form when it reaches zero.
				int count = 0;
				for(int i=0;i<pictures.size();i++){
					ExchangeImageSlot slot = (ExchangeImageSlot) pictures.get(i);
					if(slot.data != null){
						count++;
					}
				}
				pendingUploads = count;
				showConfirmDialog(R.string.exchange_create_questiontip, new ReleaseConfirmListener(this));
				break;
			case R.id.LButton:
				finish();
				break;
			case R.id.delete:
				showConfirmDialog(R.string.exchange_detail_downbtn_tip, new DeleteClickListener(this));
				break;
		}

	}
	
	final boolean validateForm(){//数据验证
		// Copies the form into exchangeRequest; an empty price is stored as "0".
		exchangeRequest.setName(nameEdit.getText().toString());
		if(priceEdit.getText().toString().equals("")){
			exchangeRequest.setPrice("0");
		}else{
			exchangeRequest.setPrice(priceEdit.getText().toString());
		}
		
		// For a new listing with an original price, the detail is prefixed with a sentence stating
		// it. For example, old price 80 and detail "good" give 该物品原价为80元。, a line break, then
		// good. Edits take the detail as typed.
		if(type == 0){
			if(!oldPriceEdit.getText().toString().equals("")){
				exchangeRequest.setDetail("该物品原价为"+oldPriceEdit.getText().toString()+"元。\n"+
						detailEdit.getText().toString());
			}else{
				exchangeRequest.setDetail(detailEdit.getText().toString());
			}
		}else{
			exchangeRequest.setDetail(detailEdit.getText().toString());
		}
		
		// Copies each slot's current URL into the request, whatever the slot holds.
		try {
			exchangeRequest.setPic1(((ExchangeImageSlot)pictures.get(0)).url);
		} catch (IndexOutOfBoundsException e) {}
		try {
			exchangeRequest.setPic2(((ExchangeImageSlot)pictures.get(1)).url);
		} catch (IndexOutOfBoundsException e) {}
		try {
			exchangeRequest.setPic3(((ExchangeImageSlot)pictures.get(2)).url);
		} catch (IndexOutOfBoundsException e) {}
		
		// Returns true when the name, detail or price text is empty and false only when all three
		// are filled; the copies above happen either way.
		return nameEdit.getText().toString().equals("") || detailEdit.getText().toString().equals("")
			   || priceEdit.getText().toString().equals("");
	}
	
	//请求实体的回调分委托
	@Override
	protected final void onResponse(ApiRequest req, ApiResponse res) {
		super.onResponse(req, res);
		
		switch(req.getRequestId()){
			case 1001:
				// Each response to upload request 1001, success or failure, uses up one pending
				// upload. A success writes the returned URL into the first slot still flagged
				// uploading and clears its flag; a failure only shows a toast.
				if(pendingUploads > 0){
					if(res.getResultCode() == 0){
						String url = (String) res.getData();
						for(int i=0;i<pictures.size();i++){
							if(((ExchangeImageSlot)pictures.get(i)).uploading){
								((ExchangeImageSlot)pictures.get(i)).url = url;
								((ExchangeImageSlot)pictures.get(i)).uploading = false;
								break;
							}
						}
					}else{
						showToast("上传图片失败");
					}
					pendingUploads--;
				}

				// Once no uploads remain, the slot URLs are copied into the request, which is sent
				// as 5005 for a new listing or 5006 for an edit. This check also runs when
				// pendingUploads was already zero as the response arrived.
				if(pendingUploads == 0){
					Logger.d("CreateExchangeActivity", "4");
					try {
						exchangeRequest.setPic1(((ExchangeImageSlot)pictures.get(0)).url);
					} catch (Exception e) {}
					try {
						exchangeRequest.setPic2(((ExchangeImageSlot)pictures.get(1)).url);
					} catch (Exception e) {}
					try {
						exchangeRequest.setPic3(((ExchangeImageSlot)pictures.get(2)).url);
					} catch (Exception e) {}
					if(type == 0)
						sendRequest(exchangeService, 5005, exchangeRequest);
					else
						sendRequest(exchangeService, 5006, exchangeRequest);
				}
				break;
			case 5005:
			case 5006:
			case 5007:
				// The progress dialog is dismissed here when a save request answers. Success shows
				// the message with UploadResultListener as callback; failure shows a plain alert.
				progressDialog.dismiss();
				if(res.getResultCode() == 0){
					showAlertWithCallback(res.getMessage(), new UploadResultListener(this));
				}else{
					showAlert(res.getMessage());
				}
				break;
		}
	}
	
	//图片选择
	private View.OnClickListener popupListener = new PicSelectListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_create);
		Bundle b = getIntent().getExtras();
		if(b != null){
			// type stays 0 (publish) when the extras lack it, since getInt defaults to 0.
			type = b.getInt("type");
		}
		
		// Three slots are created, one per image view, indexed by picIndex.
		pictures = new ArrayList();
		pictures.add(new ExchangeImageSlot(this,0));
		pictures.add(new ExchangeImageSlot(this,1));
		pictures.add(new ExchangeImageSlot(this,2));
		
		exchangeService = ExchangeService.getInstance();
		commonService = CommonService.getInstance();
		// popupListener, a PicSelectListener bound to this activity, is the click listener given
		// to the popup.
		picPopup = new SelectPicPopupWindow(this, popupListener);
		
		exchangeRequest = new ExchangeDetail();
		
		Button tview = (Button) findViewById(R.id.LButton);
		tview.setOnClickListener(this);
		Button rbutton = (Button) findViewById(R.id.RButton);
		rbutton.setText(R.string.finish);
		rbutton.setVisibility(View.VISIBLE);
		rbutton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.delete);
		
		nameEdit = (EditText) findViewById(R.id.neigh_exchange_create_name);
		priceEdit = (EditText) findViewById(R.id.neigh_exchange_create_price);
		oldPriceEdit = (EditText) findViewById(R.id.neigh_exchange_create_oldprice);
		priceEdit.addTextChangedListener(new PriceTextWatcher(this, priceEdit));
		oldPriceEdit.addTextChangedListener(new PriceTextWatcher(this, oldPriceEdit));
		detailEdit = (EditText) findViewById(R.id.neigh_exchange_create_detail);
		
		pic1View = (ImageView) findViewById(R.id.neigh_exchange_create_img1);
		pic1View.setOnClickListener(this);
		
		pic2View = (ImageView) findViewById(R.id.neigh_exchange_create_img2);
		pic2View.setOnClickListener(this);
		
		pic3View = (ImageView) findViewById(R.id.neigh_exchange_create_img3);
		pic3View.setOnClickListener(this);
		
		// In edit mode the listing comes in the "data" extra and replaces the fresh
		// exchangeRequest, so saving sends that same object with the edited fields. Existing
		// pictures are shown from ApiConfig.picUrl plus the stored path. The path alone goes into
		// the slot, so it is resent without an upload.
		if(b != null && type==1){
			ImageLoader imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_170x120,
					2,ImageType.OTHERS_IMG,false));
			exchangeRequest =(ExchangeDetail) b.get("data");
			nameEdit.setText(exchangeRequest.getName());
			priceEdit.setText(String.valueOf(exchangeRequest.getPrice()));
			detailEdit.setText(exchangeRequest.getDetail());
			if(!StringUtil.isEmpty(exchangeRequest.getPic1())){
				imageLoader.displayImage(pic1View, ApiConfig.picUrl + exchangeRequest.getPic1());
				((ExchangeImageSlot)pictures.get(0)).url = exchangeRequest.getPic1();
			}
			
			if(!StringUtil.isEmpty(exchangeRequest.getPic2())){
				findViewById(R.id.img_layout2).setVisibility(View.VISIBLE);
				imageLoader.displayImage(pic2View, ApiConfig.picUrl + exchangeRequest.getPic2());
				((ExchangeImageSlot)pictures.get(1)).url = exchangeRequest.getPic2();
			}
			
			if(!StringUtil.isEmpty(exchangeRequest.getPic3())){
				findViewById(R.id.img_layout3).setVisibility(View.VISIBLE);
				imageLoader.displayImage(pic3View, ApiConfig.picUrl + exchangeRequest.getPic3());
				((ExchangeImageSlot)pictures.get(2)).url = exchangeRequest.getPic3();
			}
			// The original-price row is hidden for edits, which matches validateForm adding the
			// original-price sentence only when type is 0.
			findViewById(R.id.old_layout).setVisibility(View.GONE);
			findViewById(R.id.old_line).setVisibility(View.GONE);
			tview.setText(R.string.exchange_edit_title);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(this);
			
		}else{
			tview.setText(R.string.exchange_release_title);
		}
		nameEdit.clearFocus();
	}
	
}
