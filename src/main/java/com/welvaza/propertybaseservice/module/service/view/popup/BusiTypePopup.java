/*
 * A ListPopup over business types. The constructor fills the inherited list with an adapter that
 * marks selectedId, and a tap reports the tapped type to the listener, then closes the popup.
 */
package com.welvaza.propertybaseservice.module.service.view.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.welvaza.propertybaseservice.module.service.adapter.ServiceSelectAdapter;
import com.welvaza.propertybaseservice.module.service.model.BusiType;

import java.util.List;

/**
 * The service's business types to choose from, the chosen one marked; a tap chooses and closes.
 */
public class BusiTypePopup extends ListPopup {

    public interface BusiTypeSelectListener {
        void onSelected(BusiType item);
    }

    private final BusiTypeSelectListener listener;

    private final List<BusiType> types;

    public BusiTypePopup(Activity activity, BusiTypeSelectListener listener, List<BusiType> types, String selectedId) {
        super(activity);
        this.listener = listener;
        // Kept as given, not copied; the adapter gets the same list, so list positions map
        // straight onto it.
        this.types = types;
        list.setAdapter(new ServiceSelectAdapter(activity, types, selectedId));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes types directly because the adapter was built from this same list;
        // the listener runs before dismiss.
        listener.onSelected(types.get(position));
        dismiss();
    }
}
