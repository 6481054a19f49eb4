/*
 * Holds one door as the access service reads it from a server row: its id, name, type, and its
 * Bluetooth device name and id.
 */
package cn.raltero.uhome.module.access.model;

/**
 * 门禁: a door of the user's community. Type 1 opens through the server, type 2 over Bluetooth
 * (the device of that name and id), others are Bluetooth doors found by scanning nearby.
 */
public class AccessRecord {
	public int id;
	public String name;
	public int type;
	public String deviceName;
	public String deviceId;
}
