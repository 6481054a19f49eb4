/*
 * Shows one convenience product and lets the user add it to the cart or buy it right away.
 * onCreate shows a progress dialog and sends 15002 to GroupBuyManager2 with the "ID" extra, plus
 * 13005 to CartApi for the cart badge; onRestart sends 13005 again. When 15002 returns a product,
 * onRequestFinished fills the image banner, the name, the first spec's prices, the discount, the
 * sales count and the detail pictures, and only then enables the two action buttons. Both buttons
 * open one shared CartSpecPopup, mode 1 or 2, and narrow narrowLayout until onPopupDismiss expands
 * it. The popup calls back onAddToCart, which sends 13002 and recounts the cart on success, or
 * onBuyNow, which hands the same request map to FirmOrderActivity.
 */
package cn.raltero.uhome.module.groupbuy.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtil;
import com.raltero.view.scroll.NoScrollListView;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.NarrowRelativeLayout;
import cn.raltero.uhome.common.view.popup.CartSpecPopup;
import cn.raltero.uhome.common.view.popup.OnSpecSelectListener;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import cn.raltero.uhome.module.cart.logic.CartApi;
import cn.raltero.uhome.module.cart.ui.ShoppingCartActivity;
import cn.raltero.uhome.module.groupbuy.logic.GroupBuyManager2;
import cn.raltero.uhome.module.groupbuy.model.GroupBuyProduct;
import cn.raltero.uhome.module.groupbuy.model.GroupBuySpec;
import cn.raltero.uhome.module.orders.ui.FirmOrderActivity;
import cn.raltero.uhome.util.ScreenInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 便利商品详情
 * 
 */
