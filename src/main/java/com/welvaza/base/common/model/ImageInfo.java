package com.welvaza.base.common.model;

import java.io.Serializable;

/** The pictures a tapped picture belongs to (their addresses) and which of them it is. */
public class ImageInfo implements Serializable {
	public String[] imageUrls;
	public String[] paths;
	public int index;
	public int currentIndex;
}
