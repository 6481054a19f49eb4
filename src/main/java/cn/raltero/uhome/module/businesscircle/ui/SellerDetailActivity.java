/*
 * Shows one seller with an image pager, contact details, and a non-scrolling list of the seller's
 * items. onCreate reads an "id" extra and requests action 22005. onRequestFinished fills the
 * views, creates or updates the item adapter, and hides the item section when the seller has no
 * items. Tapping an item opens the food or discount detail screen based on its type. The phone row
 * or phone text asks for confirmation and then calls the number currently shown.
 */
package cn.raltero.uhome.module.businesscircle.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.scroll.NoScrollListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import cn.raltero.uhome.module.businesscircle.adapter.BusinessItemAdapter;
import cn.raltero.uhome.module.businesscircle.service.BusinessService;
import cn.raltero.uhome.module.businesscircle.model.BusinessItem;
import cn.raltero.uhome.module.businesscircle.model.SellerInfo;
import cn.raltero.uhome.util.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class SellerDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private AdvertLayout advertLayout; //顶部广播图片
	private TextView sellerNameView;
	TextView phoneView;
	private TextView sellerAddressView;
	private BusinessItemAdapter foodsAdapter;
	private NoScrollListView foodsList;
	private BusinessService businessService;
	
	private SellerInfo sellerInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.business_seller_detail);
		
		Button back = (Button)this.findViewById(R.id.LButton);
		
		advertLayout = (AdvertLayout)this.findViewById(R.id.seller_img);
		sellerNameView = (TextView)this.findViewById(R.id.seller_name);
		sellerAddressView = (TextView)this.findViewById(R.id.seller_address);
		phoneView = (TextView)this.findViewById(R.id.seller_phoneNumber);
		foodsList = (NoScrollListView)this.findViewById(R.id.foods_list);
		
		// Sets the image area to two-thirds of the screen width.
		advertLayout.setHeight(ScreenInfo.screenWidth * 2 / 3);
		advertLayout.initImageLoader();
		foodsList.setOnScrollListener(this);
		foodsList.setOnItemClickListener(this);
		back.setText(R.string.detail);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		phoneView.setOnClickListener(this);
		RelativeLayout phoneNumber = (RelativeLayout)this.findViewById(R.id.phoneNumber_relatv);
		// Both the phone row and the phone text open the same call dialog.
		phoneNumber.setOnClickListener(this);
		
		businessService = BusinessService.getInstance();
		
		DisplayOptions displayOptions = new DisplayOptions(R.drawable.pic_default_170x120,1,ImageType.OTHERS_IMG,true);
		// Built before the request is sent, so the adapter created in onRequestFinished gets a
		// ready loader.
		imageLoader = new ImageLoader(displayOptions);
		// This placeholder holds only the id until the reply replaces it.
		sellerInfo = new SellerInfo();
		
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		// The launching intent must carry extras. A missing "id" key gives 0.
		sellerInfo.id = extras.getInt("id");
		sendRequest(businessService, 22005, sellerInfo.id);
	}
	
	@Override
    protected final void onRequestFinished(ApiRequest request, ApiResponse response) {
	
    	super.onRequestFinished(request, response);
    	List<String> imgList;
    	// Only a successful 22005 reply updates the screen. Failures show nothing here.
    	if(response.getCode() == 0) {
    		if(request.getActionId() == 22005) {
    			// A null reply sets sellerInfo to null and stops. No item list was set up, so
    			// there are no rows to tap.
    			sellerInfo = (SellerInfo) response.getData();
    			if(sellerInfo == null) {
    				return;
    			}
    			
    			sellerNameView.setText(sellerInfo.name);
    			sellerAddressView.setText(sellerInfo.address);
    			phoneView.setText(sellerInfo.phone);
    			
    			// Always five image slots in a fixed order, empty ones included.
    			imgList = new ArrayList();
    			imgList.add((sellerInfo.image1));
    			imgList.add((sellerInfo.image2));
    			imgList.add((sellerInfo.image3));
    			imgList.add((sellerInfo.image4));
    			imgList.add((sellerInfo.image5));
    			
    			advertLayout.setImageList(imgList);
    			
    			// The adapter is created on the first reply, with the seller's name. Later replies
    			// reuse it and only swap the list.
    			if (foodsAdapter == null) {
            		foodsAdapter = new BusinessItemAdapter(this, sellerInfo.foods, imageLoader, sellerInfo.name);
            		foodsList.setAdapter(foodsAdapter);
            	} else {
            		foodsAdapter.setList(sellerInfo.foods);
            		foodsAdapter.notifyDataSetChanged();
            	}
    			
    			boolean hasFoods = false;
    			// A null or empty item list counts as no items, and the whole section is then
    			// hidden.
    			if (sellerInfo.foods != null && sellerInfo.foods.size() > 0) {
    				hasFoods = true;
    			}
    			
    			if (hasFoods) {
    				this.findViewById(R.id.local_food_layout).setVisibility(View.VISIBLE);
    			} else {
    				this.findViewById(R.id.local_food_layout).setVisibility(View.GONE);
    			}
    		}
    	}
    }
	
	
	@Override
    public void onClick(View v) {
    	switch(v.getId()) {
			case R.id.phoneNumber_relatv:
			case R.id.seller_phoneNumber:
				// The number is taken from the text on screen, so before a reply it is whatever
				// text the layout holds.
				String strTmp = String.format(getResources().getString(R.string.verify_call),phoneView.getText().toString());
				showConfirmDialog(strTmp, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + phoneView.getText().toString()));
							startActivity(intent);
						}
					});
				break;
			case R.id.LButton://返回
				finish();
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		// The position indexes sellerInfo.foods, the same list given to the adapter. A null entry
		// or one with id 0 is ignored.
		BusinessItem discount = (BusinessItem) sellerInfo.foods.get(position);
		if (discount == null || discount.id == 0) {
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("id", discount.id);
		
		// Type 0 opens the food detail screen. Any other type opens the discount detail screen.
		if (discount.type == 0) {
			intent.setClass(SellerDetailActivity.this, FoodsDetailActivity.class);
		} else {
			intent.setClass(SellerDetailActivity.this, DiscountDetailActivity.class);
		}
		startActivity(intent);
		
	}
}
