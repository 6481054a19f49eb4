/*
 * Turns the door connection's messages into the access screen's steps on the main looper. When the
 * connection reports state 3, it writes the open command through the activity. The door's reply,
 * or a failure, then ends the wait with a toast. targetId must already be set on the activity
 * before the connection is made.
 */
package cn.raltero.uhome.module.access.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.raltero.uhome.R;
import cn.raltero.uhome.util.ActivityHelper;

import java.nio.charset.Charset;

/**
 * The door connection's messages on the main thread: once connected the open command goes out
 * ("OPEN " and the door's id, a line); the door's answer ("OK" or a refusal) closes the waiting
 * dialog and is shown; a failed connection too.
 */
class ActivityHandler extends Handler {
	private static final Charset ASCII = Charset.forName("US-ASCII");
	private final AccessControlActivity activity;

	ActivityHandler(AccessControlActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case ChatService.MESSAGE_STATE_CHANGE:
			// State 3 is connected; the command goes only when ActivityHelper.takeCommand()
			// returns true, and other states send nothing.
			if (message.arg1 == 3 && ActivityHelper.takeCommand()) {
				activity.sendData(("OPEN " + activity.targetId + "\n").getBytes(ASCII));
			}
			break;
		case ChatService.MESSAGE_READ:
			// Only the first arg1 bytes are the reply; trimming drops the line end, so "OK\n"
			// counts as opened and anything else as refused.
			String answer = new String((byte[]) message.obj, 0, message.arg1, ASCII).trim();
			done(answer.equals("OK") ? R.string.access_opened : R.string.access_refused);
			break;
		case ChatService.MESSAGE_FAILED:
			done(R.string.access_connect_failed);
			break;
		}
	}

	private void done(int messageId) {
		// The dialog is checked for null before it is dismissed; the toast shows either way.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		activity.showToastById(messageId);
	}
}
