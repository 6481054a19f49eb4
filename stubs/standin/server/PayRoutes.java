/*
 * The stand-in backend's pay paths (see StandInServer): the pay methods offered for an order, a
 * month card, bills (billPayMethods: WeChat) or a service order, the payment handed to the chosen
 * method's SDK, and the SDK's answer that the app reports back. A payment is recorded as paid only
 * when the SDK's answer says so (Alipay's status 9000), when WeChat's stand-in tells this backend
 * that the trade placed with it was paid, or when the method needs no SDK (a service order added
 * to the bill, signed by the user).
 */
package standin.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class PayRoutes {
	private static final String PAYMENT = "community-app/rest-api/v1/payment/";
	private static final String ORDER = "order-user-api/rest-api/v5/order/paid/";
	private static final String CHARGING = "charging-api/rest-api/v3/ysPaymentApiController/";

	static void register(StandInServer server) {
		// the request for the methods is a payment request of its own, polled by its id
		server.route(PAYMENT + "payMethodList.json", false, (s, p, u) -> newPayment(s, u, "order", null));
		server.route("community-app/rest-api/v1/parkingPay/getPayMethodList.json", false, (s, p, u) -> newPayment(s, u, "mooncard", null));
		server.route(CHARGING + "payMethodList", false, (s, p, u) -> newPayment(s, u, "bill", null));
		server.route(PAYMENT + "pollByPayMethodResult.json", false, (s, p, u) -> methods(s, p));
		server.route(CHARGING + "pollByPayMethodResult", false, (s, p, u) -> methods(s, p));
		server.route(PAYMENT + "submitOrderPay.json", false, (s, p, u) -> newPayment(s, u, "order", p));
		server.route("community-app/rest-api/v1/parkingPay/confirmPaymentCharge.json", false, (s, p, u) -> newPayment(s, u, "mooncard", p));
		server.route(PAYMENT + "pollByPaymenetResult.json", false, (s, p, u) -> trade(s, payment(s, p.get("requestId"))));
		server.route(CHARGING + "getPayConfirmByApp", false, (s, p, u) -> trade(s, payment(s, (String) newPayment(s, u, "bill", p))));
		server.route(PAYMENT + "alipayCallback.json", false, PayRoutes::alipayAnswer);
		// a draw after a payment, where the data offers one for the entry ("from")
		server.route("community-app/rest-api/v1/lottery/forward.json", false, (s, p, u) -> {
			JSONObject draw = s.find("lotteries", "from", p.get("from"));
			return new JSONObject().put("forwardType", draw == null ? "" : draw.optString("forwardType"))
					.put("forwardUrl", draw == null ? "" : draw.optString("forwardUrl"));
		});
		server.route(ORDER + "getPayMethodListNew.json", false, (s, p, u) -> new JSONObject().put("menthods", s.table("serviceOrderPayMethods")));
		server.route(ORDER + "servicePayNew.json", false, (s, p, u) -> {
			JSONObject payment = payment(s, (String) newPayment(s, u, "serviceOrder", p));
			return new JSONObject().put("payMethod", payment.optString("payMethod")).put("payInfo", weChatTrade(s, payment));
		});
		server.route(ORDER + "underLinePay.json", false, (s, p, u) -> {
			if (p.getOrDefault("sign", "").isEmpty()) {
				throw new Failure("1", "请先签名");
			}
			payment(s, (String) newPayment(s, u, "serviceOrder", p)).put("paid", true);
			return null;
		});
	}

	/** A new payment of the user, in the payments table: its id. */
	private static Object newPayment(StandInServer s, JSONObject user, String kind, Map<String, String> params) throws Exception {
		JSONObject payment = new JSONObject().put("requestId", s.newToken()).put("kind", kind)
				.put("userId", user.optString("userId")).put("paid", false);
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				payment.put(param.getKey(), param.getValue());
			}
		}
		s.table("payments").put(payment);
		return payment.getString("requestId");
	}

	private static JSONObject payment(StandInServer s, String requestId) throws Exception {
		JSONObject payment = s.find("payments", "requestId", requestId);
		if (payment == null) {
			throw new Failure("1", "支付请求不存在");
		}
		return payment;
	}

	/** The pay methods for a payment request. */
	private static Object methods(StandInServer s, Map<String, String> p) throws Exception {
		JSONObject payment = payment(s, p.get("requestId"));
		JSONArray methods = new JSONArray();
		JSONArray all = s.table("bill".equals(payment.optString("kind")) ? "billPayMethods" : "payMethods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject method = all.getJSONObject(i);
			methods.put(new JSONObject(method.toString()).put("id", method.optString("payMethod")));
		}
		return new JSONObject().put("payeeId", "standin-payee").put("mentodInfos", methods);
	}

	/** What the app hands to the pay SDK: WeChat's request for method 3, else the order text for Alipay. */
	private static Object trade(StandInServer s, JSONObject payment) throws Exception {
		String method = payment.optString("payMethod");
		JSONObject data = new JSONObject().put("payMethod", method);
		if ("3".equals(method)) {
			return data.put("trade", weChatTrade(s, payment));
		}
		return data.put("extTrade", "out_trade_no=\"" + payment.getString("requestId") + "\"");
	}

	/** WeChat's pay request for the payment, whose trade is placed with WeChat's stand-in: it tells this backend once it is paid. */
	private static String weChatTrade(StandInServer s, JSONObject payment) throws Exception {
		com.tencent.mm.sdk.f.a_2.order(payment.getString("requestId"), () -> {
			synchronized (s) {
				return payment.put("paid", true);
			}
		});
		// The request has noncestr and timestamp fixed at "0", no partnerid and no sign, and its
		// prepayid is just the payment's requestId. A real WeChat Pay app request differs on each
		// point: it carries a partnerid, a fresh nonce and timestamp, a prepayid issued by
		// WeChat's order call, and a sign computed over these fields.
		return new JSONObject().put("appid", "standin").put("prepayid", payment.getString("requestId"))
				.put("noncestr", "0").put("timestamp", "0").put("package", "Sign=WXPay").toString();
	}

	/** Alipay's answer as the app reports it: the payment it names is paid when the status is 9000. */
	private static Object alipayAnswer(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		String answer = URLDecoder.decode(p.getOrDefault("resultStr", ""), StandardCharsets.UTF_8);
		JSONArray payments = s.table("payments");
		for (int i = 0; i < payments.length(); i++) {
			JSONObject payment = payments.getJSONObject(i);
			if (answer.contains("out_trade_no=\"" + payment.getString("requestId") + "\"")) {
				payment.put("paid", answer.contains("resultStatus={9000}"));
				return null;
			}
		}
		throw new Failure("1", "支付请求不存在");
	}
}
