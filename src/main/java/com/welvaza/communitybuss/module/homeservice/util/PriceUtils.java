/*
 * Turns an int amount in fen into text and hands it to formatMoney, so -150 shows as "-1.50".
 */
package com.welvaza.communitybuss.module.homeservice.util;

import com.welvaza.base.util.NumberFormatUtils;

/**
 * 价格格式化: a price in fen shown in yuan, e.g. 2050 gives "20.50".
 */
public class PriceUtils {

    public static String formatPrice(int fen) {
        return NumberFormatUtils.formatMoney(String.valueOf(fen));
    }
}
