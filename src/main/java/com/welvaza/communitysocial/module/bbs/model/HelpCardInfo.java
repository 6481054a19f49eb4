/*
 * Serializable help card: tag, title, content, contact name and phone, and image URL.
 * HelpCardSharePopup displays it.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.io.Serializable;

public class HelpCardInfo implements Serializable {
    public String tag;
    public String title;
    public String content;
    public String contactName;
    public String contactPhone;
    public String imageUrl;
}
