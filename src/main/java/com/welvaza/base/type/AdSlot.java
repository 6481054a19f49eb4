/*
 * Maps each ad placement to a decimal string key and an ad slot id, read through getKey and
 * getAdId.
 */
package com.welvaza.base.type;

/**
 * 广告位置
 *
 */
public enum AdSlot {
    AD_ID_SHARE("1", "YOUR_AD_SLOT_ID_1"),
    AD_ID_FREQUENTLY_DOOR("2", "YOUR_AD_SLOT_ID_2"),
    AD_ID_DOOR_LIST("3", "YOUR_AD_SLOT_ID_3"),
    AD_ID_PGC_DETAIL("4", "YOUR_AD_SLOT_ID_4"),

    /**
     * This entry reuses the first slot id, so it shares it with AD_ID_SHARE and a lookup by ad id
     * is not unique.
     */
    AD_ID_PGC_RECOMMEND("5", "YOUR_AD_SLOT_ID_1"),
    AD_ID_PGC_COMMENT("6", "YOUR_AD_SLOT_ID_5"),
    AD_ID_TOPIC_WORDS_JOIN("7", "YOUR_AD_SLOT_ID_6"),
    AD_ID_UGC_LIST_COMMENT("8", "YOUR_AD_SLOT_ID_7"),
    AD_ID_UGC_DETAIL_COMMENT("9", "YOUR_AD_SLOT_ID_8"),
    AD_ID_ACT_COMMENT_LIST_COMMENT("10", "YOUR_AD_SLOT_ID_9"),
    AD_ID_ACT_COMMENT_DETAIL_COMMENT("11", "YOUR_AD_SLOT_ID_10"),
    AD_ID_CHANNEL_DETAIL("12", "YOUR_AD_SLOT_ID_11"),
    ;

    String key;
    String adId;

    AdSlot(String key, String adId) {
        this.key = key;
        this.adId = adId;
    }

    public String getKey() {
        return key;
    }

    public String getAdId() {
        return adId;
    }

}
