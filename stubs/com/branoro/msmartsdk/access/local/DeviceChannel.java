/*
 * Stand-in for the smart-device SDK's LAN channel to an appliance (the appliances and that part of
 * the SDK can't be had): it keeps the appliance's sn and id and its listeners; no appliance is on
 * the network of a phone that runs the app here, so a connect fails and nothing is received.
 */
package com.branoro.msmartsdk.access.local;

import android.os.Handler;
import android.os.Looper;

import com.branoro.msmartsdk.access.protocol.LanMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceChannel {
	public interface ConnectionListener {
		void onConnected(DeviceChannel channel);

		void onConnectFailed(DeviceChannel channel, int errorCode);

		void onDisconnected(DeviceChannel channel);
	}

	public interface MessageListener {
		void onMessage(DeviceChannel channel, LanMessage message);
	}

	/** The code of a connect that found no appliance. */
	public static final int NOT_FOUND = -101;

	private final String sn;
	private String deviceId;
	private String ip;
	private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
	private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();

	public DeviceChannel(String sn, String deviceId) {
		if (sn == null || sn.isEmpty() || deviceId == null || deviceId.isEmpty()) {
			throw new IllegalArgumentException("sn and id needed");
		}
		this.sn = sn;
		this.deviceId = deviceId;
	}

	public String getSn() {
		return sn;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getIp() {
		return ip;
	}

	/** Whether the channel connects again by itself after a loss: there is nothing to connect to. */
	public void setReconnect(boolean reconnect) {
	}

	/** Whether the appliance is reached on the LAN: none is. */
	public boolean isLocalAvailable() {
		return false;
	}

	public boolean isConnected() {
		return false;
	}

	/** No appliance answers at the address: the listeners hear that the connect failed. */
	public void connect(String ip, int port) {
		this.ip = ip;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (ConnectionListener listener : connectionListeners) {
					listener.onConnectFailed(DeviceChannel.this, NOT_FOUND);
				}
			}
		});
	}

	/** Sends a message to the appliance: nothing is sent without a connection (0). */
	public int send(LanMessage message) {
		return 0;
	}

	public void disconnect() {
	}

	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public void addMessageListener(MessageListener listener) {
		messageListeners.add(listener);
	}

	public void removeMessageListener(MessageListener listener) {
		messageListeners.remove(listener);
	}
}
