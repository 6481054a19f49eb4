/*
 * Stand-in for the smart-device SDK's appliance protocols (each appliance type's protocol, which
 * turns its status frames into values and commands into frames, can't be had): no type has a
 * protocol, so a frame gives no values and a command is not sent (-1).
 */
package com.branoro.msmartsdk.access.protocol;

import android.content.Context;

import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;

import java.util.Map;

public class ProtocolManager {
	private static final ProtocolManager INSTANCE = new ProtocolManager();

	public static ProtocolManager getInstance() {
		return INSTANCE;
	}

	/** Loads the types' protocols: there are none to load. */
	public void init(Context context) {
	}

	/** The values a status frame of this appliance type holds: none without its protocol. */
	public Map parseResponse(Map deviceData, String deviceType, String subType, byte[] body) {
		return null;
	}

	/** Sends values to an appliance: the message id, or -1 when not sent. */
	public int send(Map data, Map deviceData, String deviceType, String subType, String deviceId,
			MSmartDataCallback<byte[]> callback) {
		return -1;
	}

	/** Asks an appliance for its status: the message id, or -1 when not sent. */
	public int send(String deviceType, String subType, String deviceId, MSmartDataCallback<byte[]> callback) {
		return -1;
	}
}
