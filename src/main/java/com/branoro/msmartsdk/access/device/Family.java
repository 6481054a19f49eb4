package com.branoro.msmartsdk.access.device;

import java.io.Serializable;

/**
 * <功能描述> 家庭类
 *
 */
public class Family implements Serializable {

	private String familyAddress;// 家庭地址
	private String familyCoordinate;// 经纬度坐标
	/**
	 * The create time is a String with no format enforced here.
	 */
	private String familyCreateTime;// 家庭创建时间
	private String familyDescription;// 家庭描述
	private String familyId;
	private String familyName;// 家庭名称
	/**
	 * The member count is kept as a String, and nothing here parses or checks it.
	 */
	private String familyNumber;// 家庭成员数量

	public Family() {
	}

	/**
	 * Only the id is set here; every other field stays null.
	 */
	public Family(String familyId){
		this.familyId=familyId;
	}
	/**
	 * The parameter order differs from the field order. All parameters are Strings, so a swapped
	 * argument still compiles without warning.
	 */
	public Family(String familyId, String familyNumber, String familyName, String familyDescription,
			String familyAddress, String familyCoordinate, String familyCreateTime) {
		super();
		this.familyId = familyId;
		this.familyNumber = familyNumber;
		this.familyName = familyName;
		this.familyDescription = familyDescription;
		this.familyAddress = familyAddress;
		this.familyCoordinate = familyCoordinate;
		this.familyCreateTime = familyCreateTime;
	}

	/**
	 * Get the familyAddress. *
	 *
	 * @return Returns the familyAddress.
	 */
	public String getAddress() {
		// The accessors drop the "family" prefix: getAddress and setAddress read and write
		// familyAddress, and the same holds for the other fields.
		return familyAddress;
	}

	/**
	 * Set the familyAddress. *
	 *
	 * @param familyAddress The familyAddress to set.
	 */
	public void setAddress(String familyAddress) {
		this.familyAddress = familyAddress;
	}

	/**
	 * Get the familyCoordinate. *
	 *
	 * @return Returns the familyCoordinate.
	 */
	public String getCoordinate() {
		return familyCoordinate;
	}

	/**
	 * Set the familyCoordinate. *
	 *
	 * @param familyCoordinate The familyCoordinate to set.
	 */
	public void setCoordinate(String familyCoordinate) {
		this.familyCoordinate = familyCoordinate;
	}

	/**
	 * Get the familyCreateTime. *
	 *
	 * @return Returns the familyCreateTime.
	 */
	public String getCreateTime() {
		return familyCreateTime;
	}

	/**
	 * Set the familyCreateTime. *
	 *
	 * @param familyCreateTime The familyCreateTime to set.
	 */
	public void setCreateTime(String familyCreateTime) {
		this.familyCreateTime = familyCreateTime;
	}

	/**
	 * Get the familyDescription. *
	 *
	 * @return Returns the familyDescription.
	 */
	public String getDescription() {
		return familyDescription;
	}

	/**
	 * Set the familyDescription. *
	 *
	 * @param familyDescription The familyDescription to set.
	 */
	public void setDescription(String familyDescription) {
		this.familyDescription = familyDescription;
	}

	/**
	 * Get the familyId. *
	 *
	 * @return Returns the familyId.
	 */
	public String getId() {
		return familyId;
	}

	/**
	 * Set the familyId. *
	 *
	 * @param familyId The familyId to set.
	 */
	public void setId(String familyId) {
		this.familyId = familyId;
	}

	/**
	 * Get the familyName. *
	 *
	 * @return Returns the familyName.
	 */
	public String getName() {
		return familyName;
	}

	/**
	 * Set the familyName. *
	 *
	 * @param familyName The familyName to set.
	 */
	public void setName(String familyName) {
		this.familyName = familyName;
	}

	/**
	 * Get the familyNumber. *
	 *
	 * @return Returns the familyNumber.
	 */
	public String getNumber() {
		return familyNumber;
	}

	/**
	 * Set the familyNumber. *
	 *
	 * @param familyNumber The familyNumber to set.
	 */
	public void setNumber(String familyNumber) {
		this.familyNumber = familyNumber;
	}

	@Override
	public String toString() {
		// The id is printed under the label familyID.
		return "Family{" +
				"familyAddress='" + familyAddress + '\'' +
				", familyID='" + familyId + '\'' +
				", familyNumber='" + familyNumber + '\'' +
				", familyName='" + familyName + '\'' +
				", familyDescription='" + familyDescription + '\'' +
				", familyCoordinate='" + familyCoordinate + '\'' +
				", familyCreateTime='" + familyCreateTime + '\'' +
				'}';
	}
}
