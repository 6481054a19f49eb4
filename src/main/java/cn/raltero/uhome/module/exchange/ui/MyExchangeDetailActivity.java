/*
 * Shows the detail of an exchange item published by the current user and lets them leave or open
 * the edit screen. onCreate binds the views, fills the joiner row from the owner profile, shows a
 * progress dialog and calls loadDetail. loadDetail sends action 5004 with the item id taken from
 * the launching intent. onProcessResult receives the answer, dismisses the dialog, copies name,
 * info, time, price, images and joined users into the views, and keeps the detail for the edit
 * button. onRestart sends the request again, so changes show when the user returns to this screen.
 */
package cn.raltero.uhome.module.exchange.ui;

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
import com.raltero.view.scroll.NoScrollGridView;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.util.DateUtil;
import cn.raltero.uhome.util.ScreenInfo;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import cn.raltero.uhome.module.exchange.adapter.ExchangeUserAdapter;
import cn.raltero.uhome.module.exchange.service.ExchangeService;
import cn.raltero.uhome.module.exchange.model.ExchangeDetail;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.owner.model.OwnerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己发布的以物换物详情页面
 */
public class MyExchangeDetailActivity extends BaseActivity implements View.OnClickListener {


	private AdvertLayout advertLayout;
	private TextView timeText, nameText, priceText, infoText,userNumText,joinNameText;
	private CircleImageView joinAvatar;
	private NoScrollGridView userGrid;
	private ExchangeUserAdapter userAdapter;
	/**
	 * Backing list of the user grid; the adapter is built on this same instance, so results are
	 * copied into it with clear and addAll rather than by replacing the reference.
	 */
	private ArrayList users;
	/**
	 * 服务代理类
	 */
	private  ExchangeService exchangeService;
	/**
	 * 进度框
	 */
	private CustomProgressDialog progressDialog;//进度框
	/**
	 * 商品信息
	 */
	private ExchangeDetail exchangeDetail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_my_detail);
		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.headportrait_default_84x84, 2, ImageType.OTHERS_IMG, false));
		users = new ArrayList<>();
		Button LButton = (Button) findViewById(R.id.LButton);
		LButton.setVisibility(View.VISIBLE);
		LButton.setOnClickListener(this);
		LButton.setText(R.string.detail);
		Button RButton = (Button) findViewById(R.id.RButton);
		RButton.setVisibility(View.VISIBLE);
		RButton.setText(R.string.edit);
		RButton.setOnClickListener(this);
		

		nameText = (TextView) findViewById(R.id.exchange_detial_name);
		timeText = (TextView) findViewById(R.id.exchange_detial_time);
		priceText = (TextView) findViewById(R.id.exchange_detail_price);
		userNumText = (TextView) findViewById(R.id.exchange_detail_usernum);
		infoText = (TextView) findViewById(R.id.exchange_detail_info);
		joinNameText = (TextView) findViewById(R.id.exchange_detial_joinname);
		joinAvatar = (CircleImageView) findViewById(R.id.exchange_detial_joinimg);
		advertLayout = (AdvertLayout) findViewById(R.id.exchange_detail_images);
		// Banner height is two thirds of the screen width; for example, a width of 1080 pixels
		// gives 720.
		advertLayout.setHeight(ScreenInfo.screenWidth * 2 / 3);
		advertLayout.initImageLoader();
		userGrid = (NoScrollGridView) findViewById(R.id.exchange_detail_userlist);
		userAdapter = new ExchangeUserAdapter(this, users, imageLoader);
		// The count label starts at zero and is rewritten only when a non-empty user list comes
		// back.
		userNumText.setText(String.format(getResources().getString(R.string.exchange_detail_userlist), 0));
		userGrid.setAdapter(userAdapter);
		// In touch mode, requestFocus succeeds only on views that are focusable in touch mode, so
		// both flags are set first.
		nameText.setFocusable(true);
		nameText.setFocusableInTouchMode(true);
		nameText.requestFocus();
		exchangeService = ExchangeService.getInstance(); // 服务接口
		OwnerInfo owner = OwnerApi.getInstance().getOwnerInfo();
		joinNameText.setText(owner.name);
		// Appending an empty string turns the avatar value into a String for the loader.
		imageLoader.displayImage(joinAvatar,owner.avatar + "");
		progressDialog = CustomProgressDialog.createDialog(this, true,getResources().getString(R.string.loading));
		// The dialog is dismissed in onProcessResult when the 5004 answer arrives.
		progressDialog.show();
		loadDetail();
	}
	// 初始化加载详情
		private void loadDetail(){
			Intent intent = getIntent();
			// Without extras no request is made; the id is read under the key
			// MyExchangeListFragment uses when it opens this screen.
			if (intent.getExtras() != null) {
				int id = intent.getExtras().getInt("extra_data1");
				processNetAction(exchangeService, 5004, id);
			}
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			this.finish();
			break;
		case R.id.RButton:
			// Opens the create screen in edit mode (type 1), carrying the loaded detail as the
			// data extra.
			Intent intent= new Intent(MyExchangeDetailActivity.this,CreateExchangeActivity.class);
			intent.putExtra("type", 1);//1 修改
			intent.putExtra("data", exchangeDetail);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected final void onProcessResult(ApiRequest request, ApiResponse response) {
		super.onProcessResult(request, response);
		// The dialog is dismissed before the action check, so it closes for any action and any
		// result code.
		progressDialog.dismiss();
		switch (request.getActionId()) {
		case 5004:
			if (response.getResultCode() == 0 ) {
				exchangeDetail = (ExchangeDetail) response.getResultData();
				// A success code with no data shows the response description as a toast instead of
				// filling the views.
				if (exchangeDetail != null) {
					infoText.setText(exchangeDetail.getInfo());
					nameText.setText(exchangeDetail.getName());
					timeText.setText(DateUtil.formatDate(exchangeDetail.getCreateTime()));
					priceText.setText(exchangeDetail.getPrice()+"");
					// Empty image fields are skipped, so if only image1 and image3 are set the
					// banner gets two entries; with none, the banner is hidden.
					List images  = new ArrayList();
					if (!StringUtil.isEmpty(exchangeDetail.getImage1())){
						images.add(exchangeDetail.getImage1());
					}
					if (!StringUtil.isEmpty(exchangeDetail.getImage2())){
						images.add(exchangeDetail.getImage2());
					}
					if (!StringUtil.isEmpty(exchangeDetail.getImage3())){
						images.add(exchangeDetail.getImage3());
					}
					if (images.size() == 0){
						advertLayout.setVisibility(View.GONE);
					}else{
						advertLayout.setImageList(images);
						advertLayout.setVisibility(View.VISIBLE);
					}
					// Users are refreshed only for a non-empty list, and the label is formatted
					// with its size; for example, three joiners give a count of 3.
					if (exchangeDetail.getUserList() != null && exchangeDetail.getUserList().size() > 0){
						userNumText.setText(String
								.format(getResources().getString(R.string.exchange_detail_userlist),
										exchangeDetail.getUserList().size()));
						users.clear();
						users.addAll(exchangeDetail.getUserList());
						userAdapter.notifyDataSetChanged();
					}
				}else{
					showToast(response.getResultDesc());
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 页面重新显示时重新加载数据
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		loadDetail();
	}

}
