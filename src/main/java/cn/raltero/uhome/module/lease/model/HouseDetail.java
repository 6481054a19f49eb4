/*
 * Holds one rental offer as the server sends it: fromJson fills every field, the edit screen
 * changes it through the setters, and toJson turns it back into the body of the publish or change
 * request. Lists and the detail screen only read it. getRentId, getPhone, getFace, getCommunity
 * and getPic1 to getPic5 return the same fields as other getters under second names. publishTime,
 * region, communityId, communityName, roomHall and houseType have no setters, so they keep what
 * fromJson read. Being Serializable, the whole object can go into an Intent or Bundle between
 * screens.
 */
package cn.raltero.uhome.module.lease.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 房源: a house offered for rent (its id is the offer's, houseId the user's house), as the server
 * sends it and the screens hand it on; the detail screen reads some values under other names.
 */
public class HouseDetail implements Serializable {
	/**
	 * The offer's id, 0 when none has been stored (a new object, or JSON without "id");
	 * ConfirmClickListener tests exactly this 0 to choose a new offer over a change.
	 */
	private int id;
	private int houseId;
	private int userId;
	/**
	 * A whole number that HouseListAdapter shows followed by 元/月, so 1500 reads "1500元/月".
	 */
	private int price;
	private String title;
	private String description;
	private String publishTime;
	private String region;
	/**
	 * Room, hall and toilet counts and the area stay as the server's text and are never parsed, so
	 * reading them cannot fail and screens show them unchanged.
	 */
	private String roomNum;
	private String hallNum;
	private String toiletNum;
	private String area;
	private String floor;
	private String orientation;
	private String communityId;
	private String communityName;
	private String address;
	private String contactName;
	private String contactTel;
	/**
	 * The five picture fields hold the server's paths; an address is built by putting
	 * ApiConfig.picUrl in front, as HouseListAdapter does with image1.
	 */
	private String image1;
	private String image2;
	private String image3;
	private String image4;
	private String image5;
	private String roomHall;
	private String houseType;

	/**
	 * Every key is read with an opt method, so a missing key gives 0 for the ints and "" for the
	 * texts instead of throwing, and an int sent as text such as "12" still reads as 12.
	 */
	public static HouseDetail fromJson(JSONObject json) {
		HouseDetail house = new HouseDetail();
		house.id = json.optInt("id");
		house.houseId = json.optInt("houseId");
		house.userId = json.optInt("userId");
		house.price = json.optInt("price");
		house.title = json.optString("title");
		house.description = json.optString("description");
		house.publishTime = json.optString("publishTime");
		house.region = json.optString("region");
		house.roomNum = json.optString("roomNum");
		house.hallNum = json.optString("hallNum");
		house.toiletNum = json.optString("toiletNum");
		house.area = json.optString("area");
		house.floor = json.optString("floor");
		house.orientation = json.optString("orientation");
		house.communityId = json.optString("communityId");
		house.communityName = json.optString("communityName");
		house.address = json.optString("address");
		house.contactName = json.optString("contactName");
		house.contactTel = json.optString("contactTel");
		house.image1 = json.optString("image1");
		house.image2 = json.optString("image2");
		house.image3 = json.optString("image3");
		house.image4 = json.optString("image4");
		house.image5 = json.optString("image5");
		house.roomHall = json.optString("roomHall");
		house.houseType = json.optString("houseType");
		return house;
	}

	/** The values sent to publish or change the offer. */
	public JSONObject toJson() throws Exception {
		// Writes the keys fromJson reads except roomHall and houseType, which are never sent.
		// JSONObject.put drops the key when a text field is null, so such a field is left out of
		// the body.
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("houseId", houseId);
		json.put("userId", userId);
		json.put("price", price);
		json.put("title", title);
		json.put("description", description);
		json.put("publishTime", publishTime);
		json.put("region", region);
		json.put("roomNum", roomNum);
		json.put("hallNum", hallNum);
		json.put("toiletNum", toiletNum);
		json.put("area", area);
		json.put("floor", floor);
		json.put("orientation", orientation);
		json.put("communityId", communityId);
		json.put("communityName", communityName);
		json.put("address", address);
		json.put("contactName", contactName);
		json.put("contactTel", contactTel);
		json.put("image1", image1);
		json.put("image2", image2);
		json.put("image3", image3);
		json.put("image4", image4);
		json.put("image5", image5);
		return json;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHouseId() {
		return houseId;
	}

	public void setHouseId(int houseId) {
		this.houseId = houseId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getRegion() {
		return region;
	}

	public String getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}

	public String getHallNum() {
		return hallNum;
	}

	public void setHallNum(String hallNum) {
		this.hallNum = hallNum;
	}

	public String getToiletNum() {
		return toiletNum;
	}

	public void setToiletNum(String toiletNum) {
		this.toiletNum = toiletNum;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getCommunityId() {
		return communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getImage3() {
		return image3;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public String getImage4() {
		return image4;
	}

	public void setImage4(String image4) {
		this.image4 = image4;
	}

	public String getImage5() {
		return image5;
	}

	public void setImage5(String image5) {
		this.image5 = image5;
	}

	/**
	 * getRentId to getPic5 return id, contactTel, orientation, communityName and image1 to image5:
	 * the same values as the ordinary getters under the names the detail screen reads.
	 */
	public int getRentId() {
		return id;
	}

	public String getPhone() {
		return contactTel;
	}

	public String getFace() {
		return orientation;
	}

	public String getCommunity() {
		return communityName;
	}

	public String getPic1() {
		return image1;
	}

	public String getPic2() {
		return image2;
	}

	public String getPic3() {
		return image3;
	}

	public String getPic4() {
		return image4;
	}

	public String getPic5() {
		return image5;
	}

	/** The rooms and halls in words, as the server writes them. */
	public String getRoomHall() {
		return roomHall;
	}

	public String getHouseType() {
		return houseType;
	}
}
