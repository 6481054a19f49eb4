/*
 * Checks the app's content provider on the pages URI against a database bound to the signed-in
 * user. The resident can insert, query in item_id order and delete rows. After the user id in
 * UserManager changes, the same URI answers from an empty table, and an insert on an unknown path
 * returns null.
 */
package cn.raltero.uhome.db.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import cn.raltero.uhome.SignIn;

import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.owner.ui.StandInServerRule;
import com.welvaza.base.user.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UHomeProviderTest {
	@Rule
	public StandInServerRule backend = new StandInServerRule();

	private static final Uri PAGES = Uri.parse("content://cn.raltero.uhome.provider/pages");

	/**
	 * Queries item_id in ascending order and joins the values with ';', so rows 1 and 2 give
	 * "1;2;" and no rows give an empty string.
	 */
	private static String pages(ContentResolver resolver) {
		Cursor cursor = resolver.query(PAGES, new String[] {"item_id"}, null, null, "item_id");
		StringBuilder ids = new StringBuilder();
		while (cursor.moveToNext()) {
			ids.append(cursor.getString(0)).append(';');
		}
		cursor.close();
		return ids.toString();
	}

	@Test
	public void theSignedInUsersDatabaseAnswersTheProvidersTablesAndAnotherUserHasHisOwn() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// A fixed ANDROID_ID is stored before signing in and before the provider is first used.
		Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1");
		SignIn.asResident();
		ContentValues page = new ContentValues();
		page.put("item_id", "2");
		assertNotNull(resolver.insert(PAGES, page));
		page.put("item_id", "1");
		// The rows are inserted as 2 then 1; the sort order still yields "1;2;".
		resolver.insert(PAGES, page);
		assertEquals("1;2;", pages(resolver));
		// delete returns the count of removed rows, here the single row with item_id 2.
		assertEquals(1, resolver.delete(PAGES, "item_id = ?", new String[] {"2"}));
		assertEquals("1;", pages(resolver));

		UserInfo other = UserManager.getInstance().getUserInfo();
		// Only the userId changes, and storing the info switches the provider to that user's own
		// empty table.
		other.userId = "1001";
		UserManager.getInstance().setUserInfo(other);
		assertEquals("", pages(resolver));
		assertNull(resolver.insert(Uri.parse("content://cn.raltero.uhome.provider/nowhere"), page));
	}
}
