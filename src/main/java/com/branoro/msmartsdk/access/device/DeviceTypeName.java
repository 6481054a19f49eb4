package com.branoro.msmartsdk.access.device;

import java.io.Serializable;

/**
 * <功能描述>设备类型名称
 * 
 */
public class DeviceTypeName implements Serializable {
	/**
	 * There is only the default constructor, so both fields are null until set.
	 */
	private String typeName;// 设备类型名称标识
	private String deviceType;// 设备类型或名称

	/***
	 * 获取设备类型名称标识
	 * @return 设备类型名称标识
	 */
	public String getTypeName() {
		return typeName;
	}

	/***
	 * 设置设备类型名称标识
	 * @param typeName 设备类型名称标识
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/***
	 * 获取设备类型或名称
	 * @return 设备类型或名称
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/***
	 * 设置设备类型或名称
	 * @param deviceType 设备类型或名称
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	public String toString() {
		// typeName is printed under the label deviceTypeName, which does not match the getter
		// name.
		return "DeviceTypeName{" +
				"deviceType='" + deviceType + '\'' +
				", deviceTypeName='" + typeName + '\'' +
				'}';
	}
}
