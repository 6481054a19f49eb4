/*
 * Lists seven topic text colour resource ids in fixed order and returns one by its position.
 */
package com.welvaza.communitysocial.util;

import com.welvaza.communitysocial.CommunitySocialR;

public class TopicTextIds {

	public static final int [] topicTextIds=new int[]{
        CommunitySocialR.ColorRes.topic_text_item01,
        CommunitySocialR.ColorRes.topic_text_item02,
        CommunitySocialR.ColorRes.topic_text_item03,
        CommunitySocialR.ColorRes.topic_text_item04,
        CommunitySocialR.ColorRes.topic_text_item05,
        CommunitySocialR.ColorRes.topic_text_item06,
        CommunitySocialR.ColorRes.topic_text_item07
    };
	
	public static int getTopicTextId(int whichBgf){
	    // The index is used directly. Valid values run from 0 to 6, and any other value throws
	    // ArrayIndexOutOfBoundsException.
	    return topicTextIds[whichBgf];
	}

}
