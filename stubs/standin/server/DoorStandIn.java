/*
 * Stand-in for a door that the app reaches over the network (the doors can't be had): it listens
 * for UDP on loopback, at the address its row in the data names ("127.0.0.1:0" takes a free port,
 * written back into the row, so that the app reads it from the door list). An open packet made
 * with the door's key (its ssid) answers "opok", any other "fail"; a row with "answers": false
 * stays silent, as a door out of reach.
 */
package standin.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

final class DoorStandIn implements Runnable {
	private final DatagramSocket socket;
	private final JSONObject door;

	private DoorStandIn(JSONObject door, int port) throws IOException {
		this.door = door;
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
	}

	/** A stand-in for each door of the data whose address is on loopback. */
	static void startAll(StandInServer server) throws Exception {
		JSONArray doors = server.table("doors");
		for (int i = 0; i < doors.length(); i++) {
			JSONObject door = doors.getJSONObject(i);
			String address = door.optString("doorIdStr");
			if (address.startsWith("127.0.0.1:")) {
				DoorStandIn standIn = new DoorStandIn(door, Integer.parseInt(address.substring(10)));
				door.put("doorIdStr", "127.0.0.1:" + standIn.socket.getLocalPort());
				server.onStop(standIn.socket);
				Thread thread = new Thread(standIn, "door " + door.optString("doorId"));
				thread.setDaemon(true);
				thread.start();
			}
		}
	}

	@Override
	public void run() {
		byte[] buffer = new byte[1024];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String asked = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				if (door.optBoolean("answers", true)) {
					byte[] answer = (asked.equals(openPacket(door.optString("ssid"))) ? "opok" : "fail")
							.getBytes(StandardCharsets.UTF_8);
					socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
				}
			}
		} catch (IOException e) {
			// closed when the server stops
		}
	}

	/** The packet that opens a door with this key. */
	private static String openPacket(String key) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update((key + "|YOUR_BLE_AUTH_KEY").getBytes(StandardCharsets.UTF_8));
			String first = "OPEN0001|" + hex(md5.digest());
			return "OPEN0001|" + hex(md5.digest(first.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
