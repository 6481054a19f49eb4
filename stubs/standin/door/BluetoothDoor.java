/*
 * Stand-in for a community's Bluetooth door, a device that can't be had here. On the connection
 * the app opens to it (its serial port), it reads the app's command lines: "OPEN " with its own
 * device id opens it and is answered "OK", anything else "DENIED". Its id comes from the data
 * (the doors' deviceId).
 */
package standin.door;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class BluetoothDoor implements Runnable {
	private final String deviceId;
	private final InputStream fromApp;
	private final OutputStream toApp;
	private int opened;

	public BluetoothDoor(String deviceId, InputStream fromApp, OutputStream toApp) {
		this.deviceId = deviceId;
		this.fromApp = fromApp;
		this.toApp = toApp;
	}

	/** Serves the connection on a thread of its own. */
	public BluetoothDoor start() {
		Thread thread = new Thread(this, "bluetooth door " + deviceId);
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	/** How many times the door has opened. */
	public synchronized int opened() {
		return opened;
	}

	@Override
	public void run() {
		try {
			BufferedReader commands = new BufferedReader(new InputStreamReader(fromApp, StandardCharsets.US_ASCII));
			for (String command; (command = commands.readLine()) != null;) {
				boolean open = command.equals("OPEN " + deviceId);
				synchronized (this) {
					opened += open ? 1 : 0;
				}
				toApp.write((open ? "OK\n" : "DENIED\n").getBytes(StandardCharsets.US_ASCII));
				toApp.flush();
			}
		} catch (IOException e) {
			// the app closed the connection
		}
	}
}
