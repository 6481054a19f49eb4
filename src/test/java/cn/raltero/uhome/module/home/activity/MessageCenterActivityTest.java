/*
 * Drives the message center activity against the server rule and checks the rows its list shows
 * and the screens its taps start. Each test signs in, builds the activity and reads its list
 * through rows. rows waits until the adapter holds the expected count and then renders every row
 * to text. Clicks by position come only after that wait, so they always land on a loaded row.
 * JUnit creates a new instance of the test class, and with it a new rule, for each test method, so
 * a record edited in one test is not seen by the next.
 */
package cn.raltero.uhome.module.home.activity;

import static com.welvaza.base.module.home.HomeMenusTest.call;
import static com.welvaza.base.module.home.HomeMenusTest.params;
import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.raltero.uhome.R;

import com.welvaza.base.module.home.menu.HomeMenuController;
import com.welvaza.base.module.message.api.MessageApi;
import com.welvaza.base.module.message.model.MessageItem;
import com.welvaza.base.module.message.ui.SystemMessageListActivity;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.module.owner.ui.WinningRecordActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
	/**
	 * The server inside the rule answers the screens' requests; the field is public so a test can
	 * edit its records before the screen loads them, as the second test does.
	 */
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	/** The tab's rows, once the groups of the server's answer are listed. */
	private static List<String> rows(ListView list, int count) throws InterruptedException {
		// The adapter must exist and hold exactly count entries before any row is read, so the
		// caller's count has to match the server's answer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// Each row is inflated with no view to reuse, so its texts come straight from the
			// adapter's data and not from what happens to be on screen.
			View row = list.getAdapter().getView(i, null, list);
			// A row reads as its title, a space and its unread count. A group with an empty title
			// therefore reads as " 1", as in the expected lists below.
			rows.add(((TextView) row.findViewById(R.id.message_title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.message_unread)).getText());
		}
		return rows;
	}

	@Test
	public void theMessagesTabListsTheAreasAndTheUsersGroupsWithTheirUnreadCountsAndTheTabsMenu() throws Exception {
		// The user is signed in before the activity is built, because setup starts the list's
		// loading.
		SignedInUser.signIn();
		// the community's tabs, as the main screen loads them
		call(HomeMenuController.getInstance(), 1090, params("0", "0"));
		// setup runs create, start and resume, so the load is already under way when rows starts
		// waiting.
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView list = center.refreshList.getRefreshableView();
		assertEquals(List.of("You won a prize 1", "Lantern night 1", "Lift check 2", " 1", "Welcome 1", "Your prize is waiting 1"), rows(list, 6));

		// the tab's menu opens in a popup, whose items open their screens
		View menu = center.findViewById(R.id.menu_btn);
		// The button turns visible only once the tab's menu has arrived; clicking it earlier would
		// race that load.
		waitFor(() -> menu.getVisibility() == View.VISIBLE);
		menu.performClick();
		// Robolectric keeps the latest popup window shown by the application; the menu's items are
		// that popup's content list.
		PopupWindow popup = shadowOf(center.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView items = (ListView) popup.getContentView();
		assertEquals(1, items.getAdapter().getCount());
		// A null view is enough here because the click passes only the position to the list's
		// listener; the single item starts the contacts list by its action.
		items.performItemClick(null, 0, 0);
		assertEquals("cn.raltero.uhome.action.CONTACTS_LIST", shadowOf(center).getNextStartedActivity().getAction());
	}

	@Test
	public void aGroupOfAnotherAreaIsNotListed() throws Exception {
		// the user's community is in Wuhan: Shenzhen's activity group isn't his
		backend.server.find("users", "userId", "1").put("communityId", "103");
		SignedInUser.signIn();
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		assertEquals(List.of("You won a prize 1", " 1", "Welcome 1", "Your prize is waiting 1"), rows(center.refreshList.getRefreshableView(), 4));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aGroupOpensItsListAndDropsItsUnreadCount() throws Exception {
		SignedInUser.signIn();
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView list = center.refreshList.getRefreshableView();
		rows(list, 6);
		// Position 4 is the "Welcome" group, with one unread message before the tap.
		list.performItemClick(null, 4, 4);
		assertEquals(SystemMessageListActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		// The count drops only after the tap has been handled, so the test waits on the adapter's
		// item instead of asserting at once.
		waitFor(() -> ((MessageItem) list.getAdapter().getItem(4)).unread == 0);
		assertEquals("Welcome 0", rows(list, 6).get(4));
		// the group's list asked for anew, and the profile that the me tab asks for, leave its messages read
		call(MessageApi.getInstance(), 50003, Map.of("groupId", "g-sys"));
		call(UserService.getInstance(), 3035, null);
		// A fresh answer from the message API still has unread at zero for the fifth item, so the
		// cleared count holds on the server and not only in the adapter.
		assertEquals(0, ((List<MessageItem>) call(MessageApi.getInstance(), 50002, null).getResultData()).get(4).unread);
		// the prize's row opens the prize records
		list.performItemClick(null, 0, 0);
		assertEquals(WinningRecordActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPrizeNoticesRowOpensTheNoticeOfItsPrize() throws Exception {
		SignedInUser.signIn();
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView list = center.refreshList.getRefreshableView();
		rows(list, 6);
		// Position 5 is "Your prize is waiting"; the notice it opens carries the prize's id "n1"
		// under extra_data2.
		list.performItemClick(null, 5, 5);
		Intent notice = shadowOf(center).getNextStartedActivity();
		assertEquals("cn.raltero.uhome.action.WINNING_NOTICE_INFO", notice.getAction());
		assertEquals("n1", notice.getStringExtra("extra_data2"));
	}
}