public class ConvenienceDetailActivity extends BaseActivity implements
		OnClickListener, OnSpecSelectListener {
	private TextView productNameView;
	private TextView originalPriceView;
	private TextView nowPriceView;
	private TextView discountView;
	private TextView salesView;
	private Button addToCartButton;
	private Button buyNowButton;
	private TextView cartCountView;
	private NoScrollListView picList;
	private CustomProgressDialog progressDialog;
	private AdvertLayout advertLayout;
	private GroupBuyManager2 groupBuyManager;
	/**
	 * Non-empty image paths from the loaded product, in order; handed to advertLayout.
	 */
	private List imageUrls;
	private GroupBuyProduct product;
	private NarrowRelativeLayout narrowLayout;
	/** 选规格弹窗 */
	private CartSpecPopup specPopup;
	/** 初始选中的规格 */
	private int specId = 0;
	/** 商品ID */
	private int productId;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_product_detail);

		Button cart = (Button) findViewById(R.id.cart);
		narrowLayout = (NarrowRelativeLayout) findViewById(R.id.narrow_layout);
		advertLayout = (AdvertLayout) findViewById(R.id.product_img);
		productNameView = (TextView) findViewById(R.id.product_name);
		nowPriceView = (TextView) findViewById(R.id.now_price);
		originalPriceView = (TextView) findViewById(R.id.orginal_price);
		salesView = (TextView) findViewById(R.id.saled);
		discountView = (TextView) findViewById(R.id.discount);
		cartCountView = (TextView) findViewById(R.id.num);
		addToCartButton = (Button) findViewById(R.id.add_to_cart);
		buyNowButton =  (Button) findViewById(R.id.buynow);
		picList = (NoScrollListView) findViewById(R.id.pic_list);
		originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间划线

		// The banner is two thirds of the screen width tall; for example, 1080 wide gives 720.
		advertLayout.setHeight(ScreenInfo.screenWidth * 2 / 3);
		AdvertLayout.initImageLoader();
		advertLayout.setFocusable(true);
		advertLayout.setFocusableInTouchMode(true);
		advertLayout.requestFocus();
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		cart.setOnClickListener(this);
		imageLoader = new ImageLoader(new DisplayOptions(
				R.drawable.pic_default_720x480, 2, ImageType.OTHERS_IMG,
				false));
		imageUrls = new ArrayList();
		groupBuyManager = GroupBuyManager2.getInstance();

		Intent intent = getIntent();
		// Defaults to 0 when absent; passed to the popup as the spec selected at first.
		specId = intent.getIntExtra("specId", 0);
		if (intent != null) {
			progressDialog = CustomProgressDialog.createDialog(this, true,
					getResources().getString(R.string.loading));
			progressDialog.show();
			// A missing "ID" extra requests product 0.
			productId = intent.getIntExtra("ID", 0);
			sendRequest(groupBuyManager,
					15002,
					Integer.valueOf(productId));
			
			// 获取购物车数量
			sendRequest(CartApi.getInstance(), 13005, null);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// 返回这个activity时再次更新购物车数量
		sendRequest(CartApi.getInstance(), 13005, null);
	}

	@Override
	protected final void onRequestFinished(ApiRequest request,
			ApiResponse response) {
		super.onRequestFinished(request, response);
		switch (request.getActionId()) {
		case 15002:
			if (response.getResultCode() == 0) {
				product = (GroupBuyProduct) response.getData();
				if (product != null) {
					// The listeners are set only once a product has loaded, so the popup's setData
					// always gets a non-null product.
					addToCartButton.setOnClickListener(this);
					buyNowButton.setOnClickListener(this);
					// 初始化商品图片
					if (product.images != null && product.images.length > 0) {
						// Empty strings are skipped, and setImageList is called only when the
						// array has entries.
						for (int i = 0; i < product.images.length; i++) {
							if (!StringUtil.isEmpty(product.images[i]))
								imageUrls.add(product.images[i]);
						}
						advertLayout.setImageList(imageUrls);
					}
					productNameView.setText(product.name);

					// 价格与销量
					if (product.specs != null && product.specs.size() > 0) {
						// Ratio of the first spec's price to its original price, both parsed from
						// strings; for example, "8" over "10" gives 0.8.
						double discount = Double
								.parseDouble(((GroupBuySpec) product.specs.get(0)).price)
								/ Double.parseDouble(((GroupBuySpec) product.specs
										.get(0)).originalPrice);
						DecimalFormat df = new DecimalFormat("0.###");
						
						// Times ten and formatted with at most three decimals, so 0.8 shows as
						// "8折" and 0.85 as "8.5折".
						discountView.setText(new StringBuilder(String
								.valueOf(df.format(discount * 10))).append("折")
								.toString());
						nowPriceView
								.setText((new StringBuilder(String
										.valueOf(((GroupBuySpec) product.specs
												.get(0)).price))).append("元")
										.toString());
						originalPriceView
								.setText((new StringBuilder(String
										.valueOf(((GroupBuySpec) product.specs
												.get(0)).originalPrice))).append("元")
										.toString());
						salesView.setText("已售" + Integer.toString(product.soldCount));

						originalPriceView.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间划线
					}
					 // The detail pictures are bound whenever a product loaded, even when it has
					 // no specs.
					 picList.setAdapter(new ProductPicAdapter(ConvenienceDetailActivity.this,ConvenienceDetailActivity.this,product.detailPics));
				}
			} else {
				showMessage(response.getMessage());
			}
			// The dialog closes after 15002 whether the load succeeded or failed.
			progressDialog.dismiss();
			break;
		case 13005:
			if (response.getResultCode() == 0
					&& response.getData() != null) {
				// A count above 99 shows "..", 1 to 99 shows the number, and 0 or less hides the
				// badge; failed replies leave the badge unchanged.
				int cartCount = (Integer) response.getData();
				if (cartCount > 0) {
					cartCountView.setVisibility(View.VISIBLE);
					if (cartCount > 99) {
						cartCountView.setText("..");
					} else {
						cartCountView.setText(Integer.toString(cartCount));
					}
				} else {
					cartCountView.setVisibility(View.GONE);
				}
			}
			break;
		case 13002:
			// The server message is shown for 13002 either way; only success triggers a fresh
			// 13005 count.
			showMessage(response.getMessage());
			if (response.getResultCode() == 0) {
				sendRequest(CartApi.getInstance(), 13005,
						null);
			}
			break;
		default:
			// Any action id not handled above also closes the progress dialog.
			progressDialog.dismiss();
		}
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // 购物车
            case R.id.cart:
                Intent intent = new Intent();
                intent.setClass(this, ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.add_to_cart:
                    // The popup is built once and reused; setData runs only then, so the initial
                    // specId applies only to its first showing.
                    if (specPopup == null)
                    {
                        specPopup = new CartSpecPopup(this, this);
                        specPopup.setData(product, specId);
                    }
                    specPopup.setMode(1);
                    // The background narrows before the popup shows; onPopupDismiss undoes it.
                    narrowLayout.narrow();
                    specPopup.showAtLocation((View) findViewById(R.id.bottom_layout), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                break;
            case R.id.back_btn:
            	finish();
            	break;
            case R.id.buynow:
                    if (specPopup == null)
                    {
                        specPopup = new CartSpecPopup(this, this);
                        specPopup.setData(product, specId);
                    }
                    specPopup.setMode(2);
                    narrowLayout.narrow();
                    specPopup.showAtLocation((View) findViewById(R.id.bottom_layout), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                break;
            default:
            	break;
        }
    }

	@Override
	public void onPopupDismiss() {
		// Expands only when narrowed, so repeated dismiss calls do nothing more.
		if (narrowLayout != null && narrowLayout.isNarrowed())
		{
			narrowLayout.expand();
		}
	}

	@Override
	/** 添加到购物车 */
	public void onAddToCart(GroupBuySpec spec) {
		// A count of 0 does nothing; the map keys gbId, specId and nums match those onBuyNow
		// sends.
		if (spec.count > 0) // 当前选择的数量
		{
			HashMap<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("gbId", product.id);
			requestData.put("specId", spec.id);
			requestData.put("nums", spec.count);
			sendRequest(CartApi.getInstance(), 13002, requestData);
		}
	}

	@Override
	/** 立即购买，跳转到订单确认页 */
	public void onBuyNow(GroupBuySpec spec) {
		if (spec.count > 0) // 当前选择的数量
		{
			HashMap<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("gbId", product.id);
			requestData.put("specId", spec.id);
			requestData.put("nums", spec.count);
			// The HashMap travels as a Serializable extra, and isFromCart false tells the order
			// screen that these items did not come from the cart.
			Intent intent = new Intent(this, FirmOrderActivity.class);
			intent.putExtra("requestData", requestData);
			intent.putExtra("isFromCart", false); // 立即购买，非购物车
			startActivity(intent);
		}
	}
}
