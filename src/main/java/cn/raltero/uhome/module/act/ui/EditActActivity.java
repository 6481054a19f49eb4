/*
 * Loads an existing activity by id, lets the user change it, and then updates or deletes it.
 * onCreate takes the id from the launching intent and sends requests 20026 and 20007. Their
 * results fill the form and copy some server fields into the shared actInfo, and a status of 4
 * makes the form read-only. Submit copies the form into actInfo; when a cropped image exists it is
 * uploaded first as request 1001, and that handler stores the URL and sends update request 20006.
 * Delete asks for confirmation and sends request 20009 with the id.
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

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.log.Logger;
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
import cn.raltero.uhome.module.act.request.ActRequests;
import cn.raltero.uhome.module.act.model.ActDraft;
import cn.raltero.uhome.module.act.model.ActInfo;

import java.io.File;

public class EditActActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private Button submitButton,deleteButton;
    private EditText nameEdit, totalCountEdit,infoEdit;
    EditText startTimeEdit, endTimeEdit;
    private ImageView imageView;
    /**
     * Set in onCreate and used for update and delete; the upload handler and submit assign it
     * again from ActApi.getInstance().
     */
    ActApi actApi;
    
    SelectPicPopupWindow picPopup;
    TextView pubTimeView;
    CustomProgressDialog progressDialog;

    /**
     * Sends the two load requests from onCreate.
     */
    private ActRequests actService=null;
    /**
     * Created in onCreate and given the activity id.
     */
    private ActDraft actDraft=null;
    /**
     * Holds the id from the intent, the fields copied from the load responses, and at submit time
     * the form values; it is the payload of update 20006.
     */
    ActInfo actInfo=null;

    /**
     * 图片字节流。
     */
    private byte[] imageBytes = null;
    /**
     * Dismisses the picture popup on any click it reports.
     */
    private View.OnClickListener pickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			picPopup.dismiss();
		}
	};

    /**
     * 检查开始时间是否小于或等于结束时间
     */
    private boolean checkTimeOrder(String startTime, String endTime) {
        // Same numeric comparison as in the create screen. An empty start or end is accepted,
        // while a start greater than the end shows a toast and returns false; for example, start 8
        // with end 7 is rejected and 7 with 7 passes.
        boolean valid;
        if (!StringUtil.isEmpty(endTime) && !StringUtil.isEmpty(startTime)
                && Long.valueOf(startTime.replaceAll("", "")) > Long.valueOf(endTime.replaceAll("", ""))) {
            toast("开始时间要小于或等于结束时间");
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    protected final void onRequestResult(ApiRequest request, ApiResponse response) {
        super.onRequestResult(request, response);

        String url = null;

        // The loading dialog from onCreate and the submit dialog share this field. For 20007,
        // 20006 and 20009 it is closed before any per-code handling, whatever the result; 20026
        // does not close it.
        if (20007 == request.getRequestCode()
        		|| 20006 == request.getRequestCode()
        		|| 20009 == request.getRequestCode()) {
        	progressDialog.dismiss();
        }
        
        switch (request.getRequestCode()) {
        case 1001:
        	// A successful upload stores the returned URL in actInfo, and only then is update
        	// 20006 sent, so the new image and the form changes go together.
        	if (response.getCode() == 0) {
        		url = (String) response.getData();
        		Logger.debug("EditActActivity", "" + url);
        		actInfo.imageUrl = url;
        		actApi=ActApi.getInstance();
        		sendRequest(actApi, 20006, actInfo);
        	} else {
        		if (1000000 == response.getCode()) {
        		} else {
        			progressDialog.dismiss();
        			toast(response.getMessage());
        		}
        	}
        	break;
        case 20006:
            // On success the screen closes, and the server message is still shown as a toast.
            if (response.getCode() == 0) {
            	finish();//跳转回去
                toast(response.getMessage());
            } else {
                if (1000000 == response.getCode()) {

                } else {
                    toast(response.getMessage());
                    
                }
            }
            break;
        case 20007:
        // Both load responses go through this branch, so whichever arrives later decides what the
        // form shows.
        case 20026:
            if (response.getCode() == 0) {
				ActInfo actInfoss = (ActInfo) response.getData();
				
				nameEdit.setText(actInfoss.name);
				startTimeEdit.setText(actInfoss.startTime) ;
				endTimeEdit.setText(actInfoss.endTime);
				pubTimeView.setText(actInfoss.publishTime);
				totalCountEdit.setText(Integer.toString(actInfoss.totalCount));
				infoEdit.setText(actInfoss.info);
				
				// Only serial number, name, status and count are copied into actInfo here, plus
				// the image URL below. The other fields reach actInfo from the widgets at submit
				// time.
				actInfo.serialNumber=actInfoss.serialNumber;
				actInfo.name=actInfoss.name;
				actInfo.status=actInfoss.status;
				actInfo.totalCount=actInfoss.totalCount;
				
				// An empty image URL leaves actInfo.imageUrl and the image view as they were.
				if(!StringUtil.isEmpty(actInfoss.imageUrl)){
					actInfo.imageUrl=actInfoss.imageUrl;
					imageLoader.displayImage(imageView, "" + actInfoss.imageUrl);
				}
				
            	// Status 4 locks editing: submit is hidden, the text fields lose focus, and their
            	// clicks go to onClick, which only shows the alert. The time fields are gated the
            	// same way in onTouch, and the image in onClick.
            	if(actInfoss.status==4){
            		submitButton.setVisibility(View.GONE);
            		nameEdit.setFocusable(false);
            		totalCountEdit.setFocusable(false);
            		infoEdit.setFocusable(false);  
            		nameEdit.setOnClickListener(this);
            		totalCountEdit.setOnClickListener(this);
            		infoEdit.setOnClickListener(this);            		
            	}
            	
            } else {
                if (1000000 == response.getCode()) {

                } else {
                    // A failed load shows the message and closes the screen.
                    toast(response.getMessage());
                    finish();
                }
            }
            break;
        case 20009:
            if (response.getCode() == 0) {
                // Deletion success starts an intent with a fixed action string.
                startActivity(new Intent("cn.raltero.uhome.action.ACT"));
                toast(response.getMessage());
            } else {
                if (1000000 == response.getCode()) {

                } else {
                    toast(response.getMessage());
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1001 and 1002 bring back an image path, which is cropped by the system action and
        // returned as 1003. Unlike the create screen, no external-storage check comes first.
        switch (requestCode) {
        case 1001:
        case 1002:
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
        				// 300 × 10 / 17 is about 176.5, so 300 by 176 fits the 17:10 ratio.
        				intent.putExtra("outputY", 176);
        				intent.putExtra("return-data", true);
        				startActivityForResult(intent, 1003);
        			}
        		}
        	}
        	toast("");
        	break;
        case 1003:
        	// 从返回数据中取出裁剪后的图片
        	if (null != data) {
        		Bundle extras = data.getExtras();
        		if (extras != null) {
        			// 切图完毕.
        			Bitmap bitmap = (Bitmap) extras.getParcelable("data");
        			// The bytes set here make the next submit upload the image first.
        			imageBytes = BitmapUtil.toBytes(bitmap);
        			imageView.setImageBitmap(bitmap);
        		}
        	}
        	break;
        }
    }

    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.RButton:    		
    		// 从输入框中获取数据。
    		actInfo.name = nameEdit.getText().toString();
    		// The start time is required. An empty end or publish time becomes an empty string and
    		// an empty count becomes 0, while count text that is not a whole number makes
    		// Integer.valueOf throw NumberFormatException.
    		actInfo.startTime = startTimeEdit.getText().toString() + "";		
    		actInfo.endTime = StringUtil.isEmpty(endTimeEdit.getText().toString()) ? "" : endTimeEdit.getText().toString() + "";      
    		actInfo.totalCount = StringUtil.isEmpty(totalCountEdit.getText().toString()) ? 0 : Integer.valueOf(totalCountEdit.getText().toString());
    		actInfo.publishTime = StringUtil.isEmpty(pubTimeView.getText().toString()) ? "" : pubTimeView.getText().toString() ;
    		actInfo.info = infoEdit.getText().toString();

    		//验证必填项
    		boolean hasNull = actInfo.id == 0 || actInfo.name.equals("") || actInfo.startTime.equals("") || actInfo.info.equals("");

    		// The check also rejects id 0, the default when the launching intent carries no id, so
    		// such a screen cannot submit.
    		if (hasNull) {
    			toast("请填写好资料！");
    			return;
    		}

    		progressDialog = CustomProgressDialog.createDialog(EditActActivity.this, false,getResources().getString(R.string.creating));
    		progressDialog.show();

    		// With image bytes the method returns once the upload is sent; update 20006 then goes
    		// out from onRequestResult after the URL is known.
    		if (null != imageBytes && imageBytes.length > 0) {
    			sendRequest(ApiUrls.getInstance(), 1001, imageBytes);
    			return;
    		}

    		actApi=ActApi.getInstance();
    		sendRequest(actApi, 20006, actInfo);
    		break;
    	case R.id.neigh_myact_btn:
    		// Deletion is offered only for a positive id; otherwise the
    		// action_result_code_not_found toast is shown and no request is sent.
    		if(actInfo.id>0){
    			showConfirmDialog(R.string.actdetail_delete_tip,new CustomDialog.OnConfirmListener(){
            		public void onClick(boolean submit) {
            			if(submit){
            				// actApi was set in onCreate, so it is ready when this confirm
            				// callback runs.
            				sendRequest(actApi, 20009, Integer.valueOf(actInfo.id));
            			}
            		}
            	});
    		}else{
    			showToast(R.string.action_result_code_not_found);
            }
    		
    		break;
    	case R.id.LButton:
    		finish();
    		break;
    	case R.id.neigh_myact_create_img:
    		Logger.debug("EditActActivity", "");
    		// Status 4 blocks changing the image, with the same alert as the text fields.
    		if(actInfo.status==4){
    			showAlert("该活动已停止报名，无法编辑");
    			return;
    		}
    		picPopup.showAtLocation((View) findViewById(R.id.neigh_myact),
    				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    		break;
    	// These fields get this listener only in the status-4 branch of the load handler, and here
    	// they only show the alert.
    	case R.id.neigh_myact_create_name:
    	case R.id.neigh_myact_create_total_count:
   		case R.id.neigh_myact_create_info:
   			if(actInfo.status==4){
   				showAlert("该活动已停止报名，无法编辑");
   				return;
   			}   		
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create);

        actInfo = new ActInfo();
        
        Intent intent=getIntent();
        
        // The id defaults to 0 when the extra is missing; submit then refuses, and delete shows a
        // toast.
        actInfo.id = intent.getIntExtra("", 0);

        picPopup = new SelectPicPopupWindow(this,pickListener);
        
        deleteButton = (Button) findViewById(R.id.neigh_myact_btn);
        submitButton = (Button) findViewById(R.id.RButton);
        Button backButton = (Button) findViewById(R.id.LButton);
        nameEdit = (EditText) findViewById(R.id.neigh_myact_create_name);
        startTimeEdit = (EditText) findViewById(R.id.neigh_myact_create_stime);
        endTimeEdit = (EditText) findViewById(R.id.neigh_myact_create_etime);
        infoEdit = (EditText) findViewById(R.id.neigh_myact_create_info);
        imageView = (ImageView) findViewById(R.id.neigh_myact_create_img);
        totalCountEdit=(EditText)findViewById(R.id.neigh_myact_create_total_count);
        pubTimeView=(TextView)findViewById(R.id.neigh_myact_create_ptime);
        
        submitButton.setText(R.string.finish);
        backButton.setText(R.string.act_edit_title);
        deleteButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        startTimeEdit.setOnTouchListener(this);
        startTimeEdit.setFocusable(false);      
        endTimeEdit.setOnTouchListener(this);
        endTimeEdit.setFocusable(false);
        imageView.setOnClickListener(this);
        // Here the publish time opens from onTouch, not onClick, so its status-4 check and dialog
        // sit with the start and end times.
        pubTimeView.setOnTouchListener(this);
    
        // The field starts as null, so on creation it is fetched here.
        if (actService == null) {
            // 连接Api 服务。
        	actService = ActRequests.getInstance();
        }
        
        if(actDraft==null){
        	actDraft=new ActDraft();
        	actDraft.setActId(actInfo.id);
        }
        
        if (actApi == null) {
            actApi = ActApi.getInstance();
        }
        // Created before the load requests go out, so the 20007/20026 handler can show the stored
        // image URL.
        imageLoader = new ImageLoader(new DisplayOptions(R.drawable.addpicture_btn, 2, ImageType.OTHERS_IMG, false));
	
    	// This loading dialog is closed when 20007 answers, by the check at the top of
    	// onRequestResult.
    	progressDialog = CustomProgressDialog.createDialog(EditActActivity.this, true,getResources().getString(R.string.loading));
        progressDialog.show();
    	// Both load requests carry the same id and share one handler branch.
    	sendRequest(actService, 20026, Integer.valueOf(actInfo.id));
    	sendRequest(actService, 20007, Integer.valueOf(actInfo.id));
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN reacts. The status check runs before any picker, so a locked activity
        // never opens one, and false is returned in every case so the touch still reaches the
        // view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	switch(v.getId()){
        	case R.id.neigh_myact_create_stime:
        	case R.id.neigh_myact_create_etime:
        	case R.id.neigh_myact_create_ptime:
        		if(actInfo.status==4){
        			showAlert("该活动已停止报名，无法编辑");
        			return false;
        		}
        		// Same rule as the create screen: start and end are written only when
        		// checkTimeOrder accepts them against the other field, and the publish time is
        		// written with no check.
        		switch (v.getId()) {
        		case R.id.neigh_myact_create_stime:
        			CustomDateTimeDialog
        			.createDailog(this,
        					new CustomDateTimeDialog.OnDateTimeTimeListener() {
        						@Override
        						public void onDateTimeSet(String date, String fullDate) {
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
        }
        return false;
    }
}
