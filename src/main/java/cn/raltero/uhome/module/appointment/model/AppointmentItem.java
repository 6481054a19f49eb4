/*
 * Plain data holder for one grid cell, which is either a service that can be booked or a booking
 * already made.
 */
package cn.raltero.uhome.module.appointment.model;

/**
 * A service that may be booked (key, name, the ids of its forms, joined by "," where it has
 * several) or a booking made (title, status, time). A blank item fills the grid: id -1, no key.
 */
public class AppointmentItem {
	/**
	 * -1 marks the blank filler item, which also has a null key.
	 */
	public int id = -1;
	public String key;
	public String name;
	public String typeIds;
	public String icon;
	public String title;
	public String status;
	public String time;
}
