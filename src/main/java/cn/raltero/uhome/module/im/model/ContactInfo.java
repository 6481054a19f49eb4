/*
 * Builds a contact from server JSON and works out the letter the contact list groups it under from
 * its pinyin. Every field defaults to "", so the getters do not return null for a contact built by
 * fromJson.
 */
package cn.raltero.uhome.module.im.model;

import org.json.JSONObject;

/**
 * 联系人: a neighbour the user can write to, with the letter the contact list sorts it under.
 */
public class ContactInfo {
    private String id = "";
    private String userId = "";
    private String name = "";
    private String description = "";
    private String avatarUrl = "";
    private String pinyin = "";
    private String sortLetter = "";

    public static ContactInfo fromJson(JSONObject json) {
        ContactInfo contact = new ContactInfo();
        contact.id = json.optString("id", "");
        contact.userId = json.optString("userId", "");
        contact.name = json.optString("name", "");
        contact.description = json.optString("description", "");
        contact.avatarUrl = json.optString("avatarUrl", "");
        contact.pinyin = json.optString("pinyin", "");
        // Uses the first character of the pinyin, upper-cased; for example "zhang" gives "Z",
        // "1abc" gives "1", and an empty pinyin gives "#".
        contact.sortLetter = contact.pinyin.length() > 0 ? contact.pinyin.substring(0, 1).toUpperCase() : "#";
        return contact;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSortLetter() {
        return sortLetter;
    }
}
