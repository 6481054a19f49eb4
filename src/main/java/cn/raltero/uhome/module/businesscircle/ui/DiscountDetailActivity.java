/*
 * Shows the detail of one discount item. It reads an "id" extra, requests action 22006 from
 * BusinessService, and fills the text views and the image pager from the reply. loadDetail runs
 * from onCreate, and again from onNewIntent so a new id reloads the screen. The seller button
 * opens SellerDetailActivity with the item's sellerId. The phone view asks for confirmation and
 * then calls the phone number saved from the last reply.
 */
package cn.raltero.uhome.module.businesscircle.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import cn.raltero.uhome.module.businesscircle.service.BusinessService;
import cn.raltero.uhome.module.businesscircle.model.BusinessItem;
import cn.raltero.uhome.module.businesscircle.model.SellerInfo;
import cn.raltero.uhome.util.DateUtil;
import cn.raltero.uhome.util.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscountDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private AdvertLayout advertLayout; //顶部广播图片
	private TextView sellerNameView;
	private TextView discountNameView;
	private TextView discountDescView;
	private TextView discountRemarkView;
	private TextView discountValidityView;
	private TextView sellerAddressView;
	private TextView phoneNumberView;
	private TextView sellerDetailButton;
	private BusinessItem discountInfo;
	
	private BusinessService businessService;
	
	/**
	 * This starts empty and is set only when a reply with a seller arrives. A call confirmed
	 * before then dials "tel:" with no number.
	 */
	String phone = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_discount_detail);
		
		Button back = (Button)this.findViewById(R.id.LButton);
		advertLayout = (AdvertLayout)this.findViewById(R.id.discount_img);		
		sellerNameView = (TextView)this.findViewById(R.id.seller_name);
		discountNameView = (TextView)this.findViewById(R.id.discount_name);
		discountDescView = (TextView)this.findViewById(R.id.discount_desc);
		discountRemarkView = (TextView)this.findViewById(R.id.discount_remark);
		discountValidityView = (TextView)this.findViewById(R.id.discount_yxq);
		sellerAddressView = (TextView)this.findViewById(R.id.seller_address);
		sellerDetailButton = (TextView)this.findViewById(R.id.seller_detail);
		phoneNumberView = (TextView)this.findViewById(R.id.seller_phoneNumber);
		
		// Sets the image area to two-thirds of the screen width, so a screen 1080 pixels wide
		// gives 720.
		advertLayout.setHeight(ScreenInfo.screenWidth * 2 / 3);
		advertLayout.initImageLoader();
		phoneNumberView.setOnClickListener(this);
		back.setText(R.string.business_discount_detail);
		back.setOnClickListener(this);
		sellerDetailButton.setOnClickListener(this);
		loadDetail();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that loadDetail reads the new id and not the one from the
		// first launch.
		setIntent(intent);
		loadDetail();
	}
	
	private void loadDetail() {
		businessService = BusinessService.getInstance();
		// Until the reply arrives, this placeholder holds only the id. The seller-detail button
		// sends the placeholder's sellerId in the meantime.
		discountInfo= new BusinessItem();
		
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		// The launching intent must carry extras. Bundle.getInt returns 0 when the "id" key is
		// missing.
		discountInfo.id = extras.getInt("id");
		sendRequest(businessService, 22006, discountInfo.id);
	}
	
	@Override
    protected final void onRequestFinished(ApiRequest request,ApiResponse response) {
    	super.onRequestFinished(request, response);
    	
    	int ret;
    	SellerInfo sInfo;
    	List<String> imageList;
    	
    	// Only action 22006 is handled. Other replies get only the base-class handling.
    	switch(request.getActionId()) {
    	
    		case 22006:{
    			ret = response.getCode();
    			if (ret == 0) {
    				BusinessItem data = (BusinessItem) response.getData();
    				// A null reply keeps the placeholder. Both a null reply and an item without a
    				// seller return early, leaving every view as the layout set it.
    				if (data != null) {
    					discountInfo = data;
    				}
                    if(data == null || discountInfo.seller == null) {
    					return;
    				}

                    sInfo =discountInfo.seller;

    				discountNameView.setText(discountInfo.name);
    				discountDescView.setText(discountInfo.desc);
    				discountRemarkView.setText(discountInfo.remark);
    				// The validity line is filled only when both dates are non-empty. Otherwise it
    				// keeps the layout's text.
    				if (!StringUtil.isEmpty(discountInfo.startDate) && !StringUtil.isEmpty(discountInfo.endDate)) {
    					discountValidityView.setText(String.format(getResources().getString(R.string.business_discount_yxq),DateUtil.formatDate(discountInfo.startDate), DateUtil.formatDate(discountInfo.endDate)));
    				}
    				if (discountInfo.seller != null) {
    					sellerNameView.setText(sInfo.name);
                        sellerAddressView.setText(sInfo.address);
                        phone = sInfo.phone;
                        phoneNumberView.setText(phone);
                    }
                    
                    // Always five slots in a fixed order. Empty image fields are passed through
                    // unchanged to AdvertLayout.
                    imageList = new ArrayList();
    				imageList.add(discountInfo.image1);
    				imageList.add(discountInfo.image2);
    				imageList.add(discountInfo.image3);
    				imageList.add(discountInfo.image4);
    				imageList.add(discountInfo.image5);
    				advertLayout.setImageList(imageList);
    			}
    			break;
    		}
    	}
    }
	
	@Override
    public void onClick(View v) {
		
    	Intent intent = null;
		
		switch(v.getId()) {
			case R.id.seller_detail:
				intent = new Intent(DiscountDetailActivity.this, SellerDetailActivity.class);
				intent.putExtra("id", discountInfo.sellerId);
				startActivity(intent);
				break;
			case R.id.phoneNumber_relatv:
			case R.id.seller_phoneNumber://拨打电话
				String strTmp = String.format(getResources().getString(R.string.verify_call),phone);
				// The call starts only if the user confirms the dialog. ACTION_CALL dials at once,
				// which needs the CALL_PHONE permission.
				showConfirmDialog(strTmp, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0,int arg1) {
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + phone));
							startActivity(intent);
						}
					});
				break;
			case R.id.LButton://返回
				finish();
				break;
		}
	}

}
