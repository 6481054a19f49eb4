/*
 * Runs one Bluetooth socket connection at a time. connect closes any old socket, then a new thread
 * opens the socket, stores it with its output stream under the instance's lock, and reads replies
 * until the stream ends or fails. Every state and socket change is synchronized on the instance
 * and reported to the handler. The handler therefore gets messages from both the caller's thread
 * and the connection thread.
 */
package cn.raltero.uhome.module.access.ui;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The Bluetooth connection to a door, over a serial port (RFCOMM) socket. Its state is 0 none, 1
 * ready, 2 connecting, 3 connected; it tells the handler each change (message 1, arg1 the state),
 * each answer the door sends (message 2, arg1 its length, obj its bytes) and a connection that
 * failed or was lost (message 5).
 */
class ChatService {
	static final int MESSAGE_STATE_CHANGE = 1;
	static final int MESSAGE_READ = 2;
	static final int MESSAGE_FAILED = 5;
	static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Handler handler;
	private int state;
	private BluetoothSocket socket;
	private OutputStream out;

	ChatService(Handler handler) {
		this.handler = handler;
	}

	synchronized int getState() {
		return state;
	}

	private synchronized void setState(int state) {
		this.state = state;
		// A message goes out on every call, even when the state is unchanged; for example, start
		// after start sends state 1 twice.
		handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/** Ready to connect. */
	synchronized void start() {
		close();
		setState(1);
	}

	synchronized void stop() {
		close();
		setState(0);
	}

	/** Connects to the door on a thread of its own, then reads its answers there. */
	synchronized void connect(final BluetoothDevice device) {
		// Closing first drops any socket already open before the new attempt begins.
		close();
		setState(2);
		new Thread("door connection") {
			@Override
			public void run() {
				BluetoothSocket connecting = null;
				try {
					connecting = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
					connecting.connect();
					InputStream in;
					// The socket and stream are stored under the lock, so write and close never
					// see a half-set connection; state 3 is reported only after the streams are
					// taken.
					synchronized (ChatService.this) {
						socket = connecting;
						out = connecting.getOutputStream();
						in = connecting.getInputStream();
						setState(3);
					}
					byte[] buffer = new byte[1024];
					// The loop ends without a failure message when read returns -1 at the end of
					// the stream. Each chunk is copied, so the next read can't overwrite bytes the
					// handler still holds. A reply longer than 1024 bytes arrives as several
					// messages.
					for (int n; (n = in.read(buffer)) > 0;) {
						byte[] answer = new byte[n];
						System.arraycopy(buffer, 0, answer, 0, n);
						handler.obtainMessage(MESSAGE_READ, n, -1, answer).sendToTarget();
					}
				} catch (IOException e) {
					boolean mine;
					synchronized (ChatService.this) {
						// A failure counts as this thread's only if the stored socket is still its
						// own or none is stored.
						mine = socket == null || socket == connecting;
					}
					// stop holds the lock while it closes the socket and sets state 0, so a read
					// broken by stop sees 0 here and stays silent.
					if (mine && ChatService.this.getState() != 0) {
						handler.obtainMessage(MESSAGE_FAILED).sendToTarget();
						stop();
					}
				}
			}
		}.start();
	}

	synchronized void write(byte[] data) {
		try {
			// out is set only once the connection is made; a failed write is reported to the
			// handler rather than thrown.
			out.write(data);
			out.flush();
		} catch (IOException e) {
			handler.obtainMessage(MESSAGE_FAILED).sendToTarget();
		}
	}

	/**
	 * Called only from synchronized methods; it leaves the state alone, so each caller sets the
	 * next state itself.
	 */
	private void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
			socket = null;
			out = null;
		}
	}
}
