package cn.raltero.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {
	private SQLiteDatabase db;

	/** A DAO as the message and feed caches write theirs. */
	class NoticeDao extends BaseDao<String> {
		@Override
		protected SQLiteDatabase getDatabase() {
			return db;
		}

		@Override
		protected String getTableName() {
			return "notice";
		}

		@Override
		protected String parseCursor(Cursor cursor) {
			return CursorUtils.getString(cursor, "title");
		}

		@Override
		protected ContentValues buildContentValues(String title) {
			ContentValues values = new ContentValues();
			values.put("title", title);
			return values;
		}
	}

	/** A DAO as the door table writes its own, under the other names of the same steps. */
	class DoorDao extends BaseDao {
		@Override
		protected SQLiteDatabase openDatabase() {
			return db;
		}

		@Override
		protected String getTableName() {
			return "notice";
		}

		@Override
		protected Object toDoorInfo(Cursor cursor) {
			return "door " + CursorUtils.getString(cursor, "title");
		}

		@Override
		protected ContentValues toContentValues(Object title) {
			ContentValues values = new ContentValues();
			values.put("title", (String) title);
			return values;
		}
	}

	@Before
	public void openDatabase() {
		db = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "test.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table notice (id integer primary key, title text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	@After
	public void closeDatabase() {
		db.close();
	}

	@Test
	public void rowsThatAreStoredAreReadBack() {
		NoticeDao dao = new NoticeDao();
		dao.insert("Water off");
		dao.insert("Lift repaired");

		assertEquals(List.of("Lift repaired", "Water off"), dao.query(null, null, "title"));
		assertEquals(List.of("Water off"), dao.query("title = ?", new String[] {"Water off"}, null));
		assertEquals("Lift repaired", dao.queryOne(null, null, "title"));
		assertEquals(2, dao.count(null, null));
		assertEquals(1, dao.delete("title = ?", new String[] {"Water off"}));
		assertEquals(List.of("Lift repaired"), dao.query(null, null, null));
		assertFalse(dao.exists("title = ?", new String[] {"Water off"}));
	}

	@Test
	public void aDaoThatNamesItsStepsOtherwiseStoresAndReadsTheSame() {
		DoorDao dao = new DoorDao();
		dao.insert("east gate");
		assertEquals(List.of("door east gate"), dao.query(null, null, null));
	}

	@Test
	public void sqlIsPutOnOneLineAndItsQuotedTextKept() {
		assertEquals("select * from notice where title = 'a  b' order by id",
				SqlUtils.format("  select *\n\t from notice\n where title = 'a  b'\n order by id "));
	}
}
