/*
 * Formats decimals for display through BigDecimal, so binary fractions don't leak into the text,
 * and does money arithmetic in whole cents.
 */
package cn.raltero.framework.util;

import java.math.BigDecimal;

/** Numbers as the screens show them. */
public class NumberUtils {

	/** At most two decimals, without trailing zeros: 12, 12.5, 12.35. */
	public static String format(double number) {
		BigDecimal value = BigDecimal.valueOf(number).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
		// Stripping can leave a negative scale, as 1200.00 becomes 1.2E+3; setScale(0) turns it
		// back into "1200".
		return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
	}

	public static String formatNumber(double number) {
		return format(number);
	}

	/** An amount in cents as yuan: 1250 gives "12.5". */
	public static String formatMoney(long cents) {
		return format(cents / 100d);
	}

	/** count times price, exactly, rounded to whole cents. */
	public static long multiply(double count, long price) {
		// BigDecimal.valueOf keeps the double's shortest text: 1.5 times 199 is exactly 298.5,
		// rounded half up to 299.
		return BigDecimal.valueOf(count).multiply(BigDecimal.valueOf(price))
				.setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
	}
}
