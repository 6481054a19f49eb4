/*
 * Shows the details of one ride route. onCreate reads the route id from the intent extra
 * "extra_data1" (0 if absent), shows a progress dialog and sends request 6011. onProcessFinish
 * fills the views from the returned RideRoute and dismisses the dialog. The route field set by
 * that response is what onClick and startConversation read. Tapping contact either opens the
 * conversation at once or asks for confirmation first. A 6007 response with result code 0 also
 * opens the conversation.
 */
package cn.raltero.uhome.module.ride.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.imageview.CircleImageView;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.ride.api.RideApi;
import cn.raltero.uhome.module.ride.model.RideRoute;
import cn.raltero.uhome.util.DateUtil;
import cn.raltero.uhome.util.ScreenInfo;

public class RouteDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * This is the id sent with request 6011. It falls back to 0 when the intent lacks the extra.
	 */
	int routeId;
	RideApi rideApi;
	private TextView nameView,routeView,timeView,typeView,infoView;
	private Button contactButton;
	private CircleImageView joinImage;
	private TextView joinName;

	private ImageView imageView;
	private CustomProgressDialog progressDialog;
	private ImageLoader imageLoader;
	/**
	 * Stays null until a successful 6011 response carries data. Until then onClick ignores the
	 * contact button.
	 */
	private RideRoute route;

	// Lets the confirm listener send the apply request
	ApiRequest sendApplyRequest(RequestProcessor processor, Object data) {
		// The answer to this request comes back through onProcessFinish under case 6007.
		return sendRequest(processor, 6007, data);
	}

	@Override
	protected final void onProcessFinish(ApiRequest request, ApiResponse response) {
		super.onProcessFinish(request, response);
		switch (request.getCode()) {
		case 6011:
			if (response.getResultCode() == 0) {
				// When the result data is null, the views keep their layout defaults, but the
				// dialog is still dismissed below.
				route = (RideRoute) response.getResultData();
				if (null != route) {
					nameView.setText(route.getName());
					routeView.setText(route.getRoute());
					infoView.setText(route.getInfo());
					timeView.setText(DateUtil.formatTime(route.getTime()));

					// Type 1 selects the car-owner labels and any other value selects the
					// passenger labels. For example, type 2 shows ride_passenger,
					// ride_create_type_shared and ride_apply_btn2.
					if (1 == route.getType()) {
						((TextView)findViewById(R.id.neigh_route_car_owner)).setText(R.string.ride_car_owner);
						typeView.setText(R.string.ride_create_type_havecar);
						contactButton.setText(R.string.ride_apply_btn1);
					} else {
						((TextView)findViewById(R.id.neigh_route_car_owner)).setText(R.string.ride_passenger);
						typeView.setText(R.string.ride_create_type_shared);
						contactButton.setText(R.string.ride_apply_btn2);
					}
					// The route picture is shown only when the route has an image value. Otherwise
					// the view is collapsed with GONE so it takes no space.
					if (StringUtil.isEmpty(route.getImage()))
						imageView.setVisibility(View.GONE);
					else {
						imageView.setVisibility(View.VISIBLE);
						pictureLoader.displayImage(imageView,""+route.getImage());
					}
					// The info row and its divider line appear together, and only when the info
					// text is non-empty.
					if (StringUtil.isEmpty(route.getInfo())) {
						findViewById(R.id.line1).setVisibility(View.GONE);
						findViewById(R.id.layout1).setVisibility(View.GONE);
					} else {
						findViewById(R.id.line1).setVisibility(View.VISIBLE);
						findViewById(R.id.layout1).setVisibility(View.VISIBLE);
					}
					// With no join name the contact button is hidden. With one, the joiner's name
					// and avatar are shown, and the button is still hidden when the owner's user
					// id equals the route's user id.
					if (StringUtil.isEmpty(route.getJoinName())) {
						contactButton.setVisibility(View.GONE);
					}else {
						joinName.setText(route.getJoinName());
						imageLoader.displayImage(joinImage, ""+route.getJoinImage());
						if(OwnerApi.getInstance().getOwnerInfo().userId.equals(route.getUserId()))
							contactButton.setVisibility(View.GONE);
					}

				}
			} else {
				showToast(response.getResultDesc());
			}

			// This runs for both success and failure of 6011, so the loading dialog never stays up
			// after the response.
			progressDialog.dismiss();
			break;
		// Result code 0 opens the conversation. Any other code shows its description as a toast,
		// except 1000000, which is handled silently.
		case 6007:
			if (response.getResultCode() == 0) {
				startConversation();
			} else if (1000000 != response.getResultCode()) {
				showToast(response.getResultDesc());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.contact:
			if(route == null) break;
			// A non-zero apply status opens the conversation directly. Status 0 asks for
			// confirmation first.
			if(route.getApplyStatus() != 0) startConversation();
			else showConfirmDialog("确定发送意向给对方？",new ExpandListener(this));
			break;		
		}
	}
	private void startConversation(){
		Intent intent = new Intent();	
		intent.setAction("cn.raltero.uhome.action.CONVERSATION_DETAIL");
		// Both ids are parsed with Integer.valueOf, so each must be a numeric string, or a
		// NumberFormatException is thrown.
		int selfId = Integer.valueOf(UserSession.getInstance().getOwnerInfo().userId);
		int toId = Integer.valueOf(route.getUserId());	
		// Equal ids return without starting anything. Otherwise the smaller id goes first, so own
		// id 40 and other id 12 give "12|40|1", the same key as own id 12 and other id 40.
		if(selfId == toId) return;
		// the smaller user id always comes first in the conversation key
		if(selfId < toId)
			intent.putExtra("extra_data1",UserSession.getInstance().getOwnerInfo().userId+"|"+toId+"|1");
		else	
			intent.putExtra("extra_data1",toId+"|"+UserSession.getInstance().getOwnerInfo().userId+"|1");
		startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_detail);
		ScreenInfo.init(this);
		Button backButton = (Button) findViewById(R.id.LButton);
		imageView = (ImageView) findViewById(R.id.detail_images);
		joinImage = (CircleImageView)findViewById(R.id.detial_joinimg);
		joinName = (TextView)findViewById(R.id.detial_joinname);
		nameView = (TextView)findViewById(R.id.detial_name);
		routeView= (TextView)findViewById(R.id.detail_route);
		timeView = (TextView)findViewById(R.id.detial_time);
		typeView = (TextView)findViewById(R.id.detial_type);
		infoView = (TextView)findViewById(R.id.detial_info);
		contactButton = (Button) findViewById(R.id.contact);
		// The picture height is two thirds of the screen width, read after ScreenInfo.init(this).
		// For example, a screen 1080 px wide gives a picture 720 px tall.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  ScreenInfo.screenWidth * 2 / 3);
		imageView.setLayoutParams(imageParams);

		// The button starts out visible, and the 6011 response may hide it.
		contactButton.setVisibility(View.VISIBLE);
		backButton.setText(R.string.detail);
		backButton.setVisibility(View.VISIBLE);
		// This screen never uses the second detail row or its divider.
		findViewById(R.id.line2).setVisibility(View.GONE);
		findViewById(R.id.layout2).setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		// pictureLoader shows the route picture with a 720x480 placeholder, and imageLoader shows
		// the joiner's avatar with an 80x80 placeholder.
		pictureLoader = new ImageLoader(new DisplayOptions(
				R.drawable.pic_default_720x480, 1, ImageType.OTHERS_IMG, false));
		imageLoader = new ImageLoader(new DisplayOptions(
				R.drawable.headportrait_default_80x80, 1, ImageType.OTHERS_IMG, false));
		rideApi = RideApi.getInstance();
		Intent intent = this.getIntent();
		// The loading dialog is shown just before request 6011 is sent, and the 6011 branch of
		// onProcessFinish dismisses it.
		if (null != intent) {
			routeId = intent.getIntExtra("extra_data1", 0);
			progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.loading));
			progressDialog.show();
			sendRequest(rideApi, 6011, Integer.valueOf(routeId));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clear();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
