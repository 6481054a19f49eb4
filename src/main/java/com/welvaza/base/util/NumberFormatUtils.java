/*
 * Converts amounts kept in fen to yuan text and counts to digit-grouped text, through static
 * methods that keep no state.
 */
package com.welvaza.base.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字格式化: sums of money kept in fen shown in yuan, counts with thousands separators.
 */
public class NumberFormatUtils {

    /**
     * "400" (fen) gives "4.00", "-2000" gives "-20.00"; what isn't a whole number is shown as it is.
     */
    public static String formatMoney(String fen) {
        try {
            // movePointLeft(2) divides by 100, and setScale(2) without a rounding mode throws
            // wherever more than two decimals would be needed, so "1.5" comes back unchanged; a
            // null input throws in trim and is returned as null.
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2).toPlainString();
        } catch (RuntimeException e) {
            return fen;
        }
    }

    /** 12345 gives "12,345". */
    public static String formatNumber(long number) {
        return new DecimalFormat("#,##0").format(number);
    }
}
