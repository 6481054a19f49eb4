/*
 * Holds two BbsComment lists, one latest and one hot.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.util.List;

public class TopicGroups {
    public List<BbsComment> latest;
    public List<BbsComment> hot;
}
