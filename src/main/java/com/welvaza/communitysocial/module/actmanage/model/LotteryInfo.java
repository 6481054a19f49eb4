/*
 * Filled from a 44010 answer. Its prize and ranking lists are always set, and are empty when the
 * answer lacks them.
 */
package com.welvaza.communitysocial.module.actmanage.model;

import java.util.List;

/**
 * A lottery (44010): its kind (lotteryType "1" eggs, "2" a wheel), its prizes, how many drew
 * (joinNum), the user's free draws and all draws left (freeNum, totalNum), the points a paid draw
 * costs (costValue), the winners' news and rankings, and the picture of the thanks entry.
 */
public class LotteryInfo {
	public String lotteryType;
	public int joinNum;
	public int freeNum;
	public int totalNum;
	public int costValue;
	public String thanksImage;
	/**
	 * Each entry becomes a wheel sector once PrizeWheelHelper lays them out.
	 */
	public List<LotteryStatus> prizeList;
	public List<RankingItem> newsList;
	public List<RankingItem> rankingList;
}
