/*
 * Reads every image path from the media store into paths before the list is built, then shows them
 * as a checkable list. The click listener caps the checks, and on confirm the checked positions
 * are gathered back into paths. Leaving by the left button finishes with no result set.
 */
package com.welvaza.base.common.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.ui.BaseActivity;

import com.welvaza.base.AppResource;

import java.util.ArrayList;

/**
 * 多选图片: the pictures on the device, newest first; the user checks up to "max_select_iv" of
 * them and the screen hands back their paths as "select_iv_list".
 */
public class SelectMorePhotoActivity extends BaseActivity implements View.OnClickListener {
    private final ArrayList<String> paths = new ArrayList<String>();
    private ListView listView;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.select_more_photo);
        // With no limit given, nine pictures may be checked.
        max = getIntent().getIntExtra("max_select_iv", 9);
        Button back = (Button) findViewById(AppResource.Id.LButton);
        back.setText(AppResource.Str.select_photo);
        back.setOnClickListener(this);
        findViewById(AppResource.Id.RButton).setOnClickListener(this);
        loadPictures();
        listView = (ListView) findViewById(AppResource.Id.photo_list);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has already toggled the item when this runs, so a new check that pushes
                // the count past max is undone; with max 9, the tenth check is removed at once and
                // the toast names the limit.
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > max) {
                    listView.setItemChecked(position, false);
                    showToast(getString(AppResource.Str.select_photo_max, max));
                }
            }
        });
    }

    private void loadPictures() {
        // Only the file path column is read, ordered by when each picture was added, newest first;
        // a null cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(0));
                }
            } finally {
                // Closed in finally, so a failure while reading does not leave the cursor open.
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResource.Id.RButton) {
            ArrayList<String> selected = new ArrayList<String>();
            // Positions line up with paths because the adapter shows that very list, in order.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < paths.size(); i++) {
                if (checked.get(i)) {
                    selected.add(paths.get(i));
                }
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_iv_list", selected));
        }
        finish();
    }
}
