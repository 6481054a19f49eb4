/*
 * Pulls the resultStatus and memo values out of the raw payment answer by text search, then maps
 * the known status codes to fixed messages.
 */
package com.welvaza.base.helper;

/**
 * Alipay's answer to a payment, "resultStatus={9000};memo={...};result={...}": its status and the
 * message for the user.
 */
public class AlipayResult {
	private final String resultStatus;
	private final String memo;

	public AlipayResult(String raw) {
		resultStatus = field(raw, "resultStatus");
		memo = field(raw, "memo");
	}

	/**
	 * For "resultStatus={9000};memo={x}" and the name resultStatus, start moves past "={" to the 9
	 * and end stops at the next "}", giving "9000". A null input, a missing name or a missing "}"
	 * gives "".
	 */
	private static String field(String raw, String name) {
		if (raw == null) {
			return "";
		}
		int start = raw.indexOf(name + "={");
		if (start < 0) {
			return "";
		}
		start += name.length() + 2;
		int end = raw.indexOf("}", start);
		return end < 0 ? "" : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	/** The message for the status, else Alipay's own memo. */
	public String getResultMessage() {
		// Any other status, including "" when parsing failed, falls back to memo, which may itself
		// be "".
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "正在处理中";
		} else if ("4000".equals(resultStatus)) {
			return "订单支付失败";
		} else if ("6001".equals(resultStatus)) {
			return "用户中途取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		return memo;
	}
}
