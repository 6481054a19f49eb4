/*
 * A content provider that maps fixed paths under one authority to SQLite tables, with one database
 * per android id and user id pair, each kept in dbHelpers. createHelper reads the session and
 * subscribes to its preference changes. When the user or community key changes, openDatabase
 * switches to the matching database and resets the list of changed URIs. Insert, update and delete
 * record the URI whenever rows change, and notifyChanges sends those URIs to the content resolver
 * and clears the list. Queries register their cursor on the request URI so observers see those
 * notifications.
 */
package cn.raltero.uhome.db.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.provider.BaseContentProvider;
import cn.weldabex.lib.util.StringUtil;
import cn.raltero.uhome.db.UserSession;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class UHomeProvider extends BaseContentProvider implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String T = "UHomeProvider";

	/**
	 * 内容提供者标识
	 */
	private static final String AUTHORITY = "cn.raltero.uhome.provider";

	private static final int NEWS_POST_LIST = 1003;
	private static final int SURVEY_POST_LIST = 1015;
	private static final int ACCESS_POST_LIST = 1034;
	private static final int APPOINTLIST_POST_LIST = 1040;
	private static final int APPOINTVIEW_POST_LIST = 1041;
	private static final int ACT_POST_LIST = 1007;
	private static final int PAGESCORE_POST_LIST = 1026;
	private static final int EXPRESS_POST_LIST = 1019;
	private static final int CONTACT_POST_LIST = 1010;
	private static final int MESSAGE_POST_LIST = 1050;
	private static final int SERVICE_POST_LIST = 1060;

	/**
	 * A path with no registration matches as NO_MATCH, which tableNameForCode turns into a null
	 * table name.
	 */
	private static final UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		//新闻公告
		uriMatcher.addURI(AUTHORITY, "news", NEWS_POST_LIST);

		//调查问卷
		uriMatcher.addURI(AUTHORITY, "survey", SURVEY_POST_LIST);

		//用户门禁
		uriMatcher.addURI(AUTHORITY, "access", ACCESS_POST_LIST);

		//预约列表
		uriMatcher.addURI(AUTHORITY, "appointlist", APPOINTLIST_POST_LIST);

		//预约详情
		uriMatcher.addURI(AUTHORITY, "appointview", APPOINTVIEW_POST_LIST);

		//活动
		uriMatcher.addURI(AUTHORITY, "act", ACT_POST_LIST);

		uriMatcher.addURI(AUTHORITY, "pages", PAGESCORE_POST_LIST);

		//用户快递
		uriMatcher.addURI(AUTHORITY, "express", EXPRESS_POST_LIST);

		//联系方式
		uriMatcher.addURI(AUTHORITY, "contact", CONTACT_POST_LIST);

		//消息
		uriMatcher.addURI(AUTHORITY, "message", MESSAGE_POST_LIST);

		//服务
		uriMatcher.addURI(AUTHORITY, "service", SERVICE_POST_LIST);
	}

	/*
	 * 数据库管理(Map集合中主键 = android_id + "_" + user_id)
	 */
	private Map dbHelpers = new Hashtable();
	/**
	 * Replaced by a new Vector each time initDatabase gets a helper, so URIs recorded against the
	 * previous database are dropped.
	 */
	private Vector changedUris;
	private UserSession config;

	/**
	 * Example: "appointlist" matches 1040, which maps to table "appoint_list". The two appointment
	 * paths are the only ones whose table name differs from the path.
	 */
	private static String tableNameForCode(int code) {
		String tableName = null;
		switch (code) {
			//新闻
			case NEWS_POST_LIST:
				tableName = "news";
				break;
			//调查问卷
			case SURVEY_POST_LIST:
				tableName = "survey";
				break;
			//用户门禁
			case ACCESS_POST_LIST:
				tableName = "access";
				break;

			//预约列表
			case APPOINTLIST_POST_LIST:
				tableName = "appoint_list";
				break;

			//预约详情
			case APPOINTVIEW_POST_LIST:
				tableName = "appoint_view";
				break;

			//活动
			case ACT_POST_LIST:
				tableName = "act";
				break;
			case PAGESCORE_POST_LIST:
				tableName = "pages";
				break;
			//用户快递
			case EXPRESS_POST_LIST:
				tableName = "express";
				break;
			//联系方式
			case CONTACT_POST_LIST:
				tableName = "contact";
				break;
			//消息
			case MESSAGE_POST_LIST:
				tableName = "message";
				break;
			//服务
			case SERVICE_POST_LIST:
				tableName = "service";
				break;
		}
		return tableName;
	}

	/**
	 * Record Database table changing event.
	 * 
	 */
	private void recordChange(Uri uri) {
		changedUris.add(uri);
	}

	/**
	 * Synchronized so concurrent switches cannot both create and store a helper for the same name.
	 */
	private synchronized void openDatabase(String dbName) {
		if (dbHelpers.get(dbName) != null) {
			setHelper((SQLiteOpenHelper) dbHelpers.get(dbName));
		} else {
			UHomeDbHelper helper = UHomeDbHelper.getInstance(getContext(), dbName);
			dbHelpers.put(dbName, helper);
			setHelper(helper);
		}
		initDatabase();
	}

	/**
	 * With no helper, the inherited database field keeps its previous value, and the result
	 * reports whether one is set.
	 */
	private boolean initDatabase() {
		if (getHelper() != null) {
			database = getHelper().getWritableDatabase();
			changedUris = new Vector();
		}
		return database != null;
	}

	@Override
	protected final int doUpdate(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		int effects = 0;
		String tableName = tableNameForCode(uriMatcher.match(uri));
		effects = database.update(tableName, values, where, selectionArgs);
		if (effects > 0) {
			recordChange(uri);
		}
		return effects;
	}

	@Override
	protected final int doDelete(Uri uri, String where, String[] selectionArgs) {
		int effects = 0;
		String tableName = tableNameForCode(uriMatcher.match(uri));
		effects = database.delete(tableName, where, selectionArgs);
		if (effects > 0) {
			recordChange(uri);
		}
		return effects;
	}

	@Override
	protected final SQLiteOpenHelper createHelper() {
		// Both android id and community id must be non-empty, but the name is built from android
		// id and user id. Example: "a1" and "7" give "a1_7".
		config = UserSession.getInstance();
		String android_id = config.getAndroidId();
		String userId = config.getUserId();
		String communityId = config.getCommunityId();
		// Registration happens on every call, so later user or community changes reopen the
		// database.
		config.registerOnSharedPreferenceChangeListener(this);
		if (!StringUtil.isEmpty(android_id) && !StringUtil.isEmpty(communityId)) {
			String dbName = android_id + "_" + userId;
			if (dbHelpers.get(dbName) != null) {
				setHelper((SQLiteOpenHelper) dbHelpers.get(dbName));
			} else {
				UHomeDbHelper helper = UHomeDbHelper.getInstance(getContext(), dbName);
				dbHelpers.put(dbName, helper);
				setHelper(helper);
			}
			return (SQLiteOpenHelper) dbHelpers.get(dbName);
		}
		return null;
	}

	@Override
	protected final Uri doInsert(Uri uri, ContentValues values) {
		Uri newUri = null;
		String tableName = tableNameForCode(uriMatcher.match(uri));
		// insert returns -1 on failure, so only a positive row id is recorded and appended. For
		// example, row 5 yields the request URI with /5 added.
		long rowId = database.insert(tableName, null, values);
		if (rowId > 0) {
			recordChange(uri);
		}
		return rowId > 0 ? ContentUris.withAppendedId(uri, rowId) : newUri;
	}

	@Override
	protected final void notifyChanges() {
		// Locks the current Vector instance, which initDatabase may replace with a new one.
		synchronized (changedUris) {
			ContentResolver cr = getContext().getContentResolver();
			for (Iterator it = changedUris.iterator(); it.hasNext();) {
				Uri uri = (Uri) it.next();
				cr.notifyChange(uri, null);
			}
			changedUris.clear();
		}
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public boolean onCreate() {
		super.onCreate();
		boolean ok = false;
		try {
			// A runtime failure while opening the database is logged, and the provider reports
			// false instead of crashing.
			ok = initDatabase();
		} catch (RuntimeException e) {
			Logger.log(T, "Cannot start provider", e);
		}
		return ok;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		Logger.log(T, "onSharedPreferenceChanged");
		// Only the user_id and community_id keys cause a database switch.
		if (StringUtil.isEqual(key, "user_id") || StringUtil.isEqual(key, "community_id")) {
			String android_id = config.getAndroidId();
			String userId = config.getUserId();
			// The joined string is empty only if both parts are empty. The opened name adds the
			// "_" separator, and unlike createHelper, community id is not checked here.
			String dbName = android_id + userId;
			if (!StringUtil.isEmpty(dbName)) {
				openDatabase(android_id + "_" + userId);
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(tableNameForCode(uriMatcher.match(uri)));
		Cursor c = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder, null);
		if (c != null) {
			// Lets the cursor be told when notifyChanges reports this same URI.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}
}
