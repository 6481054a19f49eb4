/*
 * HelpPagerAdapter titles each page with typeName and passes typeId to the page's child fragment.
 */
package cn.raltero.uhome.module.bbs.model;

/** A kind of question neighbours ask (repairs, lost and found, ...). */
public class QuizType {
	public int typeId;
	public String typeName;
	public String icon;
}
