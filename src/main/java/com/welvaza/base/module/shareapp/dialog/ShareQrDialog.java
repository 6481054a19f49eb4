/*
 * Shows one image: a QR code for the given address, sized from the screen width. A tap on the
 * image dismisses the dialog.
 */
package com.welvaza.base.module.shareapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.raltero.view.zxing.encode.QRCodeEncoder;

/** The invitation's address as a QR code for a neighbour to scan; a tap on it closes the dialog. */
public class ShareQrDialog extends Dialog {

	public ShareQrDialog(Context context, String url) {
		super(context);
		ImageView code = new ImageView(context);
		// Multiplying before dividing keeps the integer result to the pixel: a 1080-pixel-wide
		// screen gives 1080 * 2 / 3 = 720.
		int size = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		try {
			code.setImageBitmap(QRCodeEncoder.encodeBitmap(context, url, size));
		} catch (WriterException e) {
			// no code can be drawn for this address: the dialog stays empty
			e.printStackTrace();
		}
		code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(code);
	}
}
