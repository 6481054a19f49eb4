/*
 * Handles the owner requests. process switches on the action id. 3005 and 3025 go through JsonHttp
 * like the other APIs, while 3001 posts its form through post, a helper built on HttpURLConnection
 * that also swaps the stored cookies for the ones the login answer sets. The singleton is also a
 * NoticeSource, so HouseApi raises notice 3018 through getInstance. A successful login updates the
 * user UserManager holds and saves it back. The owner returned is read from PreferenceStore, not
 * parsed from the answer.
 */
package cn.raltero.uhome.module.owner.logic;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.framework.cookie.CookieHelper;
import cn.raltero.uhome.common.api.JsonHttp;
import cn.raltero.uhome.db.PreferenceStore;
import cn.raltero.uhome.module.owner.model.CommunityEntry;
import cn.raltero.uhome.module.owner.model.OwnerInfo;
import cn.raltero.uhome.notice.NoticeSource;

import com.welvaza.base.common.model.CouponCard;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The owner's requests of the old generation. 3001 logs in with tel and password, as the new
 * generation's UserService does: the server's session cookie is kept, a success stores tel and
 * password with the signed-in user, and the response's data is the owner. Its listeners hear the
 * owner's notices (3018: the current house changed). 3005 finds communities by name (the data), as
 * CommunityEntries. 3025 lists the user's cards (the data: the query by serviceProvider,
 * offerCatalog and offerType), as CouponCards.
 */
public class OwnerApi extends NoticeSource implements RequestProcessor {
	private static OwnerApi instance;

	/**
	 * Lazily created under the class lock, so notices and requests share one instance and one set
	 * of listeners.
	 */
	public static synchronized OwnerApi getInstance() {
		if (instance == null) {
			instance = new OwnerApi();
		}
		return instance;
	}

	/** The signed-in user, the one that UserManager holds. */
	public UserInfo getUserInfo() {
		return UserManager.getInstance().getUserInfo();
	}

	public OwnerInfo getOwnerInfo() {
		return PreferenceStore.getInstance().getOwnerInfo();
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		switch (request.getActionId()) {
		case 3001:
			// The request data must be a map holding tel and password. Every entry in it is
			// posted.
			Map<String, String> params = (Map<String, String>) request.getRequestData();
			JSONObject json = post("uhomecp-sso/v3/userApp/login", params);
			// A reply without a code reads as −1, so it counts as a failure.
			response.setResultCode(json.optInt("code", -1));
			// The text comes from message when present, and otherwise from msg.
			response.setResultDesc(json.optString(json.has("message") ? "message" : "msg"));
			JSONObject data = json.optJSONObject("data");
			// Both a code of 0 and a data object are needed. Without data the result code stays 0
			// but no owner is set.
			if (response.getResultCode() == 0 && data != null) {
				UserManager manager = UserManager.getInstance();
				UserInfo user = manager.getUserInfo();
				// tel and password are copied from the posted form, not from the server's answer.
				user.tel = params.get("tel");
				user.password = params.get("password");
				manager.setUserInfo(user);
				response.setResultData(PreferenceStore.getInstance().getOwnerInfo());
			}
			break;
		case 3005:
			HashMap<String, String> query = new HashMap<String, String>();
			// The request data's string form is the name searched for.
			query.put("communityName", String.valueOf(request.getRequestData()));
			JSONObject found = JsonHttp.get("uhomecp-sso/v1/community/findCommunityByName", query);
			if (JsonHttp.answer(found, response)) {
				ArrayList<CommunityEntry> communities = new ArrayList<CommunityEntry>();
				JSONArray rows = found.optJSONArray("data");
				for (int i = 0; rows != null && i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					CommunityEntry community = new CommunityEntry();
					community.id = row.optString("communityId");
					community.name = row.optString("communityName");
					community.cityName = row.optString("cityName");
					communities.add(community);
				}
				response.setResultData(communities);
			}
			break;
		case 3025:
			// The request data is appended after "?" as the query string, so it must already be
			// encoded, for example "serviceProvider=12".
			JSONObject answer = JsonHttp.get("uhomecp-app/rest-api/v1/card/list.json?" + request.getRequestData(), null);
			if (JsonHttp.answer(answer, response)) {
				ArrayList<CouponCard> cards = new ArrayList<CouponCard>();
				JSONArray list = answer.optJSONArray("data");
				for (int i = 0; list != null && i < list.length(); i++) {
					// Each element must be a JSON object; getJSONObject throws otherwise, and the
					// exception leaves process.
					cards.add(CouponCard.fromJson(list.getJSONObject(i)));
				}
				response.setResultData(cards);
			}
			break;
		}
	}

	/**
	 * Encodes the map as a form, posts it to baseUrl plus the path, keeps the cookies the answer
	 * sets and parses the body as JSON. For example, name "a b&c" is sent as name=a+b%26c, and
	 * pairs follow the map's iteration order.
	 */
	private static JSONObject post(String path, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.baseUrl + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Cookies are cleared before the login is sent, so only those from this answer are stored
		// afterwards.
		CookieHelper.clear();
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// Header keys start at index 1 because HttpURLConnection gives the status line no key. The
		// loop ends at the first missing key, and reading a key sends the request.
		for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
			if ("Set-Cookie".equalsIgnoreCase(connection.getHeaderFieldKey(i))) {
				CookieHelper.setCookie(connection.getHeaderField(i));
			}
		}
		// From status 400 up the error stream is read, so the server's JSON error still reaches
		// the caller as an answer.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
				: connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns −1 at the end, which stops the loop. A missing stream leaves the body
		// empty.
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		// The body is already buffered, so the connection can be closed before parsing.
		connection.disconnect();
		return new JSONObject(body.toString("UTF-8"));
	}
}
