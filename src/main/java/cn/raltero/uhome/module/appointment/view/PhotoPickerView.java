/*
 * Collects pictures picked through the create screen and shows each one as a thumbnail. It also
 * tracks their upload: photos holds every picked bitmap in order, and keys holds the server keys
 * returned so far, so the first keys.size() photos count as uploaded. getParamString sends only
 * keys already returned, so pending pictures are left out until onPhotoUploaded has been called
 * for each of them.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldabex.lib.util.BitmapUtil;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;
import cn.raltero.uhome.module.appointment.ui.AppointmentCreateActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures to add to the booking: each added one waits to be uploaded; the keys the uploads
 * answer are sent, joined by ",".
 */
public class PhotoPickerView extends FieldView implements View.OnClickListener {
	private LinearLayout thumbs;
	private final List<Bitmap> photos = new ArrayList<Bitmap>();
	/**
	 * Keys match photos by position: key i belongs to photo i, which holds only if uploads answer
	 * in the order getPhotoBytes produced the bytes.
	 */
	private final List<String> keys = new ArrayList<String>();

	public PhotoPickerView(Context context, AppointmentFormItem model) {
		super(context, model);
	}

	@Override
	public void buildContent(Context context, AppointmentFormItem model) {
		addTitle(context, model);
		thumbs = new LinearLayout(context);
		addView(thumbs);
		Button add = new Button(context);
		add.setText(R.string.appointment_add_photo);
		add.setOnClickListener(this);
		addView(add);
	}

	@Override
	public void onClick(View view) {
		// Picking is handed to the create screen, which receives this view so it can give the
		// picture back; under any other host the button does nothing.
		if (getContext() instanceof AppointmentCreateActivity) {
			((AppointmentCreateActivity) getContext()).pickPhoto(this);
		}
	}

	public void addPhoto(Bitmap photo) {
		photos.add(photo);
		ImageView thumb = new ImageView(getContext());
		// Thumbnails are square, with both sides set to itemHeight.
		thumb.setLayoutParams(new LinearLayout.LayoutParams(itemHeight, itemHeight));
		thumb.setImageBitmap(photo);
		thumbs.addView(thumb);
	}

	public boolean hasPendingPhotos() {
		return keys.size() < photos.size();
	}

	/** The pictures not uploaded yet, as bytes to send. */
	public ArrayList<byte[]> getPhotoBytes() {
		ArrayList<byte[]> bytes = new ArrayList<byte[]>();
		// Starts at keys.size(): with 3 photos and 1 key, only photos 1 and 2 are encoded.
		for (int i = keys.size(); i < photos.size(); i++) {
			bytes.add(BitmapUtil.toBytes(photos.get(i)));
		}
		return bytes;
	}

	/** An upload answered its key: true once every picture is uploaded. */
	public boolean onPhotoUploaded(String key) {
		keys.add(key);
		// Every call adds one key whatever its value, so a duplicate or empty key still counts as
		// one upload.
		return !hasPendingPhotos();
	}

	@Override
	public String getParamString() {
		return param(android.text.TextUtils.join(",", keys));
	}
}
