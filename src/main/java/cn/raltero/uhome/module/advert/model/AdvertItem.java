package cn.raltero.uhome.module.advert.model;

/**
 * An advert: its picture (a path on the picture server; the image URL in full), its title, and
 * what a tap opens: a web page (url) or a screen of the app (link, an intent action), as its
 * type says.
 */
public class AdvertItem {
	private int type;
	private String title = "";
	private String picPath = "";
	private String url = "";
	private String link = "";

	public AdvertItem(int type, String title, String picPath, String url, String link) {
		this.type = type;
		this.title = title;
		this.picPath = picPath;
		this.url = url;
		this.link = link;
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

	public String getImageUrl() {
		return picPath;
	}

	public String getUrl() {
		return url;
	}

	public String getLink() {
		return link;
	}
}
