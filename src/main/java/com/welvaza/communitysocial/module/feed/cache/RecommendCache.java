package com.welvaza.communitysocial.module.feed.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.raltero.framework.db.BaseDao;
import cn.raltero.framework.db.SqlUtils;

import com.welvaza.base.db.AppDatabase;
import com.welvaza.communitysocial.module.feed.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cache for recommendation feed batches, stored in SQLite.
 */
public class RecommendCache extends BaseDao<JSONArray> {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static RecommendCache _instance;

    /**
     * Get the singleton instance
     */
    public synchronized static RecommendCache getInstance() {
        if (_instance == null) {
            _instance = new RecommendCache();
        }
        return _instance;
    }

    /**
     * Save a recommendation batch to cache.
     * Each call appends a new record; only the three most recent are kept.
     *
     * @param recommendArray the JSONArray containing recommendation items
     */
    public void saveRecommendations(JSONArray recommendArray) {
        // Null or empty batches are skipped, so every stored row has at least one item.
        if (recommendArray != null && recommendArray.length() > 0) {
            // buildContentValues stamps the row's _time, which the trim below and the read order
            // rely on.
            insert(recommendArray);
            // Limit cache size to prevent unlimited growth
            trimOldEntries();
        }
    }

    /**
     * Trim old cache entries, keeping only the most recent ones
     */
    private void trimOldEntries() {
        // This cursor is only null-checked and closed; the delete does not read from it.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            String sql = SqlUtils.formatSql("select * from share_recommend_cache");
            cursor = db.rawQuery(sql, null);

            // Rows are matched by their data_list text, so two rows with identical JSON are kept
            // or deleted together. _time is a string, so rows sort by text, which matches numeric
            // order while the millisecond values have the same number of digits.
            if (cursor != null) {
                // Delete old entries beyond the three most recent
                db.execSQL("delete from share_recommend_cache where (select count(data_list) from share_recommend_cache ) > 3 and data_list in ( select data_list from share_recommend_cache order by _time desc limit (select count(data_list) from share_recommend_cache) offset 3 ) ;");
            }
        } catch (Exception e) {
            // A failed trim is only logged; the new batch stays, and later saves try the trim
            // again.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Retrieve all cached recommendation data as a list of FeedItem lists.
     * Each inner list represents one batch of recommendations.
     *
     * @return List of FeedItem lists, or null if cache is empty
     */
    public List<List<FeedItem>> getCachedRecommendations() {
        // Newest batch first.
        List<JSONArray> allData = query(null, null, "_time DESC");
        if (allData != null && allData.size() > 0) {
            List<List<FeedItem>> result = new ArrayList<>();
            for (JSONArray arr : allData) {
                List<FeedItem> items = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    // Entries that are not objects become null items.
                    items.add(FeedItem.fromJson(arr.optJSONObject(i)));
                }
                result.add(items);
            }
            return result;
        }
        // Returns null, not an empty list, when nothing is cached.
        return null;
    }

    @Override
    protected String getTableName() {
        return "share_recommend_cache";
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        return AppDatabase.getInstance().getWritableDatabase();
    }

    @Override
    protected JSONArray parseCursor(Cursor cursor) {
        String str = getString(cursor, "data_list");
        JSONArray result = null;
        try {
            result = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected ContentValues buildContentValues(JSONArray value) {
        ContentValues values = new ContentValues();
        // Stored as text, so the millisecond value must keep its fixed digit count for "_time
        // DESC" to give newest first.
        values.put("_time", String.valueOf(System.currentTimeMillis()));
        values.put("data_list", value.toString());
        return values;
    }
}
