/*
 * Shows the shopping cart. onCreate shows a progress dialog and sends request 13001. onResponse
 * stores the returned list of item lists in cartGroups and calls refreshCart, which flattens them
 * into cartItems and gives the groups to CartAdapter. refreshTotal derives the price total, the
 * checked count and the select-all state from the checked flags on cartItems, so a change to those
 * flags shows only after it runs. The right title button switches between normal and edit mode,
 * which is kept in its tag (0 or 1) and in the static normalMode and broadcast through
 * CartNotifier. In normal mode the bottom bar checks out the checked items; in edit mode it
 * deletes them.
 */
package cn.raltero.uhome.module.cart.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.text.AutoZoomTextView;
import cn.raltero.uhome.module.cart.CartNotifier;
import cn.raltero.uhome.module.cart.adapter.CartAdapter;
import cn.raltero.uhome.module.cart.model.CartItem;
import cn.raltero.uhome.module.cart.logic.CartApi;
import cn.raltero.uhome.module.orders.ui.FirmOrderActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener{

	/*** 购物车数据API ***/
	CartApi cartService;

	/*** 结算按钮 ***/
	private TextView payText;

	/*** 删除按钮 ***/
	private TextView deleteButton;

	/*** 总计 ***/
	private AutoZoomTextView totalText;

	/*** 全选 ***/
	public CheckBox chooseAllBox;

	/*** 要删除的ID ***/
	public String deleteIds;

	/*** 删除布局 ***/
	private RelativeLayout deleteLayout;

	/** 购物车的适配器 **/
	private CartAdapter cartAdapter;

	/*** 购物车数据商品数据列表 ***/
	private ArrayList cartItems;

	/*** 当前购物按商店排序是商品数据列表 ***/
	ArrayList cartGroups;

	/*** 当前是否是正常模式 ***/
	public static boolean normalMode = true;

	/*** 进度条 ***/
	CustomProgressDialog progressDialog;

	/**
	 * Passed to CartAdapter in onCreate; onResponse posts message 1 to it after a successful
	 * 13003.
	 */
	Handler handler = new CartHandler(this);

	/**
	 * 刷新商品总金额、已选择多少个商品
	 */
	final void refreshTotal(){
		// Counts the checked items and sums price times count over them. For example, 12.5 x 2
		// plus 3.0 x 1 gives "28.00元" and "结算(2)". DecimalFormat "0.00" rounds to two places,
		// half-even by default.
		int total = 0;
		double t = 0.00;
		if(cartItems != null){
			for(Iterator it = cartItems.iterator();it.hasNext();){
				CartItem item = (CartItem) it.next();
				if(item.checked){
					total++;
					t += item.price * item.count;
				}
			}
			DecimalFormat df = new DecimalFormat("0.00");
			if(0.0 == t){
				totalText.setText("0.00元");
			}else{
				totalText.setText(df.format(t) + "元");
			}
			payText.setText("结算("+total+")");
			// The select-all box is checked only when every item is checked; an empty but non-null
			// list also checks it, because 0 equals 0.
			chooseAllBox.setChecked(total == cartItems.size() ? true : false);
		}else{
			totalText.setText("0.00元");
			payText.setText("结算(0)");
			chooseAllBox.setChecked(false);
		}
	}

	/**
	 * 刷新整个购物车
	 */
	final void refreshCart(){
		// An empty or missing group list hides the bottom bar and the edit button and leaves
		// cartItems null, so totals show zero and the click branches that read cartItems do
		// nothing.
		if(null == cartGroups || cartGroups.size()<=0){
			this.cartItems = null;
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			findViewById(R.id.RButton).setVisibility(View.GONE);
		}else{
			// Each group is itself a list of CartItem, so cartItems and cartGroups share the same
			// item objects.
			this.cartItems = new ArrayList();
			for(Iterator it = this.cartGroups.iterator();it.hasNext();){
				ArrayList items = (ArrayList) it.next();
				this.cartItems.addAll(items);
			}
		}
		refreshTotal();
		cartAdapter.setData(this.cartGroups);
		cartAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResponse(ApiRequest req, ApiResponse res) {
		super.onResponse(req, res);
		// The dialog is dismissed for every response, before the result code is checked; a nonzero
		// code changes nothing else.
		progressDialog.dismiss();
		if (res.getResultCode() == 0) {
			switch (req.getRequestId()) {
			case 13001:
				cartGroups = (ArrayList) res.getData();
				refreshCart();
				break;
			case 13003:
				handler.sendEmptyMessage(1);
				showToast(res.getMessage());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:
			// onCreate sets the tag to 0 and this branch swaps it between 0 and 1.
			if(((Integer)v.getTag())==0){
				((TextView)v).setText(R.string.finish);
				v.setTag(1);
				normalMode = false;
				CartNotifier.notifyEditMode(true);
				deleteLayout.setVisibility(View.VISIBLE);
			}else if(((Integer)v.getTag())==1){
				((TextView)v).setText(R.string.edit);
				v.setTag(0);
				// Leaving edit mode tells listeners to clear choose-all, then resets the
				// select-all box and both labels to zero directly instead of calling refreshTotal.
				deleteLayout.setVisibility(View.GONE);
				normalMode = true;
				CartNotifier.notifyEditMode(false);
				CartNotifier.notifyChooseAll(false);
				//清除已选的字段
				chooseAllBox.setChecked(false);
				totalText.setText("0.00元");
				payText.setText("结算(0)");
			}
			break;
		case R.id.choose_all:
			if(cartItems != null && cartItems.size() > 0){
				// By the time onClick runs, the CheckBox has already toggled itself, so isChecked
				// gives the new state, which is copied onto every item.
				if(chooseAllBox.isChecked()){
					for(Iterator it = cartItems.iterator();it.hasNext();){
						CartItem item = (CartItem) it.next();
						item.checked = true;
					}
				}else{
					for(Iterator it = cartItems.iterator();it.hasNext();){
						CartItem item = (CartItem) it.next();
						item.checked = false;
					}
				}
				//通知购物车的商品更新状态，是否全选
				CartNotifier.notifyChooseAll(chooseAllBox.isChecked());
				// Totals are recomputed only in normal mode (tag 0).
				int tag = (Integer) findViewById(R.id.RButton).getTag();
				if(tag == 0){//正常模式
					refreshTotal();
				}
			}
			break;
		case R.id.pay_accounts://结算按钮
			if(cartItems != null && cartItems .size() > 0){
				// Joins the checked ids with commas and drops the trailing comma, so ids 5 and 9
				// give "5,9," and then "5,9". An empty string means nothing is checked.
				String ids = "";
				for(Iterator it = cartItems.iterator();it.hasNext();){
					CartItem item = (CartItem) it.next();
					if(item.checked){
						ids += item.id + ",";
					}
				}
				if(ids.length() > 0){//有已选择的商品,进行结算
					ids = ids.substring(0, ids.length()-1);
					Intent i = new Intent(this, FirmOrderActivity.class);
					i.putExtra("ids", ids);
					i.putExtra("isFromCart", true);
					startActivity(i);
				}else{
					showToastById(R.string.empty_cart_choose_buy);
				}
			}
			break;
		case R.id.delete_btn:
			if(cartItems != null){
				// Same joining as for checkout, but into the public deleteIds field, which still
				// holds the list after this method returns; the confirm listener is given this
				// activity.
				this.deleteIds = "";
				for(Iterator it = cartItems.iterator();it.hasNext();){
					CartItem item = (CartItem) it.next();
					if(item.checked){
						this.deleteIds += item.id + ",";
					}
				}
				if(this.deleteIds.length() > 0){
					this.deleteIds = deleteIds.substring(0, this.deleteIds.length()-1);
					showConfirmDialog(R.string.cart_delete_tips, new DeleteConfirmListener(this));
				}else{
					showToastById(R.string.empty_cart_choose_delete);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart);
		// imageLoader is an inherited field; this loader is passed to CartAdapter and cancelled in
		// onStop.
		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_170x120,1,ImageType.AVATAR_IMG,false));

		cartService = CartApi.getInstance();

		Button back = (Button) findViewById(R.id.LButton);
		Button rbutton = (Button) findViewById(R.id.RButton);
		rbutton.setVisibility(View.VISIBLE);
		rbutton.setText(R.string.edit);
		// The RButton and choose_all branches of onClick read this tag to tell normal mode (0)
		// from edit mode (1).
		rbutton.setTag(0);//0：正常模式  1：编辑模式
		back.setVisibility(View.VISIBLE);
		rbutton.setOnClickListener(this);
		back.setOnClickListener(this);
		back.setText(R.string.cart_title);

		ListView listView = (ListView) findViewById(R.id.normal_list);
		listView.setBackgroundResource(R.color.more_light_gray);
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		cartAdapter = new CartAdapter(this,handler,imageLoader);
		listView.setAdapter(cartAdapter);
		listView.setEmptyView(findViewById(R.id.normal_empty));
		
		chooseAllBox = (CheckBox) findViewById(R.id.choose_all);
		chooseAllBox.setOnClickListener(this);
		totalText = (AutoZoomTextView) findViewById(R.id.total);
		payText = (TextView) findViewById(R.id.pay_accounts);
		payText.setOnClickListener(this);
		
		
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_items);
		deleteButton = (TextView) findViewById(R.id.delete_btn);
		deleteButton.setOnClickListener(this);
		
		progressDialog = CustomProgressDialog.createDialog(this, true,getResources().getString(R.string.loading));
		progressDialog.show();
		sendRequest(cartService, 13001, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// normalMode is static and outlives this instance, so it is reset here for the next cart
		// screen.
		normalMode = true;
		if(cartItems != null){
			cartItems.clear();
		}
		if(cartGroups != null){
			cartGroups.clear();
		}
		CartNotifier.clear();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pending image loads are cancelled and CartNotifier is cleared every time the screen
		// stops, not only on destroy.
		imageLoader.cancelAll();
		CartNotifier.clear();
	}
}
