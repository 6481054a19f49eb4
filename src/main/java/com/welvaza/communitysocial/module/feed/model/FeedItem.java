/*
 * Models one feed entry read from JSON, with counts, link fields, picture strings and nested
 * comments, and can write it back to JSON. fromJson fills the fields, keeps only the object
 * entries of the comment array, and then derives pictorialStyle from objType and pgcType, so the
 * stored style can differ from the JSON value. toJson writes the derived style, and a later
 * fromJson on that output derives it again the same way. position and pageState exist only in
 * memory.
 */
package com.welvaza.communitysocial.module.feed.model;

import com.welvaza.communitysocial.module.bbs.type.PostLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem {
    private String title;
    private String channelName;
    private int likeItTotal;
    private int commentTotal;
    private String pgcId;
    private String objType;
    private int pictorialStyle;
    private String pgcType;
    private String linkMode;
    private String linkModules;
    private String linkDetail;
    /**
     * No setter replaces these lists, so getPics and getComments never return null. Callers
     * receive the live lists.
     */
    private List<String> pics = new ArrayList<>();
    private List<CommentItem> comments = new ArrayList<>();
    /**
     * -1 marks an unset value. Neither field is read from or written to JSON.
     */
    private int position = -1;
    private int pageState = -1;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getLikeItTotal() {
        return likeItTotal;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public String getPgcId() {
        return pgcId;
    }

    public String getObjType() {
        return objType;
    }

    public int getPictorialStyle() {
        return pictorialStyle;
    }

    public void setPictorialStyle(int pictorialStyle) {
        this.pictorialStyle = pictorialStyle;
    }

    public String getLinkMode() {
        return linkMode;
    }

    public String getLinkModules() {
        return linkModules;
    }

    public String getLinkDetail() {
        return linkDetail;
    }

    public List<String> getPics() {
        return pics;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    /**
     * Returns null for null input. A missing string field reads as an empty string, and a missing
     * count reads as 0.
     */
    public static FeedItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        FeedItem item = new FeedItem();
        item.title = json.optString("title");
        item.channelName = json.optString("channelName");
        item.likeItTotal = json.optInt("likeItTotal");
        item.commentTotal = json.optInt("commentTotal");
        item.pgcId = json.optString("pgcId");
        item.objType = json.optString("objType");
        // The JSON value is only a starting point and is overwritten below when objType is "5" or
        // "6".
        item.pictorialStyle = json.optInt("pictorialStyle", 0);
        item.pgcType = json.optString("pgcType");
        item.linkMode = json.optString("linkMode");
        item.linkModules = json.optString("linkModules");
        item.linkDetail = json.optString("linkDetail");

        JSONArray picArray = json.optJSONArray("pic");
        if (picArray != null && picArray.length() > 0) {
            for (int i = 0; i < picArray.length(); i++) {
                item.pics.add(picArray.optString(i));
            }
        }

        JSONArray commentArray = json.optJSONArray("comment");
        if (commentArray != null && commentArray.length() > 0) {
            for (int i = 0; i < commentArray.length(); i++) {
                // Entries that are not objects are skipped.
                if (commentArray.optJSONObject(i) != null) {
                    item.comments.add(CommentItem.fromJson(commentArray.optJSONObject(i)));
                }
            }
        }

        // For example, objType "5" with pgcType "2" gives PIC_SHUOSHUO's code, and objType "5"
        // with any other pgcType gives TEXT_SHUOSHUO's. objType "6" gives RECOMMEND's, and any
        // other objType keeps the JSON value.
        if ("5".equals(item.objType)) {
            if ("2".equals(item.pgcType)) {
                item.pictorialStyle = PostLayout.PIC_SHUOSHUO.getCode();
            } else {
                item.pictorialStyle = PostLayout.TEXT_SHUOSHUO.getCode();
            }
        } else if ("6".equals(item.objType)) {
            item.pictorialStyle = PostLayout.RECOMMEND.getCode();
        }
        return item;
    }

    /**
     * A null field is left out of the output, because putting a null value removes the key.
     * pictorialStyle is written as already derived.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("channelName", channelName);
            json.put("likeItTotal", likeItTotal);
            json.put("commentTotal", commentTotal);
            json.put("pgcId", pgcId);
            json.put("objType", objType);
            json.put("pictorialStyle", pictorialStyle);
            json.put("pgcType", pgcType);
            json.put("linkMode", linkMode);
            json.put("linkModules", linkModules);
            json.put("linkDetail", linkDetail);

            JSONArray picArray = new JSONArray();
            for (int i = 0; i < pics.size(); i++) {
                picArray.put(pics.get(i));
            }
            json.put("pic", picArray);

            JSONArray commentArray = new JSONArray();
            for (int i = 0; i < comments.size(); i++) {
                // fromJson never adds null comments, so each entry from it has a toJson to call
                // here.
                commentArray.put(comments.get(i).toJson());
            }
            json.put("comment", commentArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static class CommentItem {
        private String cid;
        private String content;

        public String getContent() {
            return content;
        }

        /**
         * Returns null for null input. A missing cid or content becomes an empty string.
         */
        public static CommentItem fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            CommentItem item = new CommentItem();
            item.cid = json.optString("cid");
            item.content = json.optString("content");
            return item;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("cid", cid);
                json.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
