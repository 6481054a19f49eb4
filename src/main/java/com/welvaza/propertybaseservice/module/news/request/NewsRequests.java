/*
 * Serves the news list from a device-side cache that two network actions keep in step with the
 * server. The expected order is 17002 first, which learns which ids are new and prunes the ids the
 * server dropped, then 17001, which parses the fetched items and puts them ahead of the cached
 * ones. 17003 and 17004 never touch the network. The single shared instance owns the cache, and
 * every read or write locks on the map so that network handling and local actions don't
 * interleave.
 */
package com.welvaza.propertybaseservice.module.news.request;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.module.model.ListResult;
import com.welvaza.propertybaseservice.module.news.model.NewsItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The community's news, kept on the device. 17002 asks the server for the ids of the news it has
 * and answers which are new (ListResult); kept news that the server no longer has are dropped.
 * 17001 fetches the new ids' news and keeps them, answering how many came. 17003 answers the kept
 * news, newest first, and 17004 marks one (its id) read; both answer from what is kept.
 */
public class NewsRequests extends BaseHttpProcessor {
    private static NewsRequests instance;

    /** The kept news by id, in the server's order (newest first). */
    private final Map<String, NewsItem> kept = new LinkedHashMap<String, NewsItem>();

    public static synchronized NewsRequests getInstance() {
        if (instance == null) {
            instance = new NewsRequests();
        }
        return instance;
    }

    @Override
    public void processRequest(Request request) {
        int id = request.getActionId();
        // Local actions are answered at once from the cache, with no server call.
        if (id == 17003 || id == 17004) {
            Response response = new Response();
            synchronized (kept) {
                if (id == 17004) {
                    // The request data is the news id, taken as its string form. An unknown id
                    // changes nothing, and 17004's response carries no data.
                    NewsItem item = kept.get(String.valueOf(request.getData()));
                    if (item != null) {
                        item.read = true;
                    }
                } else {
                    // A copy of the values, so the caller's list doesn't change when a later
                    // response rebuilds the cache. The items themselves are shared, so a later
                    // 17004 sets read on them too.
                    response.setData(new ArrayList<NewsItem>(kept.values()));
                }
            }
            // Delivered outside the lock.
            deliverResponse(request, response);
        } else {
            // 17001, 17002 and any other id go through the base class's HTTP path.
            super.sendRequest(request);
        }
    }

    @Override
    public String getRequestUrl(int id, Object params) {
        // Ids other than 17002 and 17001 get the bare base URL.
        String url = ApiConfig.BASE_URL;
        if (id == 17002) {
            url += "community-app/rest-api/v1/news/ids.json";
        } else if (id == 17001) {
            url += "community-app/rest-api/v1/news/list.json";
        }
        return url;
    }

    @Override
    protected void handleResponse(Request request, JSONObject json, Response response) {
        // A failed reply, or one without a data array, leaves both the cache and the response data
        // untouched.
        if (response.getCode() != 0) {
            return;
        }
        JSONArray data = json.optJSONArray("data");
        if (data == null) {
            return;
        }
        synchronized (kept) {
            if (request.getActionId() == 17002) {
                Set<String> ids = new HashSet<String>();
                StringBuilder newIds = new StringBuilder();
                for (int i = 0; i < data.length(); i++) {
                    // Each entry is read as a string id. For example, a server list [a,b,c] with a
                    // and c cached gives newIds "b".
                    String id = data.optString(i);
                    ids.add(id);
                    if (!kept.containsKey(id)) {
                        newIds.append(newIds.length() > 0 ? "," : "").append(id);
                    }
                }
                ListResult result = new ListResult();
                // retainAll removes the cached ids missing from the server list and returns true
                // only if it removed any; removing through keySet removes the map entries.
                // Example: cache {a,x} with server [a,b] drops x, sets hasDeleted true and sets
                // newIds to "b".
                result.hasDeleted = kept.keySet().retainAll(ids);
                // null, not an empty string, when nothing is new.
                result.newIds = newIds.length() > 0 ? newIds.toString() : null;
                response.setData(result);
            } else if (request.getActionId() == 17001) {
                List<NewsItem> all = new ArrayList<NewsItem>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    NewsItem item = new NewsItem();
                    item.id = obj.optString("id");
                    item.title = obj.optString("title");
                    item.summary = obj.optString("summary");
                    item.createTime = obj.optString("createTime");
                    all.add(item);
                }
                // new news go before the kept ones; the server lists newest first
                all.addAll(kept.values());
                // The map is rebuilt because a LinkedHashMap keeps first-insertion order. An id
                // that is both new and cached takes the new item's position but ends up holding
                // the cached copy, with its read flag, since put keeps the first position and the
                // last value.
                kept.clear();
                for (NewsItem item : all) {
                    kept.put(item.id, item);
                }
                // Answers with the number of items the server sent, not the cache size.
                response.setData(data.length());
            }
        }
    }
}
