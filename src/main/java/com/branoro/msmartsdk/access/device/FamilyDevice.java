package com.branoro.msmartsdk.access.device;

import java.io.Serializable;

/**
 * <功能描述>家庭设备
 *
 */
public class FamilyDevice implements Serializable {
	/**
	 * Activation is false until setActivated(true) is called.
	 */
	private boolean bActivated;// 设备激活状态
	private String deviceSN;// 唯一标识
	private String familyId;// 家庭ID

	public FamilyDevice() {

	}

	/**
	 * familyId comes first and deviceSn second. Both are Strings, so swapping them compiles
	 * without warning.
	 */
	public FamilyDevice(String familyId, String deviceSn) {
		this.familyId = familyId;
		this.deviceSN = deviceSn;
	}

	/**
	 * Get the deviceSN. *
	 *
	 * @return Returns the deviceSN.
	 */
	public String getDeviceSn() {
		// The accessor is spelled "Sn", while the field is deviceSN.
		return deviceSN;
	}

	/**
	 * Set the deviceSN. *
	 *
	 * @param deviceSN The deviceSN to set.
	 */
	public void setDeviceSn(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	/**
	 * Get the familyId. *
	 *
	 * @return Returns the familyId.
	 */
	public String getFamilyId() {
		return familyId;
	}

	/**
	 * Set the familyId. *
	 *
	 * @param familyId The familyId to set.
	 */
	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	/**
	 * Get the bActivated. *
	 *
	 * @return Returns the bActivated.
	 */
	public boolean isActivated() {
		return bActivated;
	}

	/**
	 * Set the bActivated. *
	 *
	 * @param bActivated The bActivated to set.
	 */
	public void setActivated(boolean bActivated) {
		this.bActivated = bActivated;
	}

	@Override
	public String toString() {
		return "FamilyDevice{" +
				"deviceSN='" + deviceSN + '\'' +
				", familyID='" + familyId + '\'' +
				", isActivated=" + bActivated +
				'}';
	}
}
