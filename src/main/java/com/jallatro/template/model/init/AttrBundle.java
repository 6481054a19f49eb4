/*
 * Pairs a list of attribute id strings with a list of AttrItem objects.
 */
package com.jallatro.template.model.init;

import java.util.ArrayList;

public class AttrBundle
{
    public ArrayList<String> attrIds;

    public ArrayList<AttrItem> attrs;
}
