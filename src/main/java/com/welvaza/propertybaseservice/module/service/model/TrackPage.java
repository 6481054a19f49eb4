/*
 * Pairs one page's paginator with its order rows; MyServiceHistoryActivity copies the records into
 * its own list.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.util.ArrayList;

/** A page of the user's orders. */
public class TrackPage {
	public PageInfo pageInfo;
	public ArrayList<AppointmentRecord> records = new ArrayList<AppointmentRecord>();
}
