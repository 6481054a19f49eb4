package com.raltero.view.calendar.numberpicker;

/**
 * The columns of a NumberPickerDialog that picks a number of a date.
 */
public enum EnumScrollType {
	/** The year alone. */
	YYYY
}
