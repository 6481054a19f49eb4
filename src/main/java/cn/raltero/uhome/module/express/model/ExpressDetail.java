/*
 * Parses a parcel from the server's JSON; fromJson is the only builder, and every field is public.
 */
package cn.raltero.uhome.module.express.model;

import org.json.JSONObject;

/** 快递: a parcel to collect or one sent, as the server sends it. */
public class ExpressDetail {
	public int id;
	public String status;
	public String orderNumber;
	/** The pick-up code. */
	public String imei;
	public String boxNum;
	public String companyName;
	public String receiverName;
	public String senderName;
	public String telNum;
	public String address;
	public String time;
	/** What the pick-up QR code holds. */
	public String qrContent;

	public static ExpressDetail fromJson(JSONObject json) {
		ExpressDetail detail = new ExpressDetail();
		// Missing keys never leave nulls: optInt gives 0 and optString gives an empty string, so a
		// row without receiverName shows blank.
		detail.id = json.optInt("id");
		detail.status = json.optString("status");
		detail.orderNumber = json.optString("orderNumber");
		detail.imei = json.optString("imei");
		detail.boxNum = json.optString("boxNum");
		detail.companyName = json.optString("companyName");
		detail.receiverName = json.optString("receiverName");
		detail.senderName = json.optString("senderName");
		detail.telNum = json.optString("telNum");
		detail.address = json.optString("address");
		detail.time = json.optString("time");
		detail.qrContent = json.optString("qrContent");
		return detail;
	}
}
