/*
 * The stand-in backend's account paths (see StandInServer): captcha pictures, SMS codes, sign-up,
 * log-in and out, the profile and password reset.
 */
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class AccountRoutes {
	private static final String SSO = "uhomecp-sso/";

	static void register(StandInServer server) {
		server.route(SSO + "v1/userApp/refresh", true, (s, p, u) -> captcha(s));
		server.route(SSO + "v1/userApp/getVerCodeForRegister", true, (s, p, u) -> sendCode(s, p, false));
		server.route(SSO + "v1/userApp/getVerCodeForReset", true, (s, p, u) -> sendCode(s, p, true));
		server.route(SSO + "v1/userApp/voiceSMS", true, (s, p, u) -> sendCode(s, p, "forgetPwd".equals(p.get("operType"))));
		server.route(SSO + "v1/userApp/validateCaptchasByTel", true, (s, p, u) -> {
			checkSmsCode(s, p);
			return null;
		});
		server.route(SSO + "v1/userApp/register", true, AccountRoutes::signUp);
		server.route(SSO + "v3/userApp/login", true, AccountRoutes::logIn);
		server.route(SSO + "v3/userApp/profile", false, (s, p, u) -> profile(s, u));
		server.route(SSO + "v3/userApp/logout", false, (s, p, u) -> {
			s.sessions.values().remove(u.optString("userId"));
			return null;
		});
		server.route(SSO + "v1/userApp/restPwd", true, (s, p, u) -> {
			JSONObject user = registered(s, p.get("tel"));
			checkSmsCode(s, p);
			user.put("password", required(p, "password"));
			s.smsCodes.remove(p.get("tel"));
			return null;
		});
		server.route(SSO + "v1/community/findCommunityByName", true, (s, p, u) -> communities(s, p.get("cityCode"), p.getOrDefault("communityName", "")));
		server.route("bms-api/city/queryCityList", true, (s, p, u) -> new JSONObject().put("cityList", s.table("cities")));
		server.route("bms-api/city/queryCommunityList", true, (s, p, u) -> new JSONObject().put("communityList", communities(s, p.get("code"), "")));
	}

	/** The communities of a city (of every city when none is given) whose names hold the text. */
	private static JSONArray communities(StandInServer s, String cityCode, String name) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table("communities");
		for (int i = 0; i < all.length(); i++) {
			JSONObject community = all.getJSONObject(i);
			if ((cityCode == null || cityCode.isEmpty() || cityCode.equals(community.optString("cityCode")))
					&& community.optString("communityName").contains(name)) {
				found.put(community);
			}
		}
		return found;
	}

	private static Object logIn(StandInServer s, Map<String, String> p, JSONObject ignored) throws Exception {
		JSONObject user = s.find("users", "tel", p.get("tel"));
		if (user == null || !user.optString("password").equals(p.get("password"))) {
			throw new Failure("1", "手机号或密码错误");
		}
		String token = s.newToken();
		s.sessions.put(token, user.optString("userId"));
		return new StandInServer.Session(token, new JSONObject().put("userId", user.optString("userId")));
	}

	private static Object signUp(StandInServer s, Map<String, String> p, JSONObject ignored) throws Exception {
		String tel = required(p, "tel");
		if (s.find("users", "tel", tel) != null) {
			throw new Failure("1", "该手机号已注册");
		}
		checkSmsCode(s, p);
		JSONObject user = new JSONObject().put("userId", String.valueOf(1000 + s.table("users").length()))
				.put("tel", tel).put("password", required(p, "password")).put("nickname", tel)
				.put("communityId", p.getOrDefault("communityId", ""));
		s.table("users").put(user);
		s.smsCodes.remove(tel);
		return null;
	}

	/**
	 * The signed-in user's profile, with the names of the community and the house, its area and
	 * whether its details are complete.
	 */
	static JSONObject profile(StandInServer s, JSONObject user) throws Exception {
		JSONObject profile = new JSONObject(user.toString());
		profile.remove("password");
		JSONObject community = s.find("communities", "communityId", user.optString("communityId"));
		if (community != null) {
			profile.put("communityName", community.optString("communityName"));
			profile.put("city", community.optString("cityName")).put("cityId", community.optString("cityCode"))
					.put("provinceId", community.optString("provinceId"));
		}
		// the details the app asks a user to complete: sex, nickname, picture and profession
		boolean complete = !user.optString("sex").isEmpty() && !user.optString("nickname").isEmpty()
				&& !user.optString("ico").isEmpty() && !user.optString("job").isEmpty();
		profile.put("infoStatus", complete ? "1" : "0").put("perfectInfoFlag", complete ? "1" : "0");
		JSONObject house = s.find("houses", "houseId", user.optString("houseId"));
		if (house != null) {
			profile.put("houseName", house.optString("houseName"));
			profile.put("houseList", new JSONArray().put(house));
		}
		JSONArray addresses = OwnerRoutes.mine(s, "addresses", user);
		for (int i = 0; i < addresses.length(); i++) {
			if (addresses.getJSONObject(i).optInt("defaultType") == 1) {
				profile.put("addressId", addresses.getJSONObject(i).optInt("id"));
				profile.put("defaultAddress", addresses.getJSONObject(i).optString("userAddress"));
			}
		}
		for (Map.Entry<String, String> session : s.sessions.entrySet()) {
			if (session.getValue().equals(user.optString("userId"))) {
				profile.put("accessToken", session.getKey());
			}
		}
		return profile;
	}

	/** Sends a new code to the phone, once the captcha's text is typed right. */
	private static Object sendCode(StandInServer s, Map<String, String> p, boolean forReset) throws Exception {
		String tel = required(p, "tel");
		if (!tel.matches("\\d{11}")) {
			throw new Failure("1", "手机号格式错误");
		}
		String shown = s.captchas.remove(p.getOrDefault("randomToken", ""));
		if (shown == null || !shown.equalsIgnoreCase(p.getOrDefault("imgCode", "").trim())) {
			throw new Failure("1", "图片验证码错误");
		}
		boolean known = s.find("users", "tel", tel) != null;
		if (forReset && !known) {
			throw new Failure("1", "该手机号未注册");
		}
		if (!forReset && known) {
			throw new Failure("1", "该手机号已注册");
		}
		s.smsCodes.put(tel, s.newDigits(6));
		return null;
	}

	private static void checkSmsCode(StandInServer s, Map<String, String> p) throws Exception {
		String code = s.smsCodes.get(p.get("tel"));
		if (code == null || !code.equals(p.get("smsCode"))) {
			throw new Failure("1", "验证码错误");
		}
	}

	private static JSONObject registered(StandInServer s, String tel) throws Exception {
		JSONObject user = s.find("users", "tel", tel);
		if (user == null) {
			throw new Failure("1", "该手机号未注册");
		}
		return user;
	}

	static String required(Map<String, String> p, String name) throws Exception {
		String value = p.get(name);
		if (value == null || value.isEmpty()) {
			throw new Failure("1", "缺少参数" + name);
		}
		return value;
	}

	/** A new captcha: its picture (base64 PNG) and the token that names it. */
	private static Object captcha(StandInServer s) throws Exception {
		String text = s.newDigits(4);
		String token = s.newToken();
		s.captchas.put(token, text);
		return new JSONObject().put("imgCode", picture(text)).put("randomToken", token);
	}

	// The segments a, b, c, d, e, f, g that each digit lights
	private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

	/** Draws the digits as seven-segment figures, dark on light. */
	private static String picture(String digits) throws Exception {
		int w = 16, h = 28, t = 3;
		BufferedImage image = new BufferedImage(digits.length() * (w + 6) + 6, h + 8, BufferedImage.TYPE_INT_RGB);
		fill(image, 0, 0, image.getWidth(), image.getHeight(), 0xEEEEEE);
		for (int i = 0; i < digits.length(); i++) {
			int x = 6 + i * (w + 6), y = 4, lit = SEGMENTS[digits.charAt(i) - '0'];
			int[][] bars = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2},
					{x, y + h - t, w, t}, {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + (h - t) / 2, w, t}};
			for (int seg = 0; seg < 7; seg++) {
				if ((lit & (1 << seg)) != 0) {
					fill(image, bars[seg][0], bars[seg][1], bars[seg][2], bars[seg][3], 0x1A237E);
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	private static void fill(BufferedImage image, int x, int y, int w, int h, int rgb) {
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				image.setRGB(i, j, rgb);
			}
		}
	}
}
