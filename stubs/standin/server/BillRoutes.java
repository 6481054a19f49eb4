/*
 * The stand-in backend's bill paths (see StandInServer): a house's bills by month and its unpaid
 * ones, prepaying coming months, the discount rules and the discount of the chosen bills, the
 * electronic-bill agreement and the payments made, for every house of the user. A bill is paid
 * once a bill payment that names it (PayRoutes' payments table, kind "bill", its acctItemIds
 * joined by "-") has been answered paid; the payment records list those payments. A prepaid month
 * is a bill too, shown with the house's bills once it is paid.
 */
package standin.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class BillRoutes {
	private static final String CHARGING = "charging-api/rest-api/v3/ysPaymentApiController/";
	private static final String NO_PAPER = "user-service/rest-api/v1/nopaper/";

	static void register(StandInServer server) {
		server.route(NO_PAPER + "getNoPaperConfig.json", false, (s, p, u) -> {
			JSONObject house = house(s, u, p.get("houseId"));
			return new JSONObject().put("isSet", house.optInt("noPaperSet")).put("isAccept", house.optInt("noPaperAccept"))
					.put("isSupportPartPay", house.optInt("partPay")).put("appPartFeetypePay", house.optInt("partFeeTypePay"));
		});
		server.route(NO_PAPER + "setNoPaperByHouseId.json", false, (s, p, u) -> {
			JSONObject house = house(s, u, p.get("houseIds"));
			house.put("noPaperSet", 1).put("noPaperAccept", "1".equals(p.get("noPaperFlag")) ? 1 : 0);
			return null;
		});
		server.route("h5/agreement/index.html", true, (s, p, u) -> {
			JSONObject agreement = s.data.getJSONObject("billAgreement");
			StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
					.append(agreement.getString("title")).append("</title></head><body><h3>").append(agreement.getString("title")).append("</h3>");
			JSONArray paragraphs = agreement.getJSONArray("paragraphs");
			for (int i = 0; i < paragraphs.length(); i++) {
				html.append("<p>").append(paragraphs.getString(i)).append("</p>");
			}
			return new StandInServer.Raw("text/html;charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		});
		server.route(CHARGING + "monthBillV2", false, BillRoutes::monthBills);
		server.route(CHARGING + "owesBillV2", false, (s, p, u) -> {
			house(s, u, p.get("houseId"));
			return owed(s, p.get("houseId"), unpaid(s, p.get("houseId")));
		});
		server.route(CHARGING + "futureBillV2", false, BillRoutes::prepay);
		server.route(CHARGING + "discRuleQuery", false, BillRoutes::prepayOptions);
		server.route(CHARGING + "discRuleMatch", false, BillRoutes::discountOfChosen);
		server.route(CHARGING + "getPayLogByApp", false, BillRoutes::payLogs);
		server.route(CHARGING + "getPayLogDetailByApp", false, BillRoutes::payLogDetail);
	}

	/** One of the user's houses: the one signed up with or one added in the house manager (userHouses); another's is refused. */
	private static JSONObject house(StandInServer s, JSONObject user, String houseId) throws Exception {
		JSONObject house = s.find("houses", "houseId", houseId);
		if (house == null) {
			house = s.find("rooms", "houseId", houseId);
		}
		boolean mine = user.optString("houseId").equals(houseId);
		JSONArray added = OldCommonRoutes.mine(s, "userHouses", user);
		for (int i = 0; i < added.length(); i++) {
			mine |= added.getJSONObject(i).optString("houseId").equals(houseId);
		}
		if (house == null || !mine) {
			throw new Failure("1", "房屋不存在");
		}
		return house;
	}

	/** The bill payments answered paid, of one house or of all. */
	private static List<JSONObject> paidPayments(StandInServer s, String houseId) throws Exception {
		List<JSONObject> paid = new ArrayList<>();
		JSONArray payments = s.table("payments");
		for (int i = 0; i < payments.length(); i++) {
			JSONObject payment = payments.getJSONObject(i);
			if ("bill".equals(payment.optString("kind")) && payment.optBoolean("paid")
					&& (houseId == null || houseId.equals(payment.optString("houseId")))) {
				if (!payment.has("payDate")) {
					// the stand-in learns of the payment when it is first asked
					payment.put("payDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
				}
				paid.add(payment);
			}
		}
		return paid;
	}

	private static boolean isPaid(StandInServer s, JSONObject bill) throws Exception {
		for (JSONObject payment : paidPayments(s, bill.optString("houseId"))) {
			if (Arrays.asList(payment.optString("acctItemIds").split("-")).contains(bill.optString("acctItemId"))) {
				return true;
			}
		}
		return false;
	}

	/** The house's bills, by cycle, that match the filter. */
	private interface BillFilter {
		boolean take(JSONObject bill) throws Exception;
	}

	private static Map<String, List<JSONObject>> byCycle(StandInServer s, String houseId, BillFilter filter) throws Exception {
		Map<String, List<JSONObject>> cycles = new LinkedHashMap<>();
		JSONArray bills = s.table("bills");
		for (int i = 0; i < bills.length(); i++) {
			JSONObject bill = bills.getJSONObject(i);
			if (bill.optString("houseId").equals(houseId) && filter.take(bill)) {
				cycles.computeIfAbsent(bill.optString("billingCycle"), c -> new ArrayList<>()).add(bill);
			}
		}
		return cycles;
	}

	private static Map<String, List<JSONObject>> unpaid(StandInServer s, String houseId) throws Exception {
		return byCycle(s, houseId, bill -> !bill.optBoolean("prepay") && !isPaid(s, bill));
	}

	private static BigDecimal amount(String text) {
		return text == null || text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
	}

	private static String text(BigDecimal amount) {
		return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
	}

	/** A fee item as the bill lists show it. */
	private static JSONObject item(StandInServer s, JSONObject bill) throws Exception {
		return new JSONObject().put("acctItemStr", bill.optString("acctItemId")).put("feeItemTypeId", bill.optString("feeItemTypeId"))
				.put("feeItemTypeName", bill.optString("feeItemTypeName")).put("fee", bill.optString("fee"))
				.put("lfree", bill.optString("lfree", "0")).put("billPayState", isPaid(s, bill) ? "1" : "0");
	}

	private static BigDecimal total(List<JSONObject> bills) {
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject bill : bills) {
			total = total.add(amount(bill.optString("fee"))).add(amount(bill.optString("lfree", "0")));
		}
		return total;
	}

	/**
	 * The bills of cycles to pay, with their sum (7004, 7005), the discount rules whose months are
	 * all among them (disInfo, which the screen sends back to 7006 as bills are chosen) and the
	 * first one's discount.
	 */
	private static JSONObject owed(StandInServer s, String houseId, Map<String, List<JSONObject>> cycles) throws Exception {
		JSONArray details = new JSONArray();
		BigDecimal sum = BigDecimal.ZERO;
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, List<JSONObject>> cycle : cycles.entrySet()) {
			JSONArray items = new JSONArray();
			for (JSONObject bill : cycle.getValue()) {
				items.put(item(s, bill));
				ids.add(bill.optString("acctItemId"));
			}
			BigDecimal total = total(cycle.getValue());
			sum = sum.add(total);
			details.put(new JSONObject().put("billingCycle", cycle.getKey()).put("billingStr", cycle.getKey())
					.put("cycleAmount", text(total)).put("monthDetail", items));
		}
		JSONArray rules = rules(s, houseId, ids);
		JSONObject rule = rules.length() > 0 ? rules.getJSONObject(0) : new JSONObject().put("disFee", "0");
		return new JSONObject().put("acctAmount", text(sum)).put("disAmount", rule.optString("disFee"))
				.put("payAmount", text(sum.add(amount(rule.optString("disFee"))))).put("ruleName", rule.optString("ruleName"))
				.put("ruleId", rule.optString("ruleId")).put("billDetail", details).put("disInfo", rules.length() == 0 ? new JSONArray()
						: new JSONArray().put(new JSONObject().put("houseId", houseId).put("disFee", rules)));
	}

	/** The house's discount rules all of whose months' bills are among the bills named, with their discount (disFee, off the sum). */
	private static JSONArray rules(StandInServer s, String houseId, List<String> acctItemIds) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = s.table("prepayRules");
		for (int i = 0; i < all.length(); i++) {
			JSONObject rule = all.getJSONObject(i);
			if (!rule.optString("houseId").equals(houseId)) {
				continue;
			}
			List<String> months = new ArrayList<>();
			for (String cycle = rule.optString("ruleBeginCycleId"); cycle.compareTo(rule.optString("ruleEndCycleId")) <= 0; cycle = addMonths(cycle, 1)) {
				JSONObject bill = keptPrepayBill(s, houseId, rule.optString("feeItemTypeId"), cycle);
				months.add(bill == null ? null : bill.optString("acctItemId"));
			}
			if (!months.isEmpty() && acctItemIds.containsAll(months)) {
				found.put(new JSONObject().put("ruleId", rule.optString("ruleId")).put("ruleName", rule.optString("ruleName"))
						.put("disFee", rule.optString("disFee", "0")).put("disLfree", "0").put("billList", String.join("-", months)));
			}
		}
		return found;
	}

	/** The discount of the chosen bills (7006): the first rule of their house whose months are all chosen, else none. */
	private static Object discountOfChosen(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		List<String> chosen = Arrays.asList(p.getOrDefault("acctItemStr", "").split("-"));
		JSONObject bill = s.find("bills", "acctItemId", chosen.get(0));
		if (bill == null) {
			throw new Failure("1", "账单不存在");
		}
		JSONArray rules = rules(s, house(s, user, bill.optString("houseId")).optString("houseId"), chosen);
		JSONObject rule = rules.length() > 0 ? rules.getJSONObject(0) : new JSONObject().put("disFee", "0").put("disLfree", "0");
		return new JSONObject().put("ruleId", rule.optString("ruleId")).put("ruleName", rule.optString("ruleName"))
				.put("disFee", rule.optString("disFee")).put("disLfree", rule.optString("disLfree"));
	}

	/** The house's bills of the cycles from billingCycle to endCycleId, paid or not, and its prepaid months paid (7003). */
	private static Object monthBills(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		house(s, user, p.get("houseId"));
		String from = p.getOrDefault("billingCycle", ""), to = p.getOrDefault("endCycleId", "");
		Map<String, List<JSONObject>> cycles = byCycle(s, p.get("houseId"), bill -> (!bill.optBoolean("prepay") || isPaid(s, bill))
				&& bill.optString("billingCycle").compareTo(from) >= 0 && bill.optString("billingCycle").compareTo(to) <= 0);
		JSONArray cycleInfo = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> cycle : cycles.entrySet()) {
			JSONArray items = new JSONArray();
			BigDecimal paid = BigDecimal.ZERO;
			for (JSONObject bill : cycle.getValue()) {
				items.put(item(s, bill));
				if (isPaid(s, bill)) {
					paid = paid.add(amount(bill.optString("fee"))).add(amount(bill.optString("lfree", "0")));
				}
			}
			BigDecimal total = total(cycle.getValue());
			cycleInfo.put(new JSONObject().put("billCycle", cycle.getKey()).put("acctAmount", text(total))
					.put("accctPaidAmount", text(paid)).put("acctUnAmount", text(total.subtract(paid))).put("acctDisAmount", "0")
					.put("cyclePayState", paid.compareTo(total) == 0 ? "1" : "0").put("detail", items));
		}
		return new JSONObject().put("cycleInfo", cycleInfo);
	}

	/** What the house can prepay: each fee of the house from the month after its last bill, and the discount rules. */
	private static Object prepayOptions(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		house(s, user, p.get("houseId"));
		JSONArray types = new JSONArray();
		JSONArray fees = s.table("houseFees");
		for (int i = 0; i < fees.length(); i++) {
			JSONObject fee = fees.getJSONObject(i);
			if (fee.optString("houseId").equals(p.get("houseId"))) {
				String next = nextCycle(s, p.get("houseId"), fee.optString("feeItemTypeId"));
				types.put(new JSONObject().put("feeItemTypeId", fee.optString("feeItemTypeId"))
						.put("feeItemTypeName", fee.optString("feeItemTypeName")).put("instId", fee.optString("instId"))
						.put("minUnpayCycle", next).put("maxUnpayCycle", next));
			}
		}
		JSONArray rules = new JSONArray();
		JSONArray all = s.table("prepayRules");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("houseId").equals(p.get("houseId"))) {
				rules.put(all.getJSONObject(i));
			}
		}
		return new JSONObject().put("feeItemTypeInfo", types).put("billDetail", rules);
	}

	/** The month after the house's last bill of this fee, prepaid months paid included (this month when it has none). */
	private static String nextCycle(StandInServer s, String houseId, String feeItemTypeId) throws Exception {
		String last = null;
		JSONArray bills = s.table("bills");
		for (int i = 0; i < bills.length(); i++) {
			JSONObject bill = bills.getJSONObject(i);
			if (bill.optString("houseId").equals(houseId) && bill.optString("feeItemTypeId").equals(feeItemTypeId)
					&& (!bill.optBoolean("prepay") || isPaid(s, bill)) && (last == null || bill.optString("billingCycle").compareTo(last) > 0)) {
				last = bill.optString("billingCycle");
			}
		}
		return last == null ? new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date()) : addMonths(last, 1);
	}

	private static String addMonths(String cycle, int months) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format.parse(cycle));
		calendar.add(Calendar.MONTH, months);
		return format.format(calendar.getTime());
	}

	/**
	 * The bills of the months to prepay (7005): per chosen fee from its start to its end cycle
	 * (realCalcMethod 1), or the fee and months of a discount rule (2). They are kept as prepay bills,
	 * so that paying names them like any bill.
	 */
	private static Object prepay(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		String houseId = p.get("houseId");
		house(s, user, houseId);
		JSONArray ranges = new JSONArray();
		if ("2".equals(p.get("realCalcMethod"))) {
			JSONObject rule = new JSONObject(p.getOrDefault("disInfo", "{}"));
			ranges.put(new JSONObject().put("feeItemTypeId", rule.optString("feeItemTypeId"))
					.put("startBillingCycle", rule.optString("ruleBeginCycleId")).put("endBillingCycle", rule.optString("ruleEndCycleId")));
		} else {
			ranges = new JSONArray(p.getOrDefault("realTimeCalc", "[]"));
		}
		Map<String, List<JSONObject>> cycles = new LinkedHashMap<>();
		for (int i = 0; i < ranges.length(); i++) {
			JSONObject range = ranges.getJSONObject(i);
			JSONObject fee = null;
			JSONArray fees = s.table("houseFees");
			for (int j = 0; j < fees.length(); j++) {
				if (fees.getJSONObject(j).optString("houseId").equals(houseId)
						&& fees.getJSONObject(j).optString("feeItemTypeId").equals(range.optString("feeItemTypeId"))) {
					fee = fees.getJSONObject(j);
				}
			}
			String end = range.optString("endBillingCycle");
			if (fee == null || end.isEmpty()) {
				throw new Failure("1", "缴费项目不存在");
			}
			for (String cycle = range.optString("startBillingCycle"); cycle.compareTo(end) <= 0; cycle = addMonths(cycle, 1)) {
				cycles.computeIfAbsent(cycle, c -> new ArrayList<>()).add(prepayBill(s, houseId, fee, cycle));
			}
		}
		return owed(s, houseId, cycles);
	}

	/** The kept prepay bill of a fee and month, made when first asked for. */
	private static JSONObject prepayBill(StandInServer s, String houseId, JSONObject fee, String cycle) throws Exception {
		JSONObject kept = keptPrepayBill(s, houseId, fee.optString("feeItemTypeId"), cycle);
		if (kept != null) {
			return kept;
		}
		JSONArray bills = s.table("bills");
		JSONObject bill = new JSONObject().put("acctItemId", "p" + (bills.length() + 1)).put("houseId", houseId)
				.put("billingCycle", cycle).put("feeItemTypeId", fee.optString("feeItemTypeId"))
				.put("feeItemTypeName", fee.optString("feeItemTypeName")).put("fee", fee.optString("monthlyFee"))
				.put("lfree", "0").put("prepay", true);
		bills.put(bill);
		return bill;
	}

	private static JSONObject keptPrepayBill(StandInServer s, String houseId, String feeItemTypeId, String cycle) throws Exception {
		JSONArray bills = s.table("bills");
		for (int i = 0; i < bills.length(); i++) {
			JSONObject bill = bills.getJSONObject(i);
			if (bill.optBoolean("prepay") && bill.optString("houseId").equals(houseId) && bill.optString("billingCycle").equals(cycle)
					&& bill.optString("feeItemTypeId").equals(feeItemTypeId)) {
				return bill;
			}
		}
		return null;
	}

	/** The house's payments of bills (7008). */
	private static Object payLogs(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		JSONObject house = house(s, user, p.get("houseId"));
		JSONArray logs = new JSONArray();
		for (JSONObject payment : paidPayments(s, p.get("houseId"))) {
			JSONObject method = s.find("billPayMethods", "payMethod", payment.optString("payMethod"));
			logs.put(new JSONObject().put("paySerialNbr", payment.optString("requestId"))
					.put("payMethod", payment.optInt("payMethod")).put("payMethodName", method == null ? "" : method.optString("name"))
					.put("payAmont", payment.optString("payAmount")).put("amount", payment.optString("payAmount"))
					.put("payDate", payment.optString("payDate")).put("transNo", payment.optString("requestId"))
					.put("address", house.optString("houseName")));
		}
		return new JSONObject().put("payLog", logs);
	}

	/** The cycles and fee items that one payment paid (7009). */
	private static Object payLogDetail(StandInServer s, Map<String, String> p, JSONObject user) throws Exception {
		house(s, user, p.get("houseId"));
		JSONObject payment = null;
		for (JSONObject paid : paidPayments(s, p.get("houseId"))) {
			if (paid.optString("requestId").equals(p.get("paySerialNbr"))) {
				payment = paid;
			}
		}
		if (payment == null) {
			throw new Failure("1", "缴费记录不存在");
		}
		List<String> ids = Arrays.asList(payment.optString("acctItemIds").split("-"));
		Map<String, List<JSONObject>> cycles = byCycle(s, p.get("houseId"), bill -> ids.contains(bill.optString("acctItemId")));
		JSONArray detail = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> cycle : cycles.entrySet()) {
			JSONArray items = new JSONArray();
			for (JSONObject bill : cycle.getValue()) {
				items.put(item(s, bill));
			}
			detail.put(new JSONObject().put("billingCycle", cycle.getKey()).put("feeAmount", text(total(cycle.getValue())))
					.put("billDetail", items));
		}
		return new JSONObject().put("detail", detail);
	}
}
