/*
 * Holds review scores per user and renders them either as a nested JSON document or as a short
 * display string. toJson walks each user and each of that user's score items, writing numbers as
 * strings, and then adds overall totals. Those totals come from the two private summing helpers,
 * which toDisplayText also uses, so both outputs agree on the totals.
 */
package com.jallatro.template.model.value;

import com.jallatro.template.model.score.ReviewUserScoreItem;
import com.jallatro.template.model.score.ScoreItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserScoreListValue implements JsonValue,DisplayableValue {

	public ArrayList<ReviewUserScoreItem> userScores;

	public double bonusScore = 0.0;

	public int rank = 0;

	@Override
	public String toJson() {
		try {
			JSONObject jitemObj = new JSONObject();
			JSONArray jusers = new JSONArray();

			if (userScores != null && userScores.size() > 0) {
				for (ReviewUserScoreItem item : userScores) {
					JSONObject juser = new JSONObject();
					juser.put("dealClass", Integer.toString(item.dealClass));
					juser.put("scoreOrderId", item.scoreOrderId);
					juser.put("totalItem", Integer.toString(item.totalItem));
					juser.put("totalScore", Double.toString(item.totalScore));
					juser.put("userId", item.userId);
					juser.put("userName", item.userName);

					JSONArray jitems = new JSONArray();
					if (item.scoreItems != null && item.scoreItems.size() > 0) {
						for (ScoreItem it : item.scoreItems) {
							JSONObject jit = new JSONObject();
							// Any non-positive detail id is written as "0", so a value of -3
							// becomes "0", the same as 0.
							if (it.scoreDetailId > 0)
								jit.put("scoreDetailId", Integer.toString(it.scoreDetailId));
							else
								jit.put("scoreDetailId", "0");
							jit.put("serviceScoreId", it.serviceScoreId);
							jit.put("score", Double.toString(it.score));
							jit.put("scoreType", it.scoreType);
							jit.put("catalogName", it.catalogName);
							jit.put("scoreName", it.scoreName);
							jit.put("unit", it.unit);
							jit.put("useCount", Double.toString(it.useCount));
							jit.put("scoreDesc", it.scoreDesc);
							jit.put("remark", it.remark);
							jit.put("revScore", Double.toString(it.revScore));
							jit.put("revUseCount", Double.toString(it.revUseCount));
							jitems.put(jit);
						}
					}

					juser.put("scoreItem", jitems);

					jusers.put(juser);
				}
			}

			// Totals cover all users: two users with totalScore 2.5 and 3.0 give "5.5".
			jitemObj.put("totalScore", Double.toString(sumScores()));
			jitemObj.put("totalItem", Integer.toString(sumItems()));
			jitemObj.put("userScores", jusers);
			return jitemObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only when a JSONException aborts the whole build, so callers can receive null.
		return null;
	}

	@Override
	public String toDisplayText() {
		if (userScores != null && userScores.size() > 0) {
			int items = sumItems();
			double scores = sumScores();
			// The total is shown only when at least one item was counted. For example, scores of
			// 7.26 format to "7.3 分" under the default locale.
			if (items > 0)
				return String.format("%.1f", scores) + " 分";
			else
				return "";
		}
		return "";
	}

	/**
	 * Adds totalScore over all users and returns 0 when the list is null or empty.
	 */
	private double sumScores() {
		double scores = 0;
		if (userScores != null && userScores.size() > 0) {
			for (ReviewUserScoreItem item : userScores) {
				scores += item.totalScore;
			}
		}

		return scores;
	}

	/**
	 * Adds totalItem over all users and returns 0 when the list is null or empty.
	 */
	private int sumItems() {
		int itemCount = 0;

		if (userScores != null && userScores.size() > 0) {
			for (ReviewUserScoreItem item : userScores) {
				itemCount += item.totalItem;
			}
		}

		return itemCount;
	}
}
