/*
 * Groups an author's UserInfo with their pictorials and a list of recommended pictorials.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.util.List;

public class PictorialGroup {
    public UserInfo author;
    public List<PictorialInfo> pictorials;
    public List<PictorialInfo> recommended;
}
