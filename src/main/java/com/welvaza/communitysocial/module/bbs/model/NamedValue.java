/*
 * Serializable holder of a name, a value and an id, all kept as strings.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.io.Serializable;

public class NamedValue implements Serializable {
    public String name;
    public String value;
    public String id;
}
