package com.raltero.view.calendar.numberpicker;

/**
 * The columns of a DateTimePickerDialog.
 */
public enum DateTimePickerMode {
	/** Year, month and day. */
	YYYYMMDD,
	/** Year, month, day, hour and minute: the mode when none is given. */
	YYYYMMDDHHMM
}
