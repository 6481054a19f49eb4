package cn.raltero.uhome.module.home.activity;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.raltero.uhome.AppStartupActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.db.PreferenceStore;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
