/*
 * Lays out count wheel sectors from the prizes and one shared thanks entry. prizes must not be
 * null.
 */
package com.welvaza.communitysocial.module.actmanage.util;

import com.welvaza.communitysocial.module.actmanage.model.LotteryStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel's sectors: the prizes, each followed by the thanks entry while there is room, the rest
 * filled with the thanks entry; at most count - 1 prizes, so that the thanks entry stays on it.
 */
public class PrizeWheelHelper {
	public static List<LotteryStatus> buildPrizeList(List<LotteryStatus> prizes, LotteryStatus thanks, int count) {
		List<LotteryStatus> wheel = new ArrayList<LotteryStatus>();
		// One sector is always held back so thanks appears at least once; a count of 0 or 1 places
		// no prizes.
		int prizeCount = Math.min(prizes.size(), count - 1);
		for (int i = 0; i < prizeCount; i++) {
			wheel.add(prizes.get(i));
			// A thanks follows a prize only if the sectors left exceed the prizes still to place.
			// Count 8 with 3 prizes gives p0 T p1 T p2 T T T, and count 4 with 5 prizes gives p0 T
			// p1 p2.
			if (count - wheel.size() > prizeCount - i - 1) {
				wheel.add(thanks);
			}
		}
		while (wheel.size() < count) {
			wheel.add(thanks);
		}
		return wheel;
	}
}
