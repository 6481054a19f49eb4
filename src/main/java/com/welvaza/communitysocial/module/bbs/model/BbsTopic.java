/*
 * Plain holder; browseCount is a string, and type is the only int.
 */
package com.welvaza.communitysocial.module.bbs.model;

/**
 * A topic of the board's topic list.
 */
public class BbsTopic {
	public String title;
	public String label;
	public String imageUrl;
	public String browseCount;
	public int type;
}
