package com.welvaza.base.module.owner.model;

/**
 * @Fuction:ItemDetail
 */
public class ItemDetail {

	/** item 编号 **/
	public int id;

	/** item 标题  **/
	public String title;

	/** item 状态 **/
	public int status;

	/** item 内容 **/
	public String content;

}
