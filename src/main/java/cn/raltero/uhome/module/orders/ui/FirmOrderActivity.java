/*
 * Order confirmation screen. It can be opened in two ways: with cart ids, it loads with 11008 and
 * submits with 11010; with a "requestData" map, it loads with 11009 and submits with 11011. Each
 * element of the load reply is one shop's list of CartItem and becomes an OrderItemView tagged
 * with that shop's id, and their prices add up to the shown total. Choosing an address (request
 * 100) updates the address tag that submission requires. A coupon result (4386) attaches the card
 * to the view of the matching shop and recomputes the total from final prices. Every request shows
 * progressDialog, and every reply dismisses it.
 */
package cn.raltero.uhome.module.orders.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.cart.model.CartItem;
import cn.raltero.uhome.module.orders.api.OrderApi;
import cn.raltero.uhome.module.orders.view.OrderItemView;
import com.welvaza.base.common.model.CouponCard;
import com.welvaza.base.module.owner.model.AddressInfo;
import com.welvaza.base.module.owner.ui.AddressListActivity;
import cn.weldabex.lib.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirmOrderActivity extends BaseActivity implements OnClickListener {
	LinearLayout deliverInfoLayout;
	TextView addressText;
	TextView consigneeText;
	TextView telephoneText;
	LinearLayout goodsLayout;
	TextView sumText;
	Button submitButton;

	ImageLoader imageLoader;

	OrderApi orderService;

	/**
	 * Decides both which load request is sent and which submit request is sent.
	 */
	boolean isFromCart = false;

	DecimalFormat priceFormat = new DecimalFormat("0.00");

	List orderList;
	/**
	 * Built in onCreate and reused for submission. Each submit puts address, descList and
	 * cardPackInfoList into it, so a second submit overwrites those keys.
	 */
	private HashMap requestParams;

	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_order_firmorder);

		orderService = OrderApi.getInstance();

		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_170x120, 1, ImageType.AVATAR_IMG, false));

		Button title = (Button) findViewById(R.id.LButton);
		title.setVisibility(View.VISIBLE);
		title.setOnClickListener(this);
		title.setText(R.string.firm_order_title);

		deliverInfoLayout = (LinearLayout) findViewById(R.id.deliver_info);
		deliverInfoLayout.setOnClickListener(this);

		addressText = (TextView) findViewById(R.id.address);
		addressText.setText(UserSession.getInstance().getAddress());
		// The tag, not the text, is what submission checks and sends. Address picks update both.
		addressText.setTag(UserSession.getInstance().getAddress());
		consigneeText = (TextView) findViewById(R.id.consignee);
		consigneeText.setText(UserSession.getInstance().getConsignee());
		telephoneText = (TextView) findViewById(R.id.telephone);
		telephoneText.setText(UserSession.getInstance().getTelephone());

		goodsLayout = (LinearLayout) findViewById(R.id.layout);

		sumText = (TextView) findViewById(R.id.sum);

		submitButton = (Button) findViewById(R.id.firm_order_btn);
		submitButton.setOnClickListener(this);
		
		progressDialog = CustomProgressDialog.createDialog(this, false,getResources().getString(R.string.loading));
		// Shown before the load request; onProcessResult dismisses it on any reply.
		progressDialog.show();
		
		isFromCart = getIntent().getBooleanExtra("isFromCart", false);
		if (isFromCart) {
			requestParams = new HashMap();
			requestParams.put("oids", getIntent().getStringExtra("ids"));
			sendRequest(orderService, 11008, getIntent().getStringExtra("ids"));
		} else {
			// The extra must be a HashMap. The same map is sent now and later extended for
			// submission.
			requestParams = (HashMap) getIntent().getExtras().get("requestData");
			sendRequest(orderService, 11009, requestParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.deliver_info:
			Intent intent = new Intent(this, AddressListActivity.class);
			intent.putExtra("extra_data1", 12820);
			startActivityForResult(intent, 100);
			break;
		case R.id.firm_order_btn:
			// A null or empty address tag blocks submission with a prompt.
			if (!StringUtil.isEmpty((String) addressText.getTag())) {

				progressDialog = CustomProgressDialog.createDialog(this, false,getResources().getString(R.string.loading));
				progressDialog.show();
				
				requestParams.put("address", addressText.getTag());
				// With no goods views (for example after a failed or empty load), descList and
				// cardPackInfoList are left out of the request.
				if (goodsLayout.getChildCount() > 0) {
					List<CartItem> lists = new ArrayList<CartItem>();
					List<HashMap<String, Object>> cardList = new ArrayList<HashMap<String, Object>>();

					for (int i = 0; i < goodsLayout.getChildCount(); i++) {
						View view = goodsLayout.getChildAt(i);

						if (view instanceof OrderItemView) {
							// One CartItem is built per shop view, from that view's goods id and
							// count.
							lists.add(new CartItem(((OrderItemView) view).getGoodsId(), ((OrderItemView) view).getCount()));
							// Views keep an attached card under R.id.order_detail and the shop id
							// under their default tag. Each card becomes a map such as {cardId:
							// card id, shopId: that view's shop id}.
							Object o = view.getTag(R.id.order_detail);
							if (o != null && o instanceof CouponCard) {
								// 卡券连同所选的商家一起提交
								HashMap<String, Object> card = new HashMap<String, Object>();
								card.put("cardId", ((CouponCard) o).cardId);
								card.put("shopId", view.getTag());
								cardList.add(card);
							}
						}
					}
					requestParams.put("descList", lists);
					requestParams.put("cardPackInfoList", cardList);
				}
				if (isFromCart) {
					sendRequest(orderService, 11010, requestParams);
				} else {
					sendRequest(orderService, 11011, requestParams);
				}
			} else {
				showMessage("请选择收货地址");
			}
			break;
		}
	}

	@Override
	protected final void onProcessResult(ApiRequest request, ApiResponse response) {
		super.onProcessResult(request, response);
		//隐藏等待框
		progressDialog.dismiss();
		
		if (response.getResultCode() == 0) {
			switch (request.getRequestId()) {
			case 11008:
			case 11009:
				List list = (List) response.getData();
				// A null or empty list adds no views and leaves the total text unchanged.
				if (list != null && list.size() > 0) {
					orderList = list;

					double sum = 0;
					for (Object object : orderList) {
						OrderItemView orderItemView = new OrderItemView(this, (List<CartItem>) object, imageLoader);
						sum += orderItemView.getTotalPrice();
						// The shop id of the group's first item becomes the view's tag; coupon
						// results and submission use it to match cards to shops.
						orderItemView.setTag(((List<CartItem>) object).get(0).shopId);
						goodsLayout.addView(orderItemView);
					}
					// Uses prices before any card. For example, groups of 12.5 and 30 show
					// "42.50元".
					sumText.setText(String.format("%.2f元", sum)); // 设置合计价钱
				}
				break;
			case 11010:
			case 11011:
				showMessage(response.getMessage());
				Intent intent = new Intent(this, MyOrdersActivity.class);
				startActivity(intent);
				// After a successful submit, the server message is shown, the orders screen is
				// opened and this screen closes.
				finish();// 提示订单提交成功，跳到订单页

				break;
			}
		} else {
			showMessage(response.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 100:
				// Only the address string is taken; consignee and telephone keep their session
				// values.
				AddressInfo addressBean = (AddressInfo) intent.getExtras().get("extra_data1");
				if (addressBean != null) {
					addressText.setText(addressBean.address);
					addressText.setTag(addressBean.address);
				}
				break;
			case 4386:
				String serviceProvider = intent.getStringExtra("serviceProvider");
				CouponCard cardInfo = (CouponCard) intent.getSerializableExtra("card_info");
				// A result without a shop id changes nothing apart from the message.
				if (StringUtil.isEmpty(serviceProvider)) {
					showMessage("商家ID为空");
					return;
				}

				if (goodsLayout != null) {
					OrderItemView tempView = null;
					Object obj = null;
					for (int i = 0; i < goodsLayout.getChildCount(); i++) {
						tempView = (OrderItemView) goodsLayout.getChildAt(i);
						obj = tempView.getTag();
						// Tags are compared by their string form, so a numeric shop id still
						// matches. Only the first matching view gets the card.
						if (obj != null && serviceProvider.equals(String.valueOf(obj))) {
							tempView.setTag(R.id.order_detail,cardInfo);
							tempView.setCardInfo(cardInfo);

							// 重新计算总价格
							double sum = 0;
							// The total is rebuilt from every view's final price. For example,
							// final prices of 10.5 and 30 show "40.50元".
							for (int j = 0; j < goodsLayout.getChildCount(); j++) {
								sum += ((OrderItemView) goodsLayout.getChildAt(j)).getFinalPrice();
							}
							sumText.setText(String.format("%.2f元", sum));
							break;
						}
					}
				}
				break;
			}
		}
	}
}
