/*
 * Wraps a single ArrayList of name strings and has no behavior.
 */
package com.jallatro.template.model.init;

import java.util.ArrayList;

public class NameList
{
    public ArrayList<String> names;
}
