/*
 * Holds a list of string tags with readable and writable flags, and has no logic.
 */
package com.jallatro.template.model.init;

import java.util.ArrayList;

public class AccessConfig
{
    public ArrayList<String> tags;

    public boolean readable;

    public boolean writable;
}
