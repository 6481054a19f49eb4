/*
 * Parses a channel feed JSON response into a code, a message and a FeedData page. The page holds
 * paging numbers, a FeedItem list built from one of two array keys, and the channel's ChannelInfo.
 * fromJson passes the "data" object to FeedData.fromJson, which in turn calls FeedItem.fromJson
 * for each entry and ChannelInfo.fromJson for the channel.
 */
package com.welvaza.communitysocial.module.feed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelFeedResponse {
    private String code;
    private String message;
    private FeedData data;

    public FeedData getData() {
        return data;
    }

    /**
     * json must not be null. A missing "code" or "message" becomes an empty string, and data is
     * never null because FeedData.fromJson always returns an object.
     */
    public static ChannelFeedResponse fromJson(JSONObject json) {
        ChannelFeedResponse response = new ChannelFeedResponse();
        response.code = json.optString("code");
        response.message = json.optString("message");
        response.data = FeedData.fromJson(json.optJSONObject("data"));
        return response;
    }

    public static class FeedData {
        private String advIdent;
        private int totalSize;
        private int totalPage;
        private int pageSize;
        private int pageNo;
        private List<FeedItem> recommendList = new ArrayList<>();
        private ChannelInfo channelDetail;

        public String getAdvIdent() {
            return advIdent;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getPageNo() {
            return pageNo;
        }

        public List<FeedItem> getRecommendList() {
            return recommendList;
        }

        public void setRecommendList(List<FeedItem> recommendList) {
            this.recommendList = recommendList;
        }

        public ChannelInfo getChannelDetail() {
            return channelDetail;
        }

        /**
         * A null json yields a FeedData with zero paging fields, a null advIdent, an empty list
         * and a null channelDetail.
         */
        public static FeedData fromJson(JSONObject json) {
            FeedData data = new FeedData();
            if (json != null) {
                data.advIdent = json.optString("advIdent");
                data.totalSize = json.optInt("totalSize");
                data.totalPage = json.optInt("totalPage");
                data.pageSize = json.optInt("pageSize");
                data.pageNo = json.optInt("pageNo");
                // "recommend" wins whenever the key is present. If it holds an empty array or a
                // non-array value, "pgcList" is not read and the list stays empty.
                if (json.has("recommend")) {
                    JSONArray array = json.optJSONArray("recommend");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // A non-object entry becomes a null item, because FeedItem.fromJson
                            // returns null for null input.
                            data.recommendList.add(FeedItem.fromJson(array.optJSONObject(i)));
                        }
                    }
                } else if (json.has("pgcList")) {
                    JSONArray array = json.optJSONArray("pgcList");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            data.recommendList.add(FeedItem.fromJson(array.optJSONObject(i)));
                        }
                    }
                }
                // This is null when "channelDetail" is absent or not an object.
                data.channelDetail = ChannelInfo.fromJson(json.optJSONObject("channelDetail"));
            }
            return data;
        }
    }
}
