/*
 * Stand-in for the smart-device SDK's TFTP transfer of a firmware file to the appliance that asked
 * for it (the appliances can't be had): no appliance takes the blocks, so it reports the file
 * missing (3) or the sending timed out (4).
 */
package com.branoro.msmartsdk.access.local;

import java.io.File;
import java.net.DatagramPacket;

public class TftpReceiver implements Runnable {
	public interface StatusListener {
		void onStatus(int state, int progress);
	}

	private final String filePath;
	private final StatusListener listener;

	public TftpReceiver(DatagramPacket request, String filePath, StatusListener listener) {
		this.filePath = filePath;
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.onStatus(new File(filePath).isFile() ? 4 : 3, 0);
	}
}
