/*
 * Shows the details of one rental listing that arrives as the "info" extra. Each resume
 * re-requests the listing by its id, and onRequestResult swaps rentInfo for the server copy, fills
 * the views and builds the share popup. Clicks are dispatched by view id to share, close, edit,
 * call, reserve, or open other houses in the same community. The "from" extra picks the mode: one
 * mode has an edit button, the other has call and reservation buttons.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.common.view.share.SharePopupWindow;
import cn.raltero.uhome.common.view.text.CollapsibleTextView;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import cn.raltero.uhome.module.lease.api.LeaseApi;
import cn.raltero.uhome.module.lease.model.HouseDetail;
import cn.raltero.uhome.util.ScreenInfo;
import cn.weldabex.lib.util.StringUtil;

import java.util.ArrayList;

/**
 * 租房详情页面
 */
public class HouseDetailActivity extends BaseActivity implements OnClickListener {

	SharePopupWindow mPop;
	CustomProgressDialog progressDialog;
	AdvertLayout housePics;
	TextView nameView;
	TextView publishTimeView;
	TextView priceView;
	TextView regionView;
	TextView roomHallView;
	TextView areaView;
	TextView faceView;
	CollapsibleTextView descView;
	TextView communityView;
	TextView addressView;
	TextView otherHouseView;

	/**
	 * Starts as the intent's copy and is replaced after each successful response; every click
	 * handler reads whichever copy is current at that moment.
	 */
	HouseDetail rentInfo;

	/**
	 * 服务结果回调
	 */
	@Override
	protected final void onRequestResult(ApiRequest request, ApiResponse response) {
		super.onRequestResult(request, response);
		// The dialog is shown once in onCreate, and it is dismissed here whether the request
		// succeeded or failed.
		progressDialog.dismiss();
		if (response.getResultCode() == 0) {
			// The popup is built from rentInfo before the response data is swapped in, so its
			// title, text and picture come from the previous copy (the intent's copy on the first
			// load).
			mPop = new SharePopupWindow(this, rentInfo.getTitle(),
					rentInfo.getDescription(), "http://pic.rental-share.example/small"
							+ rentInfo.getPic1(),
					"http://www.rental-share.example/rental/detail.html?serviceId=" + rentInfo.getId(), "分享租房",
					new ShareChannel[] { ShareChannel.SHARE_CHANEL_WEICHAT, ShareChannel.SHARE_CHANEL_PYQ, ShareChannel.SHARE_CHANEL_QQ }, null);
			// From here rentInfo is the server copy; when the data is null rentInfo and the views
			// keep their earlier values.
			HouseDetail detail = (HouseDetail) response.getData();
			if (detail != null) {
				rentInfo = detail;
				if (!StringUtil.isEmpty(rentInfo.getTitle()))
					nameView.setText(rentInfo.getTitle());
				
				// Keeps only the first 10 characters, so a value shaped like yyyy-MM-dd HH:mm:ss
				// shows as yyyy-MM-dd.
				if (!StringUtil.isEmpty(rentInfo.getPublishTime()))
					publishTimeView.setText(rentInfo.getPublishTime().substring(0, 10));
				// The price has no empty check and is always written, because it is an int.
				priceView.setText(Integer.toString(rentInfo.getPrice()));
				
				if (!StringUtil.isEmpty(rentInfo.getRegion()))
					regionView.setText(rentInfo.getRegion());
				
				if (!StringUtil.isEmpty(rentInfo.getRoomHall()))
					roomHallView.setText(rentInfo.getRoomHall());
				
				if (!StringUtil.isEmpty(rentInfo.getArea()))
					areaView.setText(rentInfo.getArea() + "㎡");
				
				if (!StringUtil.isEmpty(rentInfo.getFace()))
					faceView.setText(rentInfo.getFace());
				
				if (!StringUtil.isEmpty(rentInfo.getDescription()))
					descView.setText(rentInfo.getDescription(), BufferType.NORMAL);
				
				if (!StringUtil.isEmpty(rentInfo.getCommunity()))
					communityView.setText(rentInfo.getCommunity());
				
				if (!StringUtil.isEmpty(rentInfo.getAddress()))
					addressView.setText(rentInfo.getAddress());
				
				// Pictures 1 to 5 are gathered in order and empty ones are skipped; for example,
				// if only pic1 and pic3 are set, the pager gets two images.
				ArrayList<String> data = new ArrayList<String>();
				if (!StringUtil.isEmpty(rentInfo.getPic1()))
					data.add(rentInfo.getPic1());
				if (!StringUtil.isEmpty(rentInfo.getPic2()))
					data.add(rentInfo.getPic2());
				if (!StringUtil.isEmpty(rentInfo.getPic3()))
					data.add(rentInfo.getPic3());
				if (!StringUtil.isEmpty(rentInfo.getPic4()))
					data.add(rentInfo.getPic4());
				if (!StringUtil.isEmpty(rentInfo.getPic5()))
					data.add(rentInfo.getPic5());

				// When no picture is set, one empty entry is added, so setImages never receives an
				// empty list.
				if (0 == data.size()) {
					data.add("");
				}
				
				housePics.setImages(data);
				
			}

		} else {
			// Any non-zero result code closes the page.
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.RButton:
			// mPop stays null until the first successful response, so the share button does
			// nothing before then.
			if(mPop!=null)
				mPop.showAtLocation((View) findViewById(R.id.detail_title), Gravity.BOTTOM, 0, 0);
			break;
		
		case R.id.LButton:
			finish();
			break;
		
		case R.id.EButton:
			Intent editIntent = new Intent(this, EditRentInfoActivity.class);
			// The edit screen receives the current copy under the same "info" key this page reads.
			editIntent.putExtra("info", rentInfo);
			startActivity(editIntent);
			
			break;
			
		case R.id.play_call:
			// ACTION_CALL dials directly rather than opening the dialer. With no phone number set,
			// a toast is shown instead.
			if(!StringUtil.isEmpty(rentInfo.getPhone())){
				Intent tt=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + rentInfo.getPhone()));
				startActivity(tt);
			}else
				showToast("未设置该联系电话");
			break;
			
