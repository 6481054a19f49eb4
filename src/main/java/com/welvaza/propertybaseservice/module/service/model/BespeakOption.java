/*
 * Plain holder of one slot; TimeSlotPopup adds bespeakStart to the chosen day's start to tell
 * whether the slot has begun.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;

/** A reservation time slot (60008); bespeakStart and bespeakEnd are milliseconds after the day's start. */
public class BespeakOption implements Serializable {
	public String name;
	public String value;
	public long bespeakStart;
	public long bespeakEnd;
}
