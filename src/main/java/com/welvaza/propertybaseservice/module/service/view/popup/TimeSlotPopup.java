/*
 * A ListPopup over reservation slots, and setData must be called before it is shown. setData
 * supplies the slots, the current choice and the chosen day's start in milliseconds. A tap adds
 * the slot's start offset to that day and refuses the slot with a toast if that moment has passed;
 * otherwise it reports the slot and closes.
 */
package com.welvaza.propertybaseservice.module.service.view.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.raltero.view.util.MessageUtils;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.adapter.ServiceOptionAdapter;
import com.welvaza.propertybaseservice.module.service.model.BespeakOption;

import java.util.ArrayList;

/**
 * The reservation's time slots of the chosen day, the chosen one marked. A slot whose start on
 * that day has passed can't be chosen.
 */
public class TimeSlotPopup extends ListPopup {

    public interface TimeSlotSelectListener {
        void onSelected(BespeakOption item);
    }

    private final TimeSlotSelectListener listener;

    private ArrayList<BespeakOption> slots = new ArrayList<BespeakOption>();

    /**
     * Epoch milliseconds of the chosen day's start, the base to which a slot's bespeakStart offset
     * is added.
     */
    private long dayMillis;

    public TimeSlotPopup(Activity activity, TimeSlotSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setData(ArrayList<BespeakOption> slots, BespeakOption selected, long dayMillis) {
        this.slots = slots;
        this.dayMillis = dayMillis;
        // The chosen slot is marked by its value, and a null selection passes null.
        list.setAdapter(new ServiceOptionAdapter(list.getContext(), slots, selected == null ? null : selected.value));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BespeakOption slot = slots.get(position);
        // Example: a day start of 1,000,000 and a bespeakStart of 32,400,000 put the slot's start
        // at 33,400,000, refused once the clock is past it. Only the start is checked, so a slot
        // already running counts as passed.
        if (System.currentTimeMillis() > dayMillis + slot.bespeakStart) {
            MessageUtils.showToast(list.getContext(), AppResources.string.order_time_picker_tip);
            return;
        }
        listener.onSelected(slot);
        dismiss();
    }
}
