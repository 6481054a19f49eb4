/*
 * Filled from each 37014 entry's "code" and "label"; being Serializable, it can ride in an intent
 * extra.
 */
package com.welvaza.communitysocial.module.idle.model;

import java.io.Serializable;

/**
 * A kind of idle goods as the list's tabs show it: its label and the code the list is filtered by
 * (empty for all kinds).
 */
public class IdleCategory implements Serializable {
	public String code;
	public String label;
}
