/*
 * Turns one JSON object into the notice holder WinnerRecordParser; that class's setter is
 * package-private, so it is filled here in the same package.
 */
package com.welvaza.base.module.owner.model;

import org.json.JSONObject;

/** Reads a notice's details from the server's answer. */
public class NoticeDetailsParser {
	/**
	 * optString gives "" for a missing key, so no getter of the result returns null.
	 */
	public static WinnerRecordParser parse(JSONObject data) {
		WinnerRecordParser details = new WinnerRecordParser();
		details.set(data.optString("title"), data.optString("content"), data.optString("imageUrl"),
				data.optString("status"), data.optString("recordId"), data.optString("relatedId"));
		return details;
	}
}
