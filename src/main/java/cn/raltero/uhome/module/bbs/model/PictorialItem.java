/*
 * Holds one pictorial row as filled from the server's reply.
 */
package cn.raltero.uhome.module.bbs.model;

/** A pictorial of the community: its title, cover picture and counts. */
public class PictorialItem {
	public int id;
	public String title;
	public String image;
	public String createTime;
	public int commentCount;
	public int browseCount;
}
