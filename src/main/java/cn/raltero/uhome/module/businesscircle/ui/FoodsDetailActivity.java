/*
 * Shows the detail of one food item. onCreate reads an "id" extra, requests action 22006 from
 * BusinessService, and onRequestFinished fills in the name, price, description, seller contact and
 * images. The load happens once per creation. The phone and seller-detail clicks check foodsInfo
 * first, because a null reply leaves it null.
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
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import cn.raltero.uhome.module.businesscircle.service.BusinessService;
import cn.raltero.uhome.module.businesscircle.model.BusinessItem;
import cn.raltero.uhome.module.businesscircle.model.SellerInfo;
import cn.raltero.uhome.util.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class FoodsDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private AdvertLayout advertLayout; //顶部广播图片
	private TextView foodsNameView;
	private TextView foodsPriceView;
	private TextView foodsDescView;
	private TextView sellerDetailButton;
	private TextView sellerAddressView;
	private TextView phoneNumberView;
	
	private BusinessService businessService;
	BusinessItem foodsInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_foods_detail);
		
		Button back = (Button)this.findViewById(R.id.LButton);
		advertLayout = (AdvertLayout)this.findViewById(R.id.foods_img);	
		foodsNameView = (TextView)this.findViewById(R.id.foods_name);
		foodsPriceView = (TextView)this.findViewById(R.id.foods_price);
		foodsDescView = (TextView)this.findViewById(R.id.foods_desc);
		sellerAddressView = (TextView)this.findViewById(R.id.seller_address);
		phoneNumberView = (TextView)this.findViewById(R.id.seller_phoneNumber);
		sellerDetailButton = (TextView)this.findViewById(R.id.business_seller_detail);
		
		// Sets the image area to two-thirds of the screen width.
		advertLayout.setHeight(ScreenInfo.screenWidth * 2 / 3);
		advertLayout.initImageLoader();
		back.setText(R.string.detail);
		back.setOnClickListener(this);
		sellerDetailButton.setOnClickListener(this);
		phoneNumberView.setOnClickListener(this);
		
		businessService = BusinessService.getInstance();
		// This placeholder holds only the requested id until the reply replaces it.
		foodsInfo = new BusinessItem();
		
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		// The launching intent must carry extras. A missing "id" key gives 0.
		foodsInfo.id = extras.getInt("id");
		sendRequest(businessService, 22006, foodsInfo.id);
	}
	
	@Override
    protected final void onRequestFinished(ApiRequest request, ApiResponse response) {
    	super.onRequestFinished(request, response);
    	int ret;
    	List<String> imgList;
    	
    	SellerInfo sInfo;
    	switch(request.getActionId()) {
    		case 22006:{
    			ret = response.getCode();
    			if (ret == 0) {
    				// The reply overwrites foodsInfo even when it is null. After a null reply
    				// foodsInfo stays null, which the onClick checks guard against.
    				foodsInfo = (BusinessItem) response.getData();
    				if(foodsInfo == null) {
    					return;
    				}
        			
        			sInfo = null;
        			// sInfo stays null when there is no seller. It is read only inside the seller
        			// check below.
        			if(foodsInfo != null && foodsInfo.seller != null) {
        				sInfo = foodsInfo.seller;
        			}
        			
        			foodsNameView.setText(foodsInfo.name);
        			// Double.toString formats the price, then the currency character is appended,
        			// so 12.5 shows as "12.5元" and 12 as "12.0元".
        			foodsPriceView.setText(Double.toString(foodsInfo.price)+"元");
        			foodsDescView.setText(foodsInfo.desc);
        			if (foodsInfo.seller != null) {
        				phoneNumberView.setText(sInfo.phone);
        				sellerAddressView.setText(sInfo.address);
        			}
        			// Always five image slots in a fixed order, empty ones included.
        			imgList = new ArrayList();
        			imgList.add(foodsInfo.image1);
        			imgList.add(foodsInfo.image2);
        			imgList.add(foodsInfo.image3);
        			imgList.add(foodsInfo.image4);
        			imgList.add(foodsInfo.image5);
        			advertLayout.setImageList(imgList);
        		}
    			break;
    		}
    	}
    }
	
	@Override
    public void onClick(View v) {
		
    	Intent intent = null;
		
		switch(v.getId()) {
			case R.id.seller_phoneNumber://拨打电话
				// Does nothing until a reply with a seller has arrived.
				if (foodsInfo == null || foodsInfo.seller == null) {
					break;
				}
				String strTmp = String.format(getResources().getString(R.string.verify_call),foodsInfo.seller.phone);
				showConfirmDialog(strTmp, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0,int arg1) {
							Intent intent = new Intent(Intent.ACTION_CALL);
							// The number is read when the user confirms, not when the dialog
							// opens.
							intent.setData(Uri.parse("tel:" + foodsInfo.seller.phone));
							startActivity(intent);
						}
					});
				break;
			case R.id.business_seller_detail:
				// Before the reply arrives, this sends the placeholder's sellerId.
				if (foodsInfo == null) {
					break;
				}
				intent = new Intent(FoodsDetailActivity.this, SellerDetailActivity.class);
				intent.putExtra("id", foodsInfo.sellerId);
				startActivity(intent);
				break;
			case R.id.LButton://返回
				finish();
				break;
		}
	}

}
