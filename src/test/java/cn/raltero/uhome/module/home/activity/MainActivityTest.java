/*
 * Exercises the app's start and main screen against the rule's server: the relaunch, the tabs, the
 * home tab's sections and what its items open, the web pages the menu leads to, a share packet
 * dialog, the update dialog, a once-a-day advert and the back key. relaunch is the common entry:
 * it signs in, marks the first launch done and follows the startup screen's intent to
 * MainActivity. texts, find and tap search a view tree for shown text and click menu grid items by
 * their position, so tests work by visible labels instead of ids. homeTab builds the home tab's
 * activity from the intent the tab holds.
 */
package cn.raltero.uhome.module.home.activity;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.raltero.uhome.AppStartupActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.db.PreferenceStore;
import cn.raltero.uhome.module.express.ui.ExpressHomePage;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.ui.SudukuCommonActivity;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.common.view.AdvertDialog;
import com.welvaza.base.common.view.dialog.UpdateDialog;
import com.welvaza.base.module.shareapp.ui.ShareAppMainAcitivity;
import com.welvaza.base.module.shareapp.view.ShareAppDialog;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.communitybuss.module.homeservice.ui.FirmOrderActivity;
import com.welvaza.communitybuss.module.homeservice.ui.HomeServiceConversationActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** Signs in, launches the app again and follows the start to the screen it opens. */
	static MainActivity relaunch() throws Exception {
		SignIn.asResident();
		// Set before the startup screen is built, so that screen sees the first launch as done.
		PreferenceStore.getInstance().setFirstLaunchDone();
		AppStartupActivity start = Robolectric.buildActivity(AppStartupActivity.class).setup().get();
		// Two seconds of main-looper time let the startup screen's delayed step run, and waitFor
		// then covers a slower reply until it has started the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent main = shadowOf(start).getNextStartedActivity();
		// The intent is resolved through the package manager and the activity is built with that
		// same intent; the cast fails unless the result is a MainActivity.
		Class<?> screen = Class.forName(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name);
		MainActivity home = (MainActivity) Robolectric.buildActivity(screen.asSubclass(Activity.class), main).setup().get();
		// menuItems fills once the community's menu arrives, and the tests rely on it being there.
		waitFor(() -> home.menuItems.size() > 0);
		return home;
	}

	/** The texts of the visible text views under view, in order. */
	static List<String> texts(View view) {
		List<String> found = new ArrayList<>();
		// A view that is not visible hides its whole subtree, so the walk stops there; views with
		// empty text are skipped, and parents come before their children.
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

	/** The text view showing text under view. */
	static TextView find(View view, String text) {
		// Searches depth-first and returns the first match in child order. Unlike texts, it also
		// looks inside hidden views, and it returns null when nothing matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the item of a menu grid that shows text, as a finger on it does. */
	static void tap(View root, String text) {
		View item = find(root, text);
		// Climbs from the text view to the grid's direct child, the item whose position the grid
		// knows; the text must sit inside a GridView item.
		while (!(item.getParent() instanceof GridView)) {
			item = (View) item.getParent();
		}
		GridView grid = (GridView) item.getParent();
		int position = grid.getPositionForView(item);
		// performItemClick calls the grid's item listener as a tap would, passing the position as
		// the id too.
		grid.performItemClick(item, position, position);
	}

	/** The home tab as the main screen opens it, once its sections have come. */
	static ShareV2Activity homeTab(MainActivity home) throws Exception {
		// The tab host holds the home tab's content as an intent under its label tag, and building
		// that activity is the only way this test reaches the sections.
		Intent homeTab = shadowOf(shadowOf((TabHost) home.findViewById(R.id.tabhost)).getSpecByTag("首页")).getContentAsIntent();
		ShareV2Activity share = (ShareV2Activity) Robolectric.buildActivity(ShareV2Activity.class, homeTab).setup().get();
		// The section list has come once the 物业报修 entry shows.
		waitFor(() -> texts(share.findViewById(R.id.xlistview)).contains("物业报修"));
		return share;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h1200dp")
	public void theStartOpensHomeWithTheCommunitysTabsAndSections() throws Exception {
		MainActivity home = relaunch();
		// The five tab labels, in the order the host shows them.
		assertEquals(List.of("首页", "发现", "邻里", "消息", "我的"), texts(home.findViewById(R.id.tabhost)));
		// the home tab: the sections of the community's home menu, its adverts and slides
		ShareV2Activity share = homeTab(home);
		List<String> shown = texts(share.findViewById(R.id.xlistview));
		assertTrue(shown.toString(), shown.containsAll(List.of("缴费", "快递", "春季集市", "更多服务", "家政服务", "月卡", "Maple Court", "晒晒你家的阳台")));
		View window = share.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The drawing is saved to target/home.png, relative to the working directory, for viewing;
		// nothing asserts on it.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void aHomeMenuItemOpensItsScreenByActionWebPageOrChildMenus() throws Exception {
		ShareV2Activity share = homeTab(relaunch());
		PackageManager screens = share.getPackageManager();
		tap(share.findViewById(R.id.xlistview), "快递");
		// Each tap starts one screen, taken at once with getNextStartedActivity so that the next
		// tap's check sees only its own.
		assertEquals(ExpressHomePage.class.getName(), screens.resolveActivity(shadowOf(share).getNextStartedActivity(), 0).activityInfo.name);
		tap(share.findViewById(R.id.xlistview), "春季集市");
		Intent page = shadowOf(share).getNextStartedActivity();
		assertEquals(WebH5Activity.class.getName(), page.getComponent().getClassName());
		// A web item's address is the server's base url joined with the page path.
		assertEquals(backend.server.url() + "pages/advert/spring-fair.html", page.getStringExtra("params_url"));
		tap(share.findViewById(R.id.xlistview), "更多服务");
		assertEquals(SudukuCommonActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
	}

	/** The page that the web screen opened by the tap loads, as the stand-in serves it. */
	private static String page(ShareV2Activity share, String menu) throws Exception {
		tap(share.findViewById(R.id.xlistview), menu);
		WebH5Activity web = Robolectric.buildActivity(WebH5Activity.class, shadowOf(share).getNextStartedActivity()).setup().get();
		// The shadow WebView only records the url it was told to load, so the page is fetched
		// directly from the server.
		try (InputStream in = new URL(shadowOf((WebView) web.findViewById(AppResource.Id.html_content)).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void theHomeServicePageOrdersAServiceAndAsksItsProviderAndTheDigitalCommunityPageShows() throws Exception {
		ShareV2Activity share = homeTab(relaunch());
		// Collects the uhomeoc links from the page's href attributes, in page order.
		Matcher links = Pattern.compile("href=\"(uhomeoc://[^\"]+)\"").matcher(page(share, "家政服务"));
		// A bare web screen supplies the WebViewClient that handles uhomeoc links; each link is
		// handed to shouldOverrideUrlLoading as a click in the page would hand it.
		WebH5Activity web = Robolectric.buildActivity(WebH5Activity.class).setup().get();
		WebView view = web.findViewById(AppResource.Id.html_content);
		List<String> opened = new ArrayList<>();
		// Stops after two links or when the page has no more; with fewer than two, the list comes
		// up short and the assertion fails.
		for (int i = 0; i < 2 && links.find(); i++) {
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, links.group(1));
			opened.add(share.getPackageManager().resolveActivity(shadowOf(web).getNextStartedActivity(), 0).activityInfo.name);
		}
		assertEquals(List.of(FirmOrderActivity.class.getName(), HomeServiceConversationActivity.class.getName()), opened);
		assertTrue(page(share, "数字社区").contains("075500000001"));
	}

	@Test
	public void aNewUsersSharePacketLeadsToSharingTheApp() throws Exception {
		// The share packet must be in the server's table before the relaunch, so the main screen
		// finds it while opening.
		backend.server.table("sharePackets").put(new JSONObject().put("userId", "1").put("shareTitle", "分享拆红包")
				.put("shareContent", "邀请邻居，领取红包"));
		MainActivity home = relaunch();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareAppDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_app_open).performClick();
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(ShareAppMainAcitivity.class.getName(), home.getPackageManager().resolveActivity(share, 0).activityInfo.name);
	}

	@Test
	public void theTabsOpenDiscoverNeighboursMessagesAndMe() throws Exception {
		MainActivity home = relaunch();
		TabHost tabs = (TabHost) home.findViewById(R.id.tabhost);
		List<String> screens = new ArrayList<>();
		for (String name : List.of("发现", "邻里", "消息", "我的")) {
			// Each tab is checked by the class its content intent names, without starting it.
			screens.add(shadowOf(shadowOf(tabs).getSpecByTag(name)).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(List.of(DiscoverActivity.class.getName(), UgcHomeActivity.class.getName(),
				MessageCenterActivity.class.getName(), MeActivity.class.getName()), screens);
		// me: the signed-in user and the entries of the community's menu for the tab
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		// the menu is drawn 300 ms after it comes
		for (int i = 0; i < 200 && !texts(me.findViewById(R.id.me_menulayout)).contains("我的小区"); i++) {
			// Up to 200 rounds, each sleeping 10 ms for the reply and advancing the looper 100 ms
			// to pass the delayed draw; the loop ends early once 我的小区 shows.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals("Li Wei", ((TextView) me.findViewById(R.id.join_user_name)).getText().toString());
		assertTrue(texts(me.findViewById(R.id.me_menulayout)).containsAll(List.of("我的收藏", "我的小区", "完善资料")));
	}

	@Test
	public void aNewerVersionOnTheStandInShowsTheUpdateDialogAndNoneShowsNothing() throws Exception {
		MainActivity current = relaunch();
		// Waits until the version check has stored version 1; only then does the missing update
		// dialog show anything.
		waitFor(() -> UhomePreferences.getInstance().getVersionInfo().id == 1);
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

		backend.server.table("appVersions").put(new JSONObject().put("clientType", "1").put("versionId", 2)
				.put("versionName", "2.0").put("versionMsg", "新版本").put("downloadUrl", "").put("mustUpdate", 0).put("updatetype", 2));
		// With version 2 added, a directly built MainActivity runs the check again, which now
		// shows the update dialog.
		MainActivity home = (MainActivity) Robolectric.buildActivity(MainActivity.class, new Intent("cn.raltero.uhome.action.MAIN")).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aDialogAdvertShowsOnceADayForTheUserAndCommunity() throws Exception {
		backend.server.table("adverts").put(new JSONObject().put("position", "1").put("communityId", "101").put("type", 0)
				.put("title", "Flower show").put("picPath", "/advert/spring-fair.png").put("url", "").put("link", "").put("status", "0"));
		// The advert for community 101 is added before the relaunch so the first main screen shows
		// it.
		relaunch();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdvertDialog);
		AdvertDialog advert = (AdvertDialog) ShadowDialog.getLatestDialog();
		advert.findViewById(R.id.advert_close).performClick();
		assertFalse(advert.isShowing());
		// Clears the shadow's record of dialogs, so the check below sees only dialogs opened by
		// the second main screen.
		ShadowDialog.reset();
		MainActivity again = (MainActivity) Robolectric.buildActivity(MainActivity.class, new Intent("cn.raltero.uhome.action.MAIN")).setup().get();
		// The stored version signals that the second screen's start-up requests have come back,
		// and one more second gives any advert time to appear.
		waitFor(() -> UhomePreferences.getInstance().getVersionInfo().id == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(ShadowDialog.getLatestDialog() instanceof AdvertDialog);
	}

	@Test
	public void theFirstBackOnHomeSaysHowToLeaveAndASecondSoonAfterLeaves() throws Exception {
		MainActivity home = relaunch();
		// The first back only shows the exit hint and starts nothing.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.exit_system), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A second back right after starts the home screen, leaving the app.
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
