/*
 * Normalises amount text through BigDecimal and turns yyyyMM months into yyyy-MM.
 */
package com.welvaza.base.helper;

import android.text.TextUtils;

import java.math.BigDecimal;

/** Amounts and months as the bill screens show them. */
public class FormatUtils {

	/** An amount with two decimals; nothing or an unreadable amount shows as 0.00. */
	public static String formatAmount(String amount) {
		// Rounds HALF_UP: " 12.345 " is trimmed to 12.345 and shown as 12.35.
		return toAmount(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String sumAmounts(String first, String second) {
		// A missing or unreadable side counts as zero; nothing is rounded, so the sum keeps the
		// larger scale, e.g. 1.5 + 2.25 gives 3.75.
		return toAmount(first).add(toAmount(second)).toPlainString();
	}

	/** A month given as yyyyMM shows as yyyy-MM; any other text as it is. */
	public static String formatMonth(String month) {
		if (month != null && month.matches("\\d{6}")) {
			return month.substring(0, 4) + "-" + month.substring(4);
		}
		return month;
	}

	private static BigDecimal toAmount(String amount) {
		try {
			return TextUtils.isEmpty(amount) ? BigDecimal.ZERO : new BigDecimal(amount.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}
}
