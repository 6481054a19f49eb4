package cn.raltero.uhome.module.home.activity;

import static com.welvaza.base.module.home.HomeMenusTest.call;
import static com.welvaza.base.module.home.HomeMenusTest.params;
import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.raltero.uhome.R;

import com.welvaza.base.module.home.menu.HomeMenuController;
import com.welvaza.base.module.message.api.MessageApi;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Test
	public void theMessagesTabListsTheGroupsWithTheirUnreadCountsAndTheTabsMenu() throws Exception {
		SignedInUser.signIn();
		// the community's tabs, as the main screen loads them, and a service number's notices
		call(HomeMenuController.getInstance(), 1090, params("0", "0"));
		call(MessageApi.getInstance(), 50003, Map.of("groupId", "g-sn1"));
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView list = center.refreshList.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Lift check", ((TextView) row.findViewById(R.id.message_title)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.message_unread)).getText().toString());

		// the tab's menu opens in a popup, whose items open their screens
		View menu = center.findViewById(R.id.menu_btn);
		waitFor(() -> menu.getVisibility() == View.VISIBLE);
		menu.performClick();
		PopupWindow popup = shadowOf(center.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView items = (ListView) popup.getContentView();
		assertEquals(2, items.getAdapter().getCount());
		items.performItemClick(null, 0, 0);
		assertEquals("cn.raltero.uhome.action.CONTACTS_LIST", shadowOf(center).getNextStartedActivity().getAction());
	}
}
