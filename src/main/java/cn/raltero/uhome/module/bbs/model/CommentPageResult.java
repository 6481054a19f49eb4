/*
 * Both lists start empty, and CommentApi replaces them with lists of CommentItems after it fills
 * the paging fields.
 */
package cn.raltero.uhome.module.bbs.model;

import java.util.ArrayList;
import java.util.List;

/** A page of an object's comments: the most praised ones and the page of the newest. */
public class CommentPageResult extends PageState {
	public List hotList = new ArrayList();
	public List newList = new ArrayList();
}
