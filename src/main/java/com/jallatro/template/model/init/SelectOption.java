/*
 * One choice with a value, a display label and a selected flag.
 */
package com.jallatro.template.model.init;

public class SelectOption
{
    public String value;
    
    public String label;
    
    public boolean selected;
}
