/*
 * Opens message list screens as a signed-in user against the rule's backend and reads their rows
 * through each list's adapter. The first test covers three screens: the system list for group
 * g-sys, whose first title must also be in MessageDao; the praise list for g-like; and the notice
 * list for g-act. The second test opens the praise list with no extra_type and still expects one
 * entry.
 */
package com.welvaza.base.module.message.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.message.dao.MessageDao;
import com.welvaza.base.module.owner.ui.SignedInUser;
import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static String rowText(ListView list, int position, int id) {
		// Null is passed as the view to reuse, so the adapter must build the row for that position
		// itself, and the text is read from that row.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Opens the praise list of group g-like with the given extras, once its entries are in. */
	private static ListView praiseList(Intent extras) throws Exception {
		PraiseAndCommentListActivity praise = Robolectric.buildActivity(PraiseAndCommentListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PraiseAndCommentListActivity.class)
						.putExtras(extras).putExtra("groupId", "g-like")).setup().get();
		ListView list = praise.findViewById(AppResource.Id.list);
		// The adapter is null until the entries are in, so callers can read the count once this
		// wait returns.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void theUsersMessagesAreListedAndKeptOnTheDevice() throws Exception {
		SignedInUser.signIn();
		SystemMessageListActivity system = Robolectric.buildActivity(SystemMessageListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SystemMessageListActivity.class).putExtra("groupId", "g-sys")).setup().get();
		ListView systemList = system.findViewById(AppResource.Id.list);
		waitFor(() -> systemList.getAdapter() != null);
		assertEquals("Welcome", rowText(systemList, 0, AppResource.Id.public_service_item_title));
		// Reading the same title through MessageDao checks that the list was stored on the device,
		// not only shown.
		assertEquals("Welcome", MessageDao.getInstance().getMessagesByGroup("g-sys").get(0).title);

		ListView praiseList = praiseList(new Intent().putExtra("extra_type", "LIKE"));
		assertEquals(1, praiseList.getAdapter().getCount());
		assertEquals("Wang Fang 赞了你", rowText(praiseList, 0, AppResource.Id.praise_name));

		ActManageNoticeListActivity notices = Robolectric.buildActivity(ActManageNoticeListActivity.class,
				new Intent().putExtra("extra_data1", "g-act").putExtra("extra_data2", "ACTIVITYTAG")).setup().get();
		ListView noticeList = notices.findViewById(AppResource.Id.content_list);
		// The wait here is on the row count reaching one, not on the adapter being set.
		waitFor(() -> noticeList.getAdapter().getCount() == 1);
		assertEquals("Lantern night", rowText(noticeList, 0, AppResource.Id.public_service_item_title));
	}

	@Test
	public void thePraiseListOpenedWithoutATypeStillListsItsEntries() throws Exception {
		SignedInUser.signIn();
		assertEquals(1, praiseList(new Intent()).getAdapter().getCount());
	}
}
