/*
 * Plain holder: the int tells what happened, the object carries the payload.
 */
package cn.raltero.uhome.notice;

/** A notice that one screen hands the others: its number tells what happened, its data to what. */
public class Notice {
	public int id;
	public Object data;
}
