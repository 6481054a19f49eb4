/*
 * Shows a door's name as the title and the door's opening content as a 400 by 400 QR code. If
 * encoding fails, the content is shown as text instead. A close button dismisses the dialog.
 */
package com.welvaza.hardware.module.access.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码开门对话框：门名和用于开门的二维码
 */
public class QrCodeDialog extends AlertDialog {

    private static final int SIZE = 400;

    public QrCodeDialog(Context context, String content, String doorName) {
        super(context);
        setTitle(doorName);
        ImageView image = new ImageView(context);
        // Gives screen readers the code's content, since the picture itself carries no text.
        image.setContentDescription(content);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.RGB_565);
            // Each module of the matrix is copied to one pixel: set modules black, the rest white.
            // The bitmap and matrix are both SIZE wide, so x and y stay in range.
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            image.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // Falls back to the raw content as a message, so the user still sees what the code
            // would hold.
            setMessage(content);
        }
        setView(image);
        setButton(BUTTON_POSITIVE, "关闭", (DialogInterface.OnClickListener) null);
    }
}
