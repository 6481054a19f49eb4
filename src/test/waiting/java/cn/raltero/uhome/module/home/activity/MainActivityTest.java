package cn.raltero.uhome.module.home.activity;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.raltero.uhome.AppStartupActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.db.PreferenceStore;

import com.welvaza.base.common.view.dialog.UpdateDialog;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.user.UhomePreferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** Signs in, launches the app again and follows the start to the screen it opens. */
	static MainActivity relaunch() throws Exception {
		SignIn.asResident();
		PreferenceStore.getInstance().setFirstLaunchDone();
		AppStartupActivity start = Robolectric.buildActivity(AppStartupActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent main = shadowOf(start).getNextStartedActivity();
		Class<?> screen = Class.forName(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name);
		MainActivity home = (MainActivity) Robolectric.buildActivity(screen.asSubclass(Activity.class), main).setup().get();
		waitFor(() -> home.menuItems.size() > 0);
		return home;
	}

	/** The texts of the visible text views under view, in order. */
	static List<String> texts(View view) {
		List<String> found = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return found;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			found.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	@Test
	public void theStartOpensHomeWithTheCommunitysTabsAndSections() throws Exception {
		MainActivity home = relaunch();
		assertEquals(List.of("首页", "发现", "邻里", "消息", "我的"), texts(home.findViewById(R.id.tabhost)));
		// the home tab: the sections of the community's home menu
		Intent homeTab = shadowOf(shadowOf((TabHost) home.findViewById(R.id.tabhost)).getSpecByTag("首页")).getContentAsIntent();
		ShareV2Activity share = (ShareV2Activity) Robolectric.buildActivity(ShareV2Activity.class, homeTab).setup().get();
		waitFor(() -> texts(share.findViewById(R.id.xlistview)).contains("物业报修"));
		List<String> shown = texts(share.findViewById(R.id.xlistview));
		assertTrue(shown.toString(), shown.containsAll(List.of("缴费", "快递", "春季集市", "更多服务", "家政服务", "月卡")));
	}

	@Test
	public void theTabsOpenDiscoverNeighboursMessagesAndMe() throws Exception {
		MainActivity home = relaunch();
		TabHost tabs = (TabHost) home.findViewById(R.id.tabhost);
		List<String> screens = new ArrayList<>();
		for (String name : List.of("发现", "邻里", "消息", "我的")) {
			screens.add(shadowOf(shadowOf(tabs).getSpecByTag(name)).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(List.of(DiscoverActivity.class.getName(), UgcHomeActivity.class.getName(),
				MessageCenterActivity.class.getName(), MeActivity.class.getName()), screens);
		// me: the signed-in user and the entries of the community's menu for the tab
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		// the menu is drawn 300 ms after it comes
		for (int i = 0; i < 200 && !texts(me.findViewById(R.id.me_menulayout)).contains("我的钱包"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals("Li Wei", ((TextView) me.findViewById(R.id.join_user_name)).getText().toString());
		assertTrue(texts(me.findViewById(R.id.me_menulayout)).containsAll(List.of("我的收藏", "我的钱包", "我的小区", "完善资料")));
	}

	@Test
	public void aNewerVersionOnTheStandInShowsTheUpdateDialogAndNoneShowsNothing() throws Exception {
		MainActivity current = relaunch();
		waitFor(() -> UhomePreferences.getInstance().getVersionInfo().id == 1);
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

		backend.server.table("appVersions").put(new JSONObject().put("clientType", "1").put("versionId", 2)
				.put("versionName", "2.0").put("versionMsg", "新版本").put("downloadUrl", "").put("mustUpdate", 0).put("updatetype", 2));
		MainActivity home = (MainActivity) Robolectric.buildActivity(MainActivity.class, new Intent("cn.raltero.uhome.action.MAIN")).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theFirstBackOnHomeSaysHowToLeaveAndASecondSoonAfterLeaves() throws Exception {
		MainActivity home = relaunch();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.exit_system), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
