/*
 * Shares the list images and the position index between two methods. show loads the current
 * picture and writes the counter, and onClick drops pictures. finish is overridden so that every
 * way out returns the list.
 */
package com.welvaza.base.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.weldabex.lib.ui.BaseActivity;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.view.customCreateImageLayout.EditableImageLayout.ImageInfo;
import com.welvaza.base.common.view.customCreateImageLayout.EditableImageLayout.ImageSource;
import com.welvaza.base.config.ApiConfig;

import java.util.ArrayList;

/**
 * The pictures of a post being written, one at a time from "index" of "image_list": the user may
 * drop the one shown; back hands the list, as it now is, to the caller under "image_list".
 */
public class PreviewImageListActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<ImageInfo> images;
	private int index;
	private ImageView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResource.Layout.preview_image_list);
		// A missing list is treated as empty, which makes show finish at once.
		images = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("image_list");
		if (images == null) {
			images = new ArrayList<ImageInfo>();
		}
		index = getIntent().getIntExtra("index", 0);
		preview = (ImageView) findViewById(AppResource.Id.preview_image);
		Button back = (Button) findViewById(AppResource.Id.LButton);
		back.setOnClickListener(this);
		Button delete = (Button) findViewById(AppResource.Id.RButton);
		delete.setVisibility(View.VISIBLE);
		delete.setText(AppResource.Str.delete);
		delete.setOnClickListener(this);
		show();
	}

	private void show() {
		if (images.isEmpty()) {
			finish();
			return;
		}
		// Clamps the position into the list, so an index past the end, or the last slot after a
		// removal, shows the last picture; for example, removing item 4 of 4 leaves index 3, which
		// clamps to 2.
		index = Math.min(Math.max(index, 0), images.size() - 1);
		ImageInfo info = images.get(index);
		// Server pictures get the base address with one leading slash dropped; local ones load
		// their uri as is.
		String uri = info.source == ImageSource.URL ? ApiConfig.baseUrl + info.uri.replaceFirst("^/", "") : info.uri;
		ImageLoader.load(this, preview, uri, AppResource.Drawable2.pic_default_260x390);
		((Button) findViewById(AppResource.Id.LButton)).setText((index + 1) + "/" + images.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AppResource.Id.LButton) {
			finish();
		} else if (v.getId() == AppResource.Id.RButton) {
			images.remove(index);
			show();
		}
	}

	@Override
	public void finish() {
		// RESULT_OK is set every time, including when the last picture was removed and an empty
		// list goes back.
		setResult(RESULT_OK, new Intent().putExtra("image_list", images));
		super.finish();
	}
}
