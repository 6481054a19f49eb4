/*
 * Implements Serializable and carries no logic in its accessors. The setters cover what the form
 * sends: the id, name, price, detail and the pic paths. The image addresses, the offerer, the time
 * and related have getters only.
 */
package cn.raltero.uhome.module.exchange.model;

import java.io.Serializable;
import java.util.List;

/**
 * A thing a neighbour offers to swap or sell: its name, price and description, up to three
 * pictures (pic: the path kept on the picture server, image: its whole address), who offers it and
 * when, whether the user has asked for it (related 1) and, for one's own, who asked (userList).
 */
public class ExchangeDetail implements Serializable {
	private int id;
	private String name;
	/**
	 * Kept as a string, so the form sends it as typed and the lists show it unchanged.
	 */
	private String price;
	private String detail;
	/**
	 * pic1 to pic3 are what the form posts; a slot left unset is sent as an empty string.
	 */
	private String pic1;
	private String pic2;
	private String pic3;
	/**
	 * image1 to image3 have no setters here; the list rows read image1 for their picture.
	 */
	private String image1;
	private String image2;
	private String image3;
	private String userId;
	private String userName;
	private String userIcon;
	private String createTime;
	private int related;
	/**
	 * Marked transient, so it is not written when the object is serialised and comes back null
	 * afterwards. ExchangeService sets it in the detail action 5004.
	 */
	private transient List userList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/** The description, as the detail screens read it. */
	public String getInfo() {
		// Reads the same field as getDetail, so setDetail changes both.
		return detail;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getPic3() {
		return pic3;
	}

	public void setPic3(String pic3) {
		this.pic3 = pic3;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage2() {
		return image2;
	}

	public String getImage3() {
		return image3;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getRelated() {
		return related;
	}

	public List getUserList() {
		return userList;
	}

	public void setUserList(List userList) {
		this.userList = userList;
	}
}
