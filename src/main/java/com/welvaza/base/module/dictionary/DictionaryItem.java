package com.welvaza.base.module.dictionary;

/** One entry of a dictionary that the server keeps: its id, code, name and value. */
public class DictionaryItem {
    public int id;
    public String code;
    public String name;
    public String value;
    /** Whether a list shows the item ticked (View.VISIBLE or View.GONE). */
    public int visibility;
}
