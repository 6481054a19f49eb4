/*
 * Lets a component bound to BLEService reach the service object itself, through getService.
 */
package cn.raltero.uhome.module.access.ui;

import android.os.Binder;

/** What BLEService hands the components bound to it: the service itself. */
class BinderImpl extends Binder {
	private final BLEService service;

	BinderImpl(BLEService service) {
		this.service = service;
	}

	BLEService getService() {
		return service;
	}
}
