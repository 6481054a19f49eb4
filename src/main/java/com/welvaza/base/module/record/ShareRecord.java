package com.welvaza.base.module.record;

import com.welvaza.base.module.share.ShareInfo;

/** The last share of the app's invitation, as ShareRecordStore keeps it. */
public class ShareRecord extends ShareInfo {
}
