/*
 * Holds an advert read-only. The five-argument constructor is the one the manager uses; the
 * eight-argument one also sets status, display and position. The getters read these values back.
 */
package cn.raltero.uhome.module.advert.model;

/**
 * An advert: its picture (a path on the picture server; the image URL in full), its title, and
 * what a tap opens: a web page (url) or a screen of the app (link, an intent action), as its
 * type says; where it shows (its place's code), whether it is on (status "0") and whether it
 * was shown already (display 0: not yet).
 */
public class AdvertItem {
	private int type;
	/**
	 * The string fields start as empty text and status as "0", but the constructors overwrite them
	 * with whatever they are given, nulls included.
	 */
	private String title = "";
	private String picPath = "";
	private String url = "";
	private String link = "";
	private String status = "0";
	private int display;
	private int position;

	public AdvertItem(int type, String title, String picPath, String url, String link) {
		this.type = type;
		this.title = title;
		this.picPath = picPath;
		this.url = url;
		this.link = link;
	}

	public AdvertItem(int type, String title, String picPath, String url, String link, String status, int display, int position) {
		this(type, title, picPath, url, link);
		this.status = status;
		this.display = display;
		this.position = position;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getPicPath() {
		return picPath;
	}

	/**
	 * Returns the same field as getPicPath; no server address is added here.
	 */
	public String getImageUrl() {
		return picPath;
	}

	public String getUrl() {
		return url;
	}

	public String getLink() {
		return link;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Returns the same field as getStatus.
	 */
	public String getState() {
		return status;
	}

	public int getDisplay() {
		return display;
	}

	public int getPosition() {
		return position;
	}
}
