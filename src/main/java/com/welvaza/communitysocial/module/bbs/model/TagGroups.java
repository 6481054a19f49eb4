/*
 * Splits NamedValue tags into the available list and the selected list.
 */
package com.welvaza.communitysocial.module.bbs.model;

import java.util.List;

public class TagGroups {
    public List<NamedValue> available;
    public List<NamedValue> selected;
}