		case R.id.reservation:
			Intent it = new Intent(this, ReserveActivity.class);
			it.putExtra("houseDetaileBean", rentInfo);
			startActivity(it);
			break;
			
		case R.id.other_house:
			Intent intent = new Intent(this,HouseHomePage.class);
			// HouseHomePage reads this extra in onNewIntent and narrows its listing to this
			// community.
			intent.putExtra("communityId",rentInfo.getCommunityId());
			startActivity(intent);
			break;
		default:

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_rent_detail);
		// The intent copy is required here, because onResume uses its id for the first request.
		rentInfo = (HouseDetail) getIntent().getExtras().get("info");
		progressDialog = CustomProgressDialog.createDialog(this, true, R.string.loading);

		progressDialog.show();
		final Button leftButton = (Button) findViewById(R.id.LButton);
		ImageView rButton = (ImageView) findViewById(R.id.RButton);
		ImageView eButton = (ImageView) findViewById(R.id.EButton);
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		View lineView = findViewById(R.id.line);
		housePics = (AdvertLayout) findViewById(R.id.house_pics);
		nameView = (TextView) findViewById(R.id.name);
		publishTimeView = (TextView) findViewById(R.id.publish_time);
		priceView = (TextView) findViewById(R.id.price);
		regionView = (TextView) findViewById(R.id.region);
		roomHallView = (TextView) findViewById(R.id.room_hall);
		areaView = (TextView) findViewById(R.id.area);
		faceView = (TextView) findViewById(R.id.face);
		descView = (CollapsibleTextView) findViewById(R.id.desc);
		communityView = (TextView) findViewById(R.id.house_community);
		addressView = (TextView) findViewById(R.id.house_address);
		otherHouseView = (TextView) findViewById(R.id.other_house);
		// The picture area is two thirds of the screen width; a 1080-pixel-wide screen gives 720.
		housePics.setHeight(ScreenInfo.width * 2 / 3);

		housePics.initImageLoader();
		leftButton.setText(R.string.detail);
		otherHouseView.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rButton.setOnClickListener(this);
		// getInt returns 0 when "from" is absent. Only the value 1 hides the bottom bar and
		// divider and shows the edit button; HouseRentFragment passes 0, which gives the call and
		// reservation buttons.
		if(getIntent().getExtras().getInt("from")==1){
			bottomLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			eButton.setVisibility(View.VISIBLE);
			eButton.setOnClickListener(this);
		}else{
			eButton.setVisibility(View.GONE);
			Button play_call=(Button)findViewById(R.id.play_call);
			Button reservation=(Button)findViewById(R.id.reservation);
			play_call.setOnClickListener(this);
			reservation.setOnClickListener(this);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent on every resume, so the details reload after returning from the edit
		// screen.
		sendRequest(LeaseApi.getInstance(), 24003, rentInfo.getId());
	}
}
