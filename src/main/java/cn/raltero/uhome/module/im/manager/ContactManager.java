/*
 * Keeps the contacts fetched so far in one shared map, keyed by user id. It answers contact
 * requests over HTTP with the session token and cookie. A single fetch adds or replaces one entry,
 * a list fetch replaces the whole map, and 25004 reads the map without a network call. The network
 * work runs outside the lock, so getContact and getContacts are not held up while a request is in
 * flight.
 */
package cn.raltero.uhome.module.im.manager;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.framework.cookie.CookieHelper;
import cn.raltero.uhome.module.im.model.ContactInfo;

import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人管理: the contacts fetched so far, by user id. 25002 fetches one contact (data: the user
 * id) from the server, keeps it and answers it as a ContactInfo; 25003 fetches the user's contacts
 * from the server, keeps them and answers them as ContactInfos; 25004 answers those kept.
 */
public class ContactManager implements RequestProcessor {
    private static ContactManager instance;
    /**
     * Insertion-ordered and guarded by this object's lock, so getContacts lists contacts in the
     * order they were first put.
     */
    private final Map<String, ContactInfo> contacts = new LinkedHashMap<String, ContactInfo>();

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    /** The contact with the user id, where it was fetched; else null. */
    public synchronized ContactInfo getContact(String userId) {
        return contacts.get(userId);
    }

    /** The contacts fetched so far. */
    public synchronized List<ContactInfo> getContacts() {
        // Returns a copy, so callers can iterate over it while a fetch rewrites the map.
        return new ArrayList<ContactInfo>(contacts.values());
    }

    @Override
    public void process(ApiRequest request, ApiResponse response) throws Exception {
        if (request.getActionId() == 25002) {
            // The request data is taken as its string form, so null becomes "null".
            String userId = String.valueOf(request.getRequestData());
            // The id is URL-encoded into the query, so spaces or "&" in it cannot break the query
            // string.
            JSONObject json = get("uhomecp-im/v1/contact/detail?userId=" + URLEncoder.encode(userId, "UTF-8"));
            // A body with no "code" gives -1, so it never counts as success.
            response.setResultCode(json.optInt("code", -1));
            // Uses "message" where the body has it, otherwise "msg"; where neither is present the
            // description is empty.
            response.setResultDesc(json.optString(json.has("message") ? "message" : "msg"));
            JSONObject data = json.optJSONObject("data");
            // Success means code 0 together with a "data" object; otherwise the code and
            // description are set but no result data.
            if (response.getResultCode() == 0 && data != null) {
                ContactInfo contact = ContactInfo.fromJson(data);
                synchronized (this) {
                    // Keyed by the id that was asked for, not by the contact's own userId field.
                    contacts.put(userId, contact);
                }
                response.setResultData(contact);
            }
        } else if (request.getActionId() == 25003) {
            JSONObject json = get("uhomecp-im/v1/contact/list");
            response.setResultCode(json.optInt("code", -1));
            response.setResultDesc(json.optString(json.has("message") ? "message" : "msg"));
            JSONArray data = json.optJSONArray("data");
            if (response.getResultCode() == 0 && data != null) {
                synchronized (this) {
                    // The whole map is replaced, so a contact fetched singly but missing from the
                    // list is dropped.
                    contacts.clear();
                    for (int i = 0; i < data.length(); i++) {
                        ContactInfo contact = ContactInfo.fromJson(data.getJSONObject(i));
                        // Where two rows share a userId, the later one replaces the earlier but
                        // keeps the earlier one's position; rows with no userId all fall under the
                        // key "".
                        contacts.put(contact.getUserId(), contact);
                    }
                }
                // The copy is made after the lock is released, so it may already include a later
                // write.
                response.setResultData(getContacts());
            }
        } else if (request.getActionId() == 25004) {
            // Answers from memory; the list is empty until a fetch has succeeded.
            response.setResultData(getContacts());
        }
    }

    private static JSONObject get(String path) throws Exception {
        // The path is appended to ApiConfig.baseUrl with no separator added.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.baseUrl + path).openConnection();
        // Each request carries the user's token and the stored cookie; it reads the user info
        // without a null check.
        connection.setRequestProperty("token", UserManager.getInstance().getUserInfo().token);
        connection.setRequestProperty("Cookie", CookieHelper.getCookie());
        // Below 400 the body is read; at 400 or above the error stream is read, so an error body
        // is still parsed for its code and message.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            // A null stream gives an empty body.
            while (in != null && (n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        String text = body.toString("UTF-8");
        // An empty body gives an empty object, and so code -1; a body that is not JSON throws out
        // of process.
        return text.length() == 0 ? new JSONObject() : new JSONObject(text);
    }
}
