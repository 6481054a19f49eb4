/*
 * When run, finishes ReserveActivity, so the user goes back to the screen below it.
 */
package cn.raltero.uhome.module.lease.ui;

/** After the booking's message has been read: leaves the booking screen. */
class ReserveResultListener implements Runnable {
	private final ReserveActivity activity;

	ReserveResultListener(ReserveActivity activity, byte mode) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
