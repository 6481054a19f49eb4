package com.raltero.view.calendar.numberpicker;

/**
 * The columns of a NumberPickerDialog that picks a date.
 */
public enum DateFormatType {
	/** Year, month and day. */
	YYYYMMDD
}
