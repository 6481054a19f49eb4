package com.branoro.msmartsdk.access.device;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * <功能描述>家电设备
 *
 */
public class Device implements Serializable {
	private String id;// 设备唯一标识
	private String protocolVersion;// 对应协议中的数据版本号
	private String name;// 设备别名
	private String sn;// 设备唯一标识
	private String ssid;
	private String type;// 设备类型标识
	private String subtype;// 设备子账号标识
	private String description;

	/**
	 * Both online flags are false until set, and they are independent of each other.
	 */
	private boolean lanOnline;
	private boolean wanOnline;

	public Device() {
	}

	/**
	 * The type is stored as given here and does not get the "0x" prefix that setType adds.
	 */
	public Device(String sn, String id, String name, String ssid, String type, String subtype, String protocolVersion) {
		this.sn = sn;
		this.id = id;
		this.name = name;
		this.ssid = ssid;
		this.type = type;
		this.subtype = subtype;
		this.protocolVersion = protocolVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 获取设备唯一标识
	 * @return 设备唯一标识
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置设备唯一标识
	 * @param id 设备唯一标识
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取设备名称
	 * @return 设备名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置设备名称
	 * @param name 设备名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取设备协议版本号
	 * @return 设备协议版本号
	 */
	public String getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * 设置设备协议版本号
	 * @param protocolVersion 设备协议版本号
	 */
	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	/**
	 * 获取设备唯一标示号
	 * @return 设备唯一标示号
	 */
	public String getSn() {
		return sn;
	}

	/**
	 * 设置设备唯一标示号
	 * @param sn 设备唯一标示号
	 */
	public void setSn(String sn) {
		this.sn = sn;
	}

	/**
	 * 获取设备SSID
	 * @return 设备SSID
	 */
	public String getSsid() {
		return ssid;
	}

	/**
	 * 设置设备SSID
	 * @param ssid 设备SSID
	 */
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/**
	 * 获取设备子账号标识
	 * @return 设备子账号标识
	 */
	public String getSubtype() {
		return subtype;
	}

	/**
	 * 设置设备子账号标识
	 * @param subtype 设备子账号标识
	 */
	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	/**
	 * 获取设备类型标识
	 * @return 设备类型标识
	 */
	public String getType() {
		return type;
	}

	// 两位的类型标识加上0x前缀返回
	public String getTypeWithPrefix() {
		// Prefixes only a two-character type, e.g. "AB" gives "0xAB". A type already prefixed by
		// setType is four characters long, so it is returned unchanged and never gets a second
		// prefix.
		if(!TextUtils.isEmpty(type) && type.length()==2)
			return "0x"+type;
		return type;
	}

	/**
	 * 设置设备类型标识
	 * @param type 设备类型标识
	 */
	public void setType(String type) {
		// A two-character type is stored as "0x" plus the type. Null, empty and any other length
		// are stored as given, so passing "0xAB" stays "0xAB".
		if(!TextUtils.isEmpty(type) && type.length()==2)
			this.type = "0x"+type;
		else
			this.type = type;
	}

	/**
	 * 获取设备局域网在线状态
	 * @return true为在线，false为离线
	 */
	public boolean isLanOnline() {
		return lanOnline;
	}

	/**
	 * 设置设备局域网在线状态
	 * @param lanOnline true为在线，false为离线
	 */
	public void setLanOnline(boolean lanOnline) {
		this.lanOnline = lanOnline;
	}

	/**
	 * 获取设备广域网在线状态
	 * @return true为在线，false为离线
	 */
	public boolean isWanOnline() {
		return wanOnline;
	}

	/**
	 * 设置设备广域网在线状态
	 * @param wanOnline true为在线，false为离线
	 */
	public void setWanOnline(boolean wanOnline) {
		this.wanOnline = wanOnline;
	}

	@Override
	public String toString() {
		// The type, subtype and protocol version are printed without quotes.
		return "Device{" +
				"deviceDescription='" + description + '\'' +
				", deviceSN='" + sn + '\'' +
				", deviceID='" + id + '\'' +
				", deviceName='" + name + '\'' +
				", deviceSSID='" + ssid + '\'' +
				", deviceType=" + type +
				", deviceSubtype=" + subtype +
				", deviceProtocolVersion=" + protocolVersion +
				", isLanOnline=" + lanOnline +
				", isWanOnline=" + wanOnline +
				'}';
	}
}
