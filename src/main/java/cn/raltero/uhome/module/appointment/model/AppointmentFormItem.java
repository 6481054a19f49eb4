/*
 * Plain data holder for one form field, filled from the server's answer and read by the field
 * views when they build themselves and check their input.
 */
package cn.raltero.uhome.module.appointment.model;

/**
 * A field of a booking's form as the server sends it: its type (text, textarea, radio, checkbox,
 * date, datetime, photo, photoread, label, statustext, protocol, evaluate, ...), the parameter
 * it is sent under, its title and value; values holds its choices (DictItem) or, for photoread,
 * its pictures' paths (String[]).
 */
public class AppointmentFormItem {
	public String type;
	public String paramName;
	public String title;
	public String value;
	public boolean visible;
	public boolean editable;
	public boolean required;
	/**
	 * Untyped: choice views cast it to List<DictItem>, and a null leaves such a field with no
	 * choices.
	 */
	public Object values;
}
