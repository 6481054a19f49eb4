/*
 * Groups AttrItem objects under a code and a name, with a required flag.
 */
package com.jallatro.template.model.init;

import java.util.ArrayList;

public class AttrGroup
{
    public String groupCode;

    public String groupName;
    
    public boolean required;

    public ArrayList<AttrItem> attrs;
}
