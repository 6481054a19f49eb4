/*
 * Checks the contacts screen: contacts grouped under their initial letters, a tap that opens a
 * contact's detail, and a keyword search that swaps the grouped list for a flat list of matches or
 * an empty view. Both tests wait until the two letter groups have loaded before touching the
 * screen.
 */
package cn.raltero.uhome.module.im.ui;

import static com.welvaza.base.module.owner.ui.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.SignIn;
import cn.raltero.uhome.module.im.model.ContactInfo;

import com.welvaza.base.module.owner.ui.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	@Test
	public void theContactsAreListedUnderTheirLettersAndATapOpensTheDetail() throws Exception {
		SignIn.asResident();
		// The activity is started with the contacts-list action, the same one the message center's
		// menu and the service grid fire.
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class,
				new Intent("cn.raltero.uhome.action.CONTACTS_LIST")).setup().get();
		ExpandableListAdapter groups = contacts.expandableList.getExpandableListAdapter();
		// The groups load from the server after setup, so the adapter is polled until both letters
		// are there.
		waitFor(() -> groups.getGroupCount() == 2);
		// the data holds them as Z, W, Z: the letters come A to Z
		assertEquals("W", groups.getGroup(0));
		assertEquals("Z", groups.getGroup(1));
		assertEquals(2, groups.getChildrenCount(1));
		// Within group W the first child is "Wang Fang"; group Z holds two contacts.
		assertEquals("Wang Fang", ((ContactInfo) groups.getChild(0, 0)).getName());

		// Position 4 is a flat position that counts group headers as well as children. The detail
		// it opens carries the contact's id as the string "4" under contactID.
		contacts.expandableList.performItemClick(null, 4, 0);
		Intent detail = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4", detail.getStringExtra("contactID"));
	}

	@Test
	public void aKeywordShowsTheContactsItFindsOrThatThereAreNoneAndClearingItTheGroups() throws Exception {
		SignIn.asResident();
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		waitFor(() -> contacts.expandableList.getExpandableListAdapter().getGroupCount() == 2);
		((TextView) contacts.findViewById(R.id.searchEt)).setText("wang");
		ListView found = (ListView) contacts.findViewById(R.id.normal_list);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Wang Fang", ((ContactInfo) found.getAdapter().getItem(0)).getName());

		((TextView) contacts.findViewById(R.id.searchEt)).setText("xyz");
		// A keyword with no match shows normal_empty instead of the list.
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.normal_empty).getVisibility());

		// Clearing restores the grouped layout and hides the clear button until the next keyword.
		contacts.findViewById(R.id.clearBt).performClick();
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.contact_layout).getVisibility());
		assertEquals(View.GONE, contacts.findViewById(R.id.clearBt).getVisibility());
	}
}
