/*
 * Shows one activity, loaded by the id in the "extra_data1" extra, and its list of signed-up
 * users. onCreate shows a progress dialog and sends requests 20026 and 20007, which share one
 * handler that fills the views and decides which buttons show, plus request 20012 for the user
 * list. The creator of the activity sees stop-apply and edit controls. Other users see the apply
 * button and the count picker only when the activity is open to them. After a confirm dialog, a
 * status-0 result for 20018 sends 20004 with an ActDraft built from the id and the picked count.
 * onRestart sends 20007 again.
 */
package cn.raltero.uhome.module.act.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.imageview.CircleImageView;
import com.raltero.view.scroll.NoScrollGridView;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.act.model.ActDraft;
import cn.raltero.uhome.module.act.model.ActInfo;
import cn.raltero.uhome.module.act.api.ActApi;
import cn.raltero.uhome.module.act.request.ActRequests;
import cn.raltero.uhome.module.exchange.adapter.ExchangeUserAdapter;
import cn.raltero.uhome.util.DateChecks;
import cn.raltero.uhome.util.DateUtil;
import cn.raltero.uhome.util.ScreenInfo;

import java.util.ArrayList;

public class ActDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView coverImage = null;
	private TextView nameText, founderText = null;
	private CircleImageView founderImage = null;
	private TextView numText, timeText, infoText, userNumText, ptimeText;

	/**
	 * Null until a 20007 or 20026 response arrives. The plus button, the edit button and the 20018
	 * case all dereference it.
	 */
	ActInfo act = null;
	// 减
	private ImageView minusButton, plusButton;

	TextView joinNumText;
	Button applyButton;
	private Button rightButton;

	private ImageLoader avatarLoader;
	CustomProgressDialog progressDialog;
	private LinearLayout joinNumTable;

	/**
	 * Static, so every instance shares this field, and each onCreate points it at its own grid.
	 */
	public static NoScrollGridView userList = null;
	/**
	 * Built on the first 20012 success and only notified after that.
	 */
	public ExchangeUserAdapter userAdapter = null;

	@Override
	protected final void onRequestResult(ApiRequest request, ApiResponse response) {
		super.onRequestResult(request, response);
		// Only the 20007 response closes the loading dialog, even though 20026 fills the same
		// views.
		if (20007 == request.getCode()) {
			progressDialog.dismiss();
		}
		switch (request.getCode()) {
		case 20007:
		case 20026:
			if (response.getStatus() == 0) {
				act = (ActInfo) response.getData();
				if (act != null) {
					try {
						nameText.setText(act.name);
						// The TextView's current text is the format pattern, so it needs a
						// placeholder for joinCount on the first fill. Once filled, formatting it
						// again returns the same text.
						numText.setText(String.format(numText.getText().toString(), act.joinCount));
						timeText.setText(DateUtil.format(act.startTime) + "-"
								+ DateUtil.format(act.endTime));

						infoText.setText(act.info);

						if (StringUtil.isEmpty(act.pubTime)) {
							findViewById(R.id.ptime_layout).setVisibility(View.GONE);
							findViewById(R.id.ptime_line).setVisibility(View.GONE);
						} else {
							findViewById(R.id.ptime_layout).setVisibility(View.VISIBLE);
							findViewById(R.id.ptime_line).setVisibility(View.VISIBLE);
							ptimeText.setText(act.pubTime);
						}


						// Any exception inside this block is caught and dropped. Views set before
						// the failing line keep their new values, and the rest stay as they were.
						if (act.founderId.equals(UserSession.getInstance().getUserId())) {
							if (act.status != 4) {
								applyButton.setVisibility(View.VISIBLE);
								applyButton.setText(R.string.act_stop_apply);
							} else {
								applyButton.setVisibility(View.GONE);
							}
							// The edit button shows only for status 0 or 2, and only the creator
							// reaches this branch.
							if (act.status == 0 || act.status == 2) {
								rightButton.setText(R.string.edit);
								rightButton.setVisibility(View.VISIBLE);
								rightButton.setOnClickListener(this);
							} else {
								rightButton.setVisibility(View.GONE);
							}
							joinNumTable.setVisibility(View.GONE);//创建者不显示参与人数表格
							findViewById(R.id.join_num_line).setVisibility(View.GONE);
						} else {
							// A non-creator can apply only when joinMode is 0, status is 2 and the
							// end time has not passed. Otherwise the button and the count table
							// are hidden.
							if (act.joinMode == 0 && act.status == 2
									&& !DateChecks.isExpired(act.endTime)) {
								// A maxCount of 0 skips the limit. With maxCount 10 and joinCount
								// 10 the activity is full, so the button is hidden.
								if (act.maxCount != 0 && act.joinCount >= act.maxCount) {
									applyButton.setVisibility(View.GONE);
									showError("");
								}else {
									applyButton.setVisibility(View.VISIBLE);
								}

							} else {
								applyButton.setVisibility(View.GONE);
								joinNumTable.setVisibility(View.GONE);
								findViewById(R.id.join_num_line).setVisibility(View.GONE);
							}
						}
						if (StringUtil.isEmpty(act.imageUrl)) {
							coverImage.setVisibility(View.GONE);
						} else {
							coverImage.setVisibility(View.VISIBLE);
							imageLoader.display(coverImage, "" + act.imageUrl);
						}
						founderText.setText(act.founder);
						// The "" + prefix passes the text "null" rather than a null reference when
						// founderAvatar is null.
						avatarLoader.display(founderImage, "" + act.founderAvatar);
					} catch (Exception e) {
					}
				}
			}
			break;
		case 20009:
			// A status-0 result hides both buttons. The message is shown whatever the status.
			if (response.getStatus() == 0) {
				applyButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
			}
			showError(response.getMessage());
			break;
		case 20018:
			if (response.getStatus() == 0) {
				// The 20018 result only starts the next step. On success, 20004 carries the
				// activity id and the count shown in joinNumText.
				ActDraft actDraft = new ActDraft();
				actDraft.setId(act.id);
				actDraft.setCount(Integer.valueOf(joinNumText.getText().toString()));
				sendRequest(ActRequests.get(), 20004, actDraft);
			} else {
				// A failure makes the button tappable again, so the user can retry.
				applyButton.setClickable(true);
				progressDialog.dismiss();
				showErrorMessage(response.getMessage());
			}
			break;
		case 20004: {

			if (response.getStatus() == 0) {
				applyButton.setClickable(false);
				applyButton.setVisibility(View.GONE);
				joinNumTable.setVisibility(View.GONE);
				findViewById(R.id.join_num_line).setVisibility(View.GONE);
				// The button was set to GONE a few lines up and is set to INVISIBLE here; the
				// later call is the one that lasts.
				applyButton.setVisibility(View.INVISIBLE);
			} else {
				applyButton.setClickable(true);
			}

			showErrorMessage(response.getMessage());
			progressDialog.dismiss();
		}
			break;

		case 20012://报名用户列表
			if (response.getStatus() == 0) {
				// The raw list from the 20012 response.
				final ArrayList _dataList = (ArrayList) response.getData();
				if (userAdapter == null) {
					userAdapter = new ExchangeUserAdapter(this, _dataList,
							avatarLoader);
					userList.setAdapter(userAdapter);
				} else {
					// Later responses only notify the adapter built from the first list; the new
					// list is used only for the count text below.
					userAdapter.notifyDataSetChanged();
				}
				if (_dataList != null && _dataList.size() > 0) {
					userNumText.setText(String.format(getResources().getString(
							R.string.act_detail_userlist), _dataList.size()));
				} else {
					userNumText.setText(String.format(getResources().getString(
							R.string.act_detail_userlist), 0));
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			Log.d("ActDetailActivity", "");
			finish();
			break;
		case R.id.plus_btn:
			// Increases the count with no limit when maxCount is 0. Otherwise it only increases
			// while joinCount plus the current count stays below maxCount. With joinCount 7 and
			// maxCount 10, the count goes 1 to 2 to 3 and then stops, because 7 + 3 is not below
			// 10.
			int plusNum = Integer.valueOf(joinNumText.getText().toString());
			if (act.maxCount == 0) {
				joinNumText.setText(Integer.toString(++plusNum));
			} else {
				if (act.joinCount + plusNum < act.maxCount) {
					joinNumText.setText(Integer.toString(++plusNum));
				}
			}
			break;
		case R.id.mimu_btn:
			// The count never goes below 1.
			int minuNum = Integer.valueOf(joinNumText.getText().toString());
			if (minuNum > 1) {
				joinNumText.setText(Integer.toString(--minuNum));
			}
			break;
		case R.id.RButton: {
			Intent intent = new Intent(this, EditActActivity.class);
			// Sends the loaded activity's id to the edit screen, so this needs act to be non-null.
			intent.putExtra("", act.id);
			startActivity(intent);
			break;
		}
		case R.id.neigh_applybtn: {
			Log.d("ActDetailActivity", "");
			// Chooses the dialog by comparing the button's current text with the apply string. Any
			// other text, such as the creator's stop-apply label, gets the other dialog.
			if (((Button) v).getText().equals(getResources().getString(R.string.actlist_apply))) {
				showConfirmDialog(R.string.actdetail_questiontip, new ApplyListener(this));
			} else {
				showConfirmDialog(R.string.act_startact_msg, new StartActListener(this));
			}
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail);

		ScreenInfo.init(this);

		Button leftButton = (Button) findViewById(R.id.LButton);
		rightButton = (Button) findViewById(R.id.RButton);
		applyButton = (Button) findViewById(R.id.neigh_applybtn);
		coverImage = (ImageView) findViewById(R.id.neigh_img);
		nameText = (TextView) findViewById(R.id.neigh_name);
		founderText = (TextView) findViewById(R.id.neigh_founder);
		founderImage = (CircleImageView) findViewById(R.id.neigh_founder_img);
		numText = (TextView) findViewById(R.id.neigh_num);
		timeText = (TextView) findViewById(R.id.neigh_time);
		ptimeText = (TextView) findViewById(R.id.neigh_ptime);
		infoText = (TextView) findViewById(R.id.neigh_info);
		minusButton = (ImageView) findViewById(R.id.mimu_btn);
		joinNumText = (TextView) findViewById(R.id.neigh_join_num);
		plusButton = (ImageView) findViewById(R.id.plus_btn);
		userNumText = (TextView) findViewById(R.id.neigh_act_detail_usernum);
		joinNumTable = (LinearLayout) findViewById(R.id.neigh_join_num_table);
		userList = (NoScrollGridView) findViewById(R.id.neigh_act_detail_userlist);

		// The cover is two thirds of the screen width tall, for example 480 px on a 720 px wide
		// screen. ScreenInfo.init above must run first to set the width.
		coverImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenInfo.width * 2 / 3));
		userNumText.setText(String.format(getResources().getString(R.string.act_detail_userlist), 0));
		leftButton.setText(R.string.detail);

		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		founderText.setOnClickListener(this);
		founderImage.setOnClickListener(this);

		// imageLoader is inherited and used for the cover; avatarLoader serves the founder picture
		// and the user grid.
		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.
				pic_default_720x480, 2, ImageType.OTHERS_IMG, false));
		avatarLoader = new ImageLoader(new DisplayOptions(R.drawable.
				headportrait_default_84x84, 2, ImageType.OTHERS_IMG, false));

		// Falls back to 0 when the extra is missing, and that 0 is still sent in all three
		// requests.
		int id = getIntent().getIntExtra("extra_data1", 0);
		progressDialog = CustomProgressDialog.createDialog(this, false, getResources().getString(R.string.loading));
		// Shown before the requests go out; the 20007 result dismisses it.
		progressDialog.show();
		sendRequest(ActRequests.get(), 20026, id);
		sendRequest(ActRequests.get(), 20007, id);
		sendRequest(ActApi.get(), 20012, id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only avatarLoader is recycled here.
		avatarLoader.recycle();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the details after the user returns, once a first load has filled act.
		if (act != null) {
			sendRequest(ActRequests.get(), 20007, act.id);
		}
	}
}
