/*
 * onCreate makes the SQLite helper once, and every insert, update or delete calls the subclass's
 * write and then notifyChanges. Queries and getType stay with the subclass, since ContentProvider
 * leaves them abstract.
 */
package cn.weldabex.lib.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A provider over one SQLite database. The subclass makes the helper (createHelper) and does the
 * writes (doInsert, doUpdate, doDelete); each write is followed by notifyChanges, which tells the
 * changed URIs.
 */
public abstract class BaseContentProvider extends ContentProvider {
	/**
	 * Never assigned in this class; a subclass fills it from the helper.
	 */
	protected SQLiteDatabase database;
	private SQLiteOpenHelper helper;

	protected abstract SQLiteOpenHelper createHelper();

	protected abstract Uri doInsert(Uri uri, ContentValues values);

	protected abstract int doUpdate(Uri uri, ContentValues values, String where, String[] selectionArgs);

	protected abstract int doDelete(Uri uri, String where, String[] selectionArgs);

	protected abstract void notifyChanges();

	protected SQLiteOpenHelper getHelper() {
		return helper;
	}

	protected void setHelper(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	@Override
	public boolean onCreate() {
		// The helper is made once, when Android creates the provider, before any write can arrive.
		setHelper(createHelper());
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = doInsert(uri, values);
		// notifyChanges runs even when nothing was written (a null Uri or a count of 0), and is
		// skipped if the write throws.
		notifyChanges();
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		int count = doUpdate(uri, values, where, selectionArgs);
		// As with insert: listeners hear of a change after every update, even one that matched no
		// rows.
		notifyChanges();
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		int count = doDelete(uri, where, selectionArgs);
		// The same order for deletes: the subclass deletes first, then the change is told.
		notifyChanges();
		return count;
	}
}
