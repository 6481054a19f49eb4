/*
 * Lists an elevator's floors by name and reports the position the user taps. Positions match the
 * indexes of the floors list passed in, so the caller can look up the chosen floor in that same
 * list. A cancel button closes the dialog without calling the listener.
 */
package com.welvaza.hardware.module.access.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvaza.hardware.module.access.model.ElevatorGroup;

import java.util.List;

/**
 * 楼层选择对话框
 */
public class FloorPickerDialog extends AlertDialog {

    public interface FloorSelectListener {
        void onFloorSelected(int index);
    }

    public FloorPickerDialog(Context context, List<ElevatorGroup.ElevatorInfo.FloorInfo> floors,
            final FloorSelectListener listener) {
        super(context);
        setTitle("选择楼层");
        // One name per floor, in the list's order, so adapter position i is floors.get(i).
        String[] names = new String[floors.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = floors.get(i).getFloor();
        }
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closed first, so the listener can open the next dialog or screen without this
                // one still showing.
                dismiss();
                // Called without a null check, so a listener must always be given.
                listener.onFloorSelected(position);
            }
        });
        setView(list);
        // A null listener makes the cancel button only close the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
