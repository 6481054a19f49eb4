package cn.raltero.uhome.module.appointment.logic;

import cn.raltero.uhome.notice.NoticeSource;

/** The appointments' notices (100700: an appointment changed): the screens that show a red dot for them listen. */
public class AppointmentEventBus extends NoticeSource {
	private static AppointmentEventBus instance;

	public static synchronized AppointmentEventBus getInstance() {
		if (instance == null) {
			instance = new AppointmentEventBus();
		}
		return instance;
	}
}
