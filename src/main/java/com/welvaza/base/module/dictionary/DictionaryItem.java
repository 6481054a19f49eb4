/*
 * Mutable holder for one server dictionary entry; both visibility flags start at View.GONE, so no
 * entry shows as chosen until a list sets one to VISIBLE.
 */
package com.welvaza.base.module.dictionary;

/** One entry of a dictionary that the server keeps: its id, code, name and value. */
public class DictionaryItem {
    public int id;
    public String code;
    public String name;
    public String value;
    /** Whether a list shows this entry as the chosen one. */
    public int visibility = android.view.View.GONE;
    /** The same, for the lists with a submit button. */
    public int checkVisibility = android.view.View.GONE;
}
