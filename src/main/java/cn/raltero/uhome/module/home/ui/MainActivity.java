/*
 * A tabbed home screen that hosts three child activities in a TabHost through the ActivityGroup's
 * LocalActivityManager. It also handles the header's scan and message buttons. Notices from the
 * news, appointment and owner buses arrive through onNoticeReceived and are turned into messages
 * for MainHandler. Visitors (status -1) get a registration dialog in place of the header actions
 * and of two tabs. Other users get a repeating alarm that starts UhomePushService. Scan results
 * come back through onActivityResult and are routed by their action.
 */
package cn.raltero.uhome.module.home.ui;

import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.AppInitializer;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.zxing.activity.CaptureActivity;
import cn.weldabex.lib.zxing.activity.ScanResult;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.ui.ScanResultActivity;
import cn.raltero.uhome.db.RedDotStore;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.appointment.logic.AppointmentEventBus;
import cn.raltero.uhome.module.news.logic.NewsEventBus;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.owner.ui.MessageCenterActivity;
import cn.raltero.uhome.notice.NoticeListener;
import cn.raltero.uhome.notice.UhomePushService;
import cn.raltero.uhome.util.AdvertRouter;

public class MainActivity extends ActivityGroup implements View.OnClickListener,
		NoticeListener {

	private static final int SERVICE_TAB = 1;
	private static final int ME_TAB = 2;

	String[] tabTitles = null;
	String[] tabTags = null;

	/**
	 * tabActivities, tabIcons and dotImages are indexed by tab position alongside tabTitles and
	 * tabTags. The title array in resources must therefore hold no more than three entries.
	 */
	ImageView[] dotImages = new ImageView[3];

	TextView titleView;

	private TabHost tabHost;

	private Class[] tabActivities = { ShareActivity.class,
			ServiceActivity.class, MeActivity.class };

	private int[] tabIcons = {

	R.drawable.common_share_selector, R.drawable.common_service_selector,
			R.drawable.common_my_selector

	};

	private TabHost.OnTabChangeListener tabChangeListener = new TabChangeListener(this);

	Handler handler = new MainHandler(this);

	private void initViews() {

		View header = findViewById(R.id.main_header);

		tabTitles = getResources().getStringArray(R.array.tab_host_item_title);
		tabTags = getResources().getStringArray(R.array.tab_host_item_tag);

		findViewById(R.id.RButton).setVisibility(View.VISIBLE);
		findViewById(R.id.MButton).setVisibility(View.VISIBLE);

		titleView = (TextView) header.findViewById(R.id.title);

		ImageView messageView = (ImageView) header.findViewById(R.id.MButton);

		ImageView scanView = (ImageView) header.findViewById(R.id.RButton);

		titleView.setText(UserSession.getInstance().getName());

		messageView.setOnClickListener(this);
		scanView.setOnClickListener(this);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(getLocalActivityManager());

		for (int i = 0; i < tabTitles.length; i++) {
			TabHost.TabSpec spec = tabHost.newTabSpec(tabTags[i]);
			View indicator = getLayoutInflater().inflate(R.layout.main_tab,
					null);
			((TextView) indicator.findViewById(R.id.indicatorTextView))
					.setText(tabTitles[i]);
			((ImageView) indicator.findViewById(R.id.indicatorImageView))
					.setImageResource(tabIcons[i]);
			dotImages[i] = (ImageView) indicator.findViewById(R.id.dotImage);
			tabHost.addTab(spec.setIndicator(indicator).setContent(
					new Intent(this, tabActivities[i])));
		}

		tabHost.setOnTabChangedListener(tabChangeListener);
		// Sends message 2 once at startup. This is the same message that notices 100100 and 100700
		// send later.
		handler.sendEmptyMessage(2);


		// -1 marks a visitor who has not registered yet
		if (-1 == UserSession.getInstance().getStatus()) {
			// Replaces the click listener that TabWidget installs on these two indicators for tab
			// switching, so a visitor's taps on them reach these listeners instead.
			tabHost.getTabWidget().getChildAt(SERVICE_TAB).setOnClickListener(new ServiceTabListener(this));
			tabHost.getTabWidget().getChildAt(ME_TAB).setOnClickListener(new MeTabListener(this));
		}

	}

	long lastBackTime;

	final void showRegisterDialog() {
		// Builds the dialog with a title, a message, a cancel label and a register label.
		// RegisterDialogListener receives the button presses.
		CustomAlterDialog alter = new CustomAlterDialog(this, new RegisterDialogListener(this),
				getResources().getString(R.string.tips), getResources()
						.getString(R.string.please_regi), getResources()
						.getString(R.string.cancel), getResources().getString(
						R.string.go_regi), true);
		alter.show();
	}

	@Override
	public final void onNoticeReceived(int noticeId) {
		// Notices 3018 and 99996 both become handler message 1, and 100100 and 100700 become
		// message 2. Any other id is ignored.
		switch (noticeId) {
		case 3018:
			handler.sendEmptyMessage(1);
			break;
		case 99996:
			handler.sendEmptyMessage(1);
			break;
		case 100100:
		case 100700:
			handler.sendEmptyMessage(2);
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms exits. For example, presses at 0 and 1500 ms
			// close every BaseActivity and then this one. Presses at 0 and 2500 ms only show the
			// toast again and restart the window at 2500.
			long currentTime = System.currentTimeMillis();
			if (this.lastBackTime == 0) {
				this.lastBackTime = currentTime;
				Toast.makeText(this, R.string.exit_system, Toast.LENGTH_SHORT).show();
			} else if (currentTime - this.lastBackTime > 2000) {
                Toast.makeText(this, R.string.exit_system, Toast.LENGTH_SHORT).show();
                this.lastBackTime = currentTime;
			} else {
                if (this.getCurrentActivity() != null) {
                    BaseActivity.finishAllActivities();
                }
                finish();
			}
			// The back key-down is consumed here, so it never reaches the default handling.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every RESULT_OK result is treated as a scan, whatever the request code, and data must
		// then carry a "result" extra. A null result or the action "-10000" sends the extras to
		// ScanResultActivity; any other action goes to AdvertRouter.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			ScanResult scanResult = (ScanResult) bundle.get("result");
			if (scanResult != null && !scanResult.action.equals("-10000")) {
				AdvertRouter.route(this, 0, scanResult.action, scanResult.data,
						"");
			} else {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, ScanResultActivity.class);
				intent.putExtras(data.getExtras());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Visitors see the registration dialog for both header buttons.
		if (-1 == UserSession.getInstance().getStatus()) {
			showRegisterDialog();
		}  else {
			switch (v.getId()) {
			case R.id.RButton:
				Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.MButton:
				// Hides the header tip and clears the stored message dot before opening the
				// message center.
				View tips = findViewById(R.id.tips);
				tips.setVisibility(View.GONE);
				RedDotStore.getInstance().setMessageDot(0);
				startActivity(new Intent(this, MessageCenterActivity.class));
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Registered users get an ELAPSED_REALTIME alarm that starts the push service now and then
		// every 60 * 1000 ms, one minute. FLAG_UPDATE_CURRENT reuses the same PendingIntent, so a
		// later onCreate replaces the alarm rather than adding a second one.
		if (UserSession.getInstance().getStatus() != -1) {
			// Notice.
			UhomePushService.running = true;
			AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(this, UhomePushService.class);
			intent.setAction("cn.raltero.uhome.notice.UhomePushService");
			PendingIntent pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 60 * 1000, pIntent);
		}
		
		// Init ui.
		initViews();
		
		// Receiver notice.
		NewsEventBus.getInstance().register(this);
		AppointmentEventBus.getInstance().register(this);
		OwnerApi.getInstance().register(this);
		
		// A failure in AppInitializer is swallowed, and startup continues.
		try {
			AppInitializer.init(this);
		} catch (Exception ex) {

		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Mirrors the three registrations made in onCreate, so the buses stop calling this
		// activity once it is gone.
		NewsEventBus.getInstance().unregister(this);
		AppointmentEventBus.getInstance().unregister(this);
		OwnerApi.getInstance().unregister(this);
	}
}
