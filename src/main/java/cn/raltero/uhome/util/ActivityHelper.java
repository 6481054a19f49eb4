/*
 * A global once-per-attempt flag: reset clears it, and takeCommand returns true to exactly one
 * caller until the next reset.
 */
package cn.raltero.uhome.util;

/**
 * The state of one attempt to open a Bluetooth door: whether the open command has gone out on the
 * connection. reset() starts a new attempt.
 */
public class ActivityHelper {
	private static boolean commandSent;

	public static synchronized void reset() {
		commandSent = false;
	}

	/** True the first time in an attempt: the command is to be sent now. */
	public static synchronized boolean takeCommand() {
		// The test and the set happen under the class lock, so two threads can't both see false.
		if (commandSent) {
			return false;
		}
		commandSent = true;
		return true;
	}
}
