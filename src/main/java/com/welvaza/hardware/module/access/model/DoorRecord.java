/*
 * A plain holder for one door record: a type, a URL and an integer flag.
 */
package com.welvaza.hardware.module.access.model;

public class DoorRecord {
    public String type;

    public String url;

    public int flag;
}
