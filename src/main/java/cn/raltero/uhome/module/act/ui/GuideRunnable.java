/*
 * When run, it shows the page's popup window anchored at its release button, so both must exist by
 * then.
 */
package cn.raltero.uhome.module.act.ui;

/** Shows the first use's guide at the release button. */
class GuideRunnable implements Runnable {
	private final ActHomePage page;

	GuideRunnable(ActHomePage page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.popupWindow.show(page.releaseButton);
	}
}
