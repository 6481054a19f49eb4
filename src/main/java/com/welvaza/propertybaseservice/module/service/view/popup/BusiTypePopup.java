package com.welvaza.propertybaseservice.module.service.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvaza.propertybaseservice.module.service.adapter.ServiceSelectAdapter;
import com.welvaza.propertybaseservice.module.service.model.BusiType;

import java.util.List;

/**
 * The service's business types to choose from, the chosen one marked; a tap chooses and closes.
 */
public class BusiTypePopup extends PopupWindow {

    public interface BusiTypeSelectListener {
        void onSelected(BusiType item);
    }

    public BusiTypePopup(Activity activity, final BusiTypeSelectListener listener, final List<BusiType> types, String selectedId) {
        super(activity);
        ListView list = new ListView(activity);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setAdapter(new ServiceSelectAdapter(activity, types, selectedId));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSelected(types.get(position));
                dismiss();
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
