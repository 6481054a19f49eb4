/*
 * Shows one second-hand exchange listing. onCreate binds the views, takes the listing id from the
 * launching intent's int extra, and sends request 5004 behind a progress dialog. onResponse then
 * fills the text, the poster's avatar and an image carousel from the returned ExchangeDetail. The
 * contact button either opens a confirmation dialog or goes straight to startConversation, which
 * opens a conversation screen keyed by both user ids. exchangeItem holds only the id until a 5004
 * response replaces it with the full record, so the contact path reads whatever the latest
 * response left there.
 */
package cn.raltero.uhome.module.exchange.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.imageview.CircleImageView;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.DailogButton;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import cn.raltero.uhome.module.exchange.model.ExchangeDetail;
import cn.raltero.uhome.module.exchange.service.ExchangeService;
import cn.raltero.uhome.util.DateUtil;
import cn.raltero.uhome.util.ScreenInfo;

import java.util.ArrayList;

/**
 * 发布二手置换详情界面
 */
public class ExchangeDetailActivity extends BaseActivity implements View.OnClickListener {

	ExchangeService exchangeService;
	private TextView info;
	private AdvertLayout advertLayout;
	private TextView name;
	private TextView price;
	private TextView joinName;
	private TextView time;
	private CircleImageView joinImage;
	private CustomProgressDialog progressDialog;
	ExchangeDetail exchangeItem;
	private Button contactButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_detail);

		/**设置默认图片*/
		imageLoader =new ImageLoader(new DisplayOptions(R.drawable.headportrait_default_84x84,2,ImageType.OTHERS_IMG,false));	
		exchangeService = ExchangeService.getInstance();
		Button backButton= (Button) findViewById(R.id.LButton);
		advertLayout = (AdvertLayout) findViewById(R.id.exchange_detail_images);
		name = (TextView) findViewById(R.id.exchange_detial_name);
		time =(TextView) findViewById(R.id.exchange_detial_time);
		price =(TextView) findViewById(R.id.exchange_detail_price);
		info =(TextView) findViewById(R.id.exchange_detail_info);
		joinName =(TextView) findViewById(R.id.exchange_detial_joinname);
		joinImage = (CircleImageView) findViewById(R.id.exchange_detial_joinimg);
		contactButton = (Button) findViewById(R.id.contact);
		
		// The carousel height is two-thirds of the screen width, multiplied before dividing to
		// keep integer precision: a 1080-pixel-wide screen gives 1080*2/3 = 720.
		advertLayout.setHeight(ScreenInfo.screenWidth * 2 /3);
		advertLayout.initImageLoader();
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		backButton.setText(R.string.detail);
		
		contactButton.setOnClickListener(this);
		contactButton.setVisibility(View.VISIBLE);
		
		this.findViewById(R.id.user_layout).setVisibility(View.GONE);
		price.setTextColor(getResources().getColor(R.color.green));
		exchangeItem = new ExchangeDetail();
		// getExtras() must be non-null for this line to run, and a missing "extra_data1" key
		// yields 0 from getInt.
		exchangeItem.setId(getIntent().getExtras().getInt("extra_data1"));
		
		// 启动ProgressDialog
		progressDialog = CustomProgressDialog.createDialog(this,true, getResources().getString(R.string.loading));
		progressDialog.show();
		
		// Loading ends only in onResponse, which dismisses progressDialog on the 5004 path.
		sendRequest(exchangeService, 5004, exchangeItem.getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			this.finish();
			break;
		case R.id.contact:
			// A related value of 0 asks for confirmation first; the dialog's positive button leads
			// to the same startConversation call.
			if(exchangeItem.getRelated()==0){
				showAlertDialog(R.string.exchange_related_msg,dialogListener);
			}else{
				startConversation();
			}
			break;
		default:
			break;
		}
	}
	OnDailogListener dialogListener = new OnDailogListener() {
		@Override
		public void onShowDialog(Dialog dialog, DailogButton button) {}		
		@Override
		public void onDismissDialog(Dialog dialog, DailogButton button) {
			if (button == DailogButton.NEGATIVE_BUTTON) {
				dialog.dismiss();
			} else if (button == DailogButton.POSITIVE_BUTTON) {
				startConversation();
			}
		}
	};
	private void startConversation(){
		Intent intent = new Intent() ;
		intent.setAction("cn.raltero.uhome.action.CONVERSATION_DETAIL");
		// Both ids are parsed as int, and the key puts the smaller one first so both users get the
		// same key: own id 12 and seller 7 give "7|12|1". When the ids match, no activity is
		// started.
		int loaUserId = Integer.valueOf(UserSession.getInstance().getUserInfo().userId);
		int userLoginId =Integer.valueOf(exchangeItem.getUserId());
		if(loaUserId!=userLoginId){
			if(loaUserId<userLoginId){
				intent.putExtra("extra_data1", loaUserId+"|"+userLoginId+"|1");
			}else{
				intent.putExtra("extra_data1", userLoginId+"|"+loaUserId+"|1");
			}
			startActivity(intent);	
		}
	}
	@Override
	protected final void onResponse(ApiRequest request, ApiResponse response) {
		super.onResponse(request, response);
		switch (request.getActionId()) {
		case 5004:// 详情
			// A null result leaves the views as they were, but the dialog below is still
			// dismissed.
			if (response.getResultData() != null) {
				exchangeItem = (ExchangeDetail)response.getResultData();
				info.setText(exchangeItem.getInfo());
				joinName.setText(exchangeItem.getUserName());
				name.setText(exchangeItem.getName());
				time.setText(DateUtil.formatTime(exchangeItem.getCreateTime()));
				price.setText(exchangeItem.getPrice() + "");
				joinName.setText(exchangeItem.getUserName());
				imageLoader.displayImage(joinImage, exchangeItem.getUserIcon()+"");
				// Only non-empty image fields are added, in order 1 to 3, so the carousel shows
				// zero to three images and is hidden when none remain.
				ArrayList<String> list = new ArrayList<String>();
				if(!StringUtil.isEmpty(exchangeItem.getImage1())){
					list.add(exchangeItem.getImage1());
				}
				if(!StringUtil.isEmpty(exchangeItem.getImage2())){
					list.add(exchangeItem.getImage2());
				}
				if(!StringUtil.isEmpty(exchangeItem.getImage3())){
					list.add(exchangeItem.getImage3());
				}
				if (list.size()>0) {
					advertLayout.setVisibility(View.VISIBLE);
					advertLayout.setImageList(list);
				}else {
					advertLayout.setVisibility(View.GONE);
				}
			}
			progressDialog.dismiss();
			break;
		case 5008:
			// Result code 0 opens the conversation, 1000000 passes without a toast, and any other
			// code shows the server's description.
			if(response.getResultCode()==0){
				startConversation();
			}else if(1000000 !=response.getResultCode()){
				showToast(response.getResultDesc());
			}
			break;
		}
	}
}
