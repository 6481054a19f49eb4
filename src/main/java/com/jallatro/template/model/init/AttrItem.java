/*
 * Options nest through the options list and form a tree; because it is Serializable, the nested
 * items are serialised along with it.
 */
package com.jallatro.template.model.init;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An option of a choice field: its id, its text, whether it is selected, and its sub-options.
 */
public class AttrItem implements Serializable
{
    public String id;
    public String value;
    public boolean selected;
    public ArrayList<AttrItem> options;
}
