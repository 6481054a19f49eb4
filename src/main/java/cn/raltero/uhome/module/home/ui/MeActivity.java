/*
 * Shows the "me" tab: avatar, nickname, message, card and order counts, plus a set of rows that
 * each open a related screen. The views are bound in onCreate. Each resume sends three OwnerApi
 * requests. onResponse fills the counts and profile from the replies, and when the 3021 check
 * comes back false it asks for the 3024 count again.
 */
package cn.raltero.uhome.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.imageview.CircleImageView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.orders.ui.MyOrdersActivity;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.owner.model.OwnerInfo;
import cn.raltero.uhome.module.owner.ui.OwnerInfoActivity;
import cn.raltero.uhome.module.owner.ui.SettingActivity;
import cn.raltero.uhome.module.owner.ui.ShareToFriendsActivity;
import cn.raltero.uhome.module.suggest.ui.SuggestHistoryListActivity;
import cn.raltero.uhome.util.ScreenInfo;

public class MeActivity extends BaseActivity implements View.OnClickListener {

	TextView nickNameView;
	TextView messageCountView;
	TextView messageTitleView;
	TextView cardPackView;
	TextView cardPackTitleView;
	TextView orderView;
	TextView orderTitleView;
	TextView myAccountView;
	TextView myHouseView;
	TextView myCommunityView;
	TextView myCollectView;
	TextView mySuggestView;
	TextView myShareView;
	TextView mySettingView;
	CircleImageView headImage;
	ImageLoader imageLoader;
	
	@Override
	protected final void initData() {
	}

	/**
	 * Left empty, so a back press does nothing inside this tab.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onClick(View v) {
		// Some rows open screens by class and others by implicit action string. An action that no
		// installed activity handles would fail in startActivity, with nothing here to catch it.
		switch (v.getId()) {
		case R.id.my_account:
			startActivity(new Intent(this, OwnerInfoActivity.class));
			break;
		case R.id.my_share:
			startActivity(new Intent(this, ShareToFriendsActivity.class));
			break;
		case R.id.my_suggest:
			startActivity(new Intent(this, SuggestHistoryListActivity.class));
			break;
		case R.id.my_collect:
			startActivity(new Intent("cn.raltero.uhome.action.COLLECT"));
			break;
		case R.id.my_community:
			startActivity(new Intent("cn.raltero.uhome.action.COMMUNITY_LIST"));
			break;
		// A user with status 5 gets a toast instead of the house list.
		case R.id.my_house:
			// status 5: registration not completed
			if (UserSession.getInstance().getStatus() == 5) {
				showToastRes(R.string.incomplete_tips);
			} else {
				startActivity(new Intent("cn.raltero.uhome.action.HOUSE_LIST"));
			}
			break;
		case R.id.my_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
			
		// Each count view and its title view share one destination, so either can be tapped.
		case R.id.message:
		case R.id.message_title:
			startActivity(new Intent("cn.raltero.uhome.action.MSG_CENTER"));
			break;
			
		case R.id.card_pack:
		case R.id.card_pack_title:
			startActivity(new Intent("cn.raltero.uhome.action.CARD_PACK"));
			break;
			
		case R.id.order:
		case R.id.order_title:
			startActivity(new Intent(this, MyOrdersActivity.class));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The loader shows the default avatar until the picture loads.
		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.headportrait_default_160x160, 1, ImageType.AVATAR_IMG, false));
		
		setContentView(R.layout.home_my);

		nickNameView = (TextView) findViewById(R.id.nickNameTv);
		messageCountView = (TextView) findViewById(R.id.message);
		messageTitleView = (TextView) findViewById(R.id.message_title);
		cardPackView = (TextView)findViewById(R.id.card_pack);
		cardPackTitleView = (TextView)findViewById(R.id.card_pack_title);
		orderView = (TextView) findViewById(R.id.order);
		orderTitleView = (TextView) findViewById(R.id.order_title);
		myAccountView = (TextView) findViewById(R.id.my_account);
		myHouseView = (TextView) findViewById(R.id.my_house);
		myCommunityView = (TextView) findViewById(R.id.my_community);
		myCollectView = (TextView) findViewById(R.id.my_collect);
		mySuggestView = (TextView) findViewById(R.id.my_suggest);
		myShareView = (TextView) findViewById(R.id.my_share);
		mySettingView = (TextView) findViewById(R.id.my_setting);
		headImage = (CircleImageView) findViewById(R.id.headImg);

		messageCountView.setOnClickListener(this);
		messageTitleView.setOnClickListener(this);
		orderView.setOnClickListener(this);
		orderTitleView.setOnClickListener(this);
		cardPackView.setOnClickListener(this);
		cardPackTitleView.setOnClickListener(this);
		myAccountView.setOnClickListener(this);
		myHouseView.setOnClickListener(this);
		myCommunityView.setOnClickListener(this);
		myCollectView.setOnClickListener(this);
		mySuggestView.setOnClickListener(this);
		myShareView.setOnClickListener(this);
		mySettingView.setOnClickListener(this);
		// The background takes two thirds of the stored screen height. For example, a height of
		// 1920 gives 1280 pixels, filling the full width.
		int heightPx = ScreenInfo.height*2/3; 
		View widgetBg = (View)findViewById(R.id.bg_layout);
		widgetBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, heightPx));
		
		UserSession session = UserSession.getInstance();
		// The avatar and nickname are first taken from the session. A later 3008 reply overwrites
		// them with fresh values.
		imageLoader.displayImage(headImage, "http://pic.app.example" + UserSession.getInstance().getHeadImage());
		nickNameView.setText(session.getNickName());
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// owner info, unread message count, then a boolean state check
		sendRequest(OwnerApi.getInstance(), 3008, null);
		sendRequest(OwnerApi.getInstance(), 3024, null);
		sendRequest(OwnerApi.getInstance(), 3021, null);
	
	}
	
	@Override
	protected final void onResponse(final ApiRequest request, ApiResponse response)
	{
		super.onResponse(request, response);
		// Replies with a nonzero result code are ignored, so the views keep their last values.
		if (response.getResultCode() == 0) {
			if (request.getActionId() == 3008) {
				OwnerInfo info = (OwnerInfo)response.getData();
				if (info != null) {
					// The null checks skip views that were not found in the layout.
					if (cardPackView != null) cardPackView.setText(Integer.toString(info.cardCount));
					if (orderView != null) orderView.setText(Integer.toString(info.orderCount));
					if (nickNameView != null) nickNameView.setText(info.nickName);
					imageLoader.displayImage(headImage,"http://pic.app.example"+info.headImg);
				}
			}  
			else if (request.getActionId() == 3024) {
				// The reply data is unboxed from an Integer, so a null here would throw.
				int count = (Integer)response.getData();
				if (messageCountView != null) messageCountView.setText(Integer.toString(count));
			}
			else if (request.getActionId() == 3021) {
			boolean  	isAdmitted=(boolean) response.getData();
			// A false reply asks for the 3024 count again, and its reply updates the message
			// count.
			if(!isAdmitted)
			{
				sendRequest(OwnerApi.getInstance(), 3024, null);
			}
			}
		}
		
	}

}
