/*
 * The stand-in backend's wallet paths (see StandInServer): a user's coins, summed from the coin
 * records, and the records of the user's small cash.
 */
package standin.server;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Failure;

final class WalletRoutes {

	static void register(StandInServer server) {
		server.route("uhomecp-app/wallet/balance", false, (s, p, u) -> {
			if (!u.optString("userId").equals(p.get("userId"))) {
				throw new Failure("1", "只能查看自己的钱包");
			}
			return balance(s.table("coinRecords"), u.optString("userId"), LocalDate.now());
		});
		server.route("uhomecp-app/wallet/cashRecords", false, (s, p, u) -> {
			JSONArray records = new JSONArray();
			JSONArray all = s.table("cashRecords");
			for (int i = all.length() - 1; i >= 0; i--) {
				if (u.optString("userId").equals(all.getJSONObject(i).optString("userId"))) {
					records.put(all.getJSONObject(i));
				}
			}
			return records;
		});
	}

	/** All the user's coins, and those that came in today and yesterday (createTime yyyy-MM-dd ...). */
	private static JSONObject balance(JSONArray coinRecords, String userId, LocalDate today) throws Exception {
		long total = 0, todayCount = 0, yesterdayCount = 0;
		for (int i = 0; i < coinRecords.length(); i++) {
			JSONObject record = coinRecords.getJSONObject(i);
			if (!userId.equals(record.optString("userId"))) {
				continue;
			}
			long amount = record.optLong("amount");
			total += amount;
			String day = record.optString("createTime");
			if (amount > 0 && day.startsWith(today.toString())) {
				todayCount += amount;
			} else if (amount > 0 && day.startsWith(today.minusDays(1).toString())) {
				yesterdayCount += amount;
			}
		}
		return new JSONObject().put("total", total).put("todayCount", todayCount).put("yesterdayCount", yesterdayCount);
	}
}
