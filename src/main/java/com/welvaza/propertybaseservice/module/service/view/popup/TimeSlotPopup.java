package com.welvaza.propertybaseservice.module.service.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.raltero.view.util.MessageUtils;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.adapter.ServiceOptionAdapter;
import com.welvaza.propertybaseservice.module.service.model.BespeakOption;

import java.util.ArrayList;

/**
 * The reservation's time slots of the chosen day, the chosen one marked. A slot whose start on
 * that day has passed can't be chosen.
 */
public class TimeSlotPopup extends PopupWindow {

    public interface TimeSlotSelectListener {
        void onSelected(BespeakOption item);
    }

    private final ListView list;

    private final TimeSlotSelectListener listener;

    private ArrayList<BespeakOption> slots = new ArrayList<BespeakOption>();

    private long dayMillis;

    public TimeSlotPopup(final Activity activity, TimeSlotSelectListener listener) {
        super(activity);
        this.listener = listener;
        list = new ListView(activity);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BespeakOption slot = slots.get(position);
                if (System.currentTimeMillis() > dayMillis + slot.bespeakStart) {
                    MessageUtils.showToast(activity, AppResources.string.order_time_picker_tip);
                    return;
                }
                TimeSlotPopup.this.listener.onSelected(slot);
                dismiss();
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setData(ArrayList<BespeakOption> slots, BespeakOption selected, long dayMillis) {
        this.slots = slots;
        this.dayMillis = dayMillis;
        list.setAdapter(new ServiceOptionAdapter(list.getContext(), slots, selected == null ? null : selected.value));
    }
}
