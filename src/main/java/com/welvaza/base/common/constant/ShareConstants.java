package com.welvaza.base.common.constant;

import cn.raltero.framework.request.RequestProcessor;

import com.welvaza.base.module.shareapp.request.ShareAppRequests;

/**
 * 分享相关常量: where shares are reported.
 */
public final class ShareConstants {

    /** The processor that takes the share reports (45001 share result, 45002 activity stats). */
    public static RequestProcessor getChannel() {
        return ShareAppRequests.getInstance();
    }
}
