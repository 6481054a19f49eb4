/*
 * Reuses the parent adapter unchanged and only takes its image loader from the hosting sub-list
 * screen.
 */
package cn.raltero.uhome.module.appointment.ui;

import android.content.Context;

import cn.raltero.uhome.module.appointment.adapter.AppointmentAdapter;

import java.util.List;

/** The services of a category, shown as the services' grid shows them, with the screen's icons. */
class AppointmentSubAdapter extends AppointmentAdapter {
	/**
	 * The loader is read once, here at construction.
	 */
	AppointmentSubAdapter(Context context, AppointmentSubListActivity host, List items) {
		super(context, host.getImageLoader(), items);
	}
}
