/*
 * Hands a tag set to JPush, numbering each call with a growing sequence so that results can be
 * matched to their calls. setTags only forwards to saveTags.
 */
package com.welvaza.base.notice.util;

import cn.jpush.android.api.JPushInterface;
import cn.raltero.uhome.UHomeApp;

import java.util.HashSet;
import java.util.Set;

/**
 * 推送标签设置: hands the user's push tags to the push service, which then sends this device the
 * messages under those tags.
 */
public final class TagAliasHelper {
    /**
     * The sequence grows only inside the synchronized saveTags, so no two calls share a number.
     */
    private static int sequence;

    public static synchronized void saveTags(Set<String> tags) {
        // The set is copied before it is handed over, so later changes by the caller do not reach
        // the push call.
        JPushInterface.setTags(UHomeApp.getAppContext(), ++sequence, new HashSet<String>(tags));
    }

    public static void setTags(Set<String> tags) {
        saveTags(tags);
    }
}
