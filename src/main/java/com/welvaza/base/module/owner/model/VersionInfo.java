/*
 * Serializable holder with public fields and no behaviour: an id, level, total and size, a name
 * and tag, a validity flag, an address and a phone.
 */
package com.welvaza.base.module.owner.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public int id;

    public int level;

    public int total;

    public int size;

    public String name;

    public String tag;

    public boolean valid;

    public String address;

    public String phone;
}
