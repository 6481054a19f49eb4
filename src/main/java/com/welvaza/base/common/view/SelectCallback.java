/*
 * Both arguments are plain Objects, so the receiver must know which types its popup passes.
 */
package com.welvaza.base.common.view;

/** Hears what was chosen in a selection popup: the text to show and the chosen ids. */
public interface SelectCallback {
    void onSelected(Object value, Object tag);
}
