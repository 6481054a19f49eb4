/*
 * Base popup whose content is a single white ListView that reports taps to the subclass's
 * onItemClick; the subclass sets the adapter.
 */
package com.welvaza.propertybaseservice.module.service.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A list over the bottom of the screen, the width of the screen; a tap is onItemClick.
 */
abstract class ListPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    protected final ListView list;

    ListPopup(Activity activity) {
        super(activity);
        list = new ListView(activity);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setOnItemClickListener(this);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the list takes touches and keys and the back key closes the popup.
        setFocusable(true);
        // A background drawable must be set for touches outside to dismiss the popup; colour 0
        // keeps it transparent.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
