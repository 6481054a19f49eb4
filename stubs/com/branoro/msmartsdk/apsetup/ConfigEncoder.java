/*
 * Stand-in for the smart-device SDK's encoding of the link key an appliance is set up with (the
 * appliances' encoding can't be had): the key is the Wi-Fi password as it is.
 */
package com.branoro.msmartsdk.apsetup;

public class ConfigEncoder {
	private static final ConfigEncoder INSTANCE = new ConfigEncoder();

	public static ConfigEncoder getInstance() {
		return INSTANCE;
	}

	public String encode(String bssid, String password) {
		return password;
	}
}
