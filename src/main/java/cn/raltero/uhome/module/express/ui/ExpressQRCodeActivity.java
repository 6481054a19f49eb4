/*
 * Renders the string passed in the content extra as a 500 by 500 QR code bitmap and shows it; an
 * empty string closes the screen with a toast. Any click finishes the activity, and only the back
 * button has this listener.
 */
package cn.raltero.uhome.module.express.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维码展示页面
 *
 */
public class ExpressQRCodeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_qrcode);
		Button backButton = (Button) findViewById(R.id.LButton);
		backButton.setText(R.string.express_qr_title);
		backButton.setOnClickListener(this);
		ImageView cImageView = (ImageView) findViewById(R.id.qrCode);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String content = extras.getString("content");//二维码内容
		try {
			if (!StringUtil.isEmpty(content)){
				Hashtable hst = new Hashtable();
				hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); 
				MultiFormatWriter encoder = new MultiFormatWriter();
				BitMatrix bitMatrix = encoder.encode(content, BarcodeFormat.QR_CODE, 500, 500,null);
				int width = bitMatrix.getWidth(); //图片的宽度
				int height = bitMatrix.getHeight(); //图片的高度
				// Int arrays start at zero, which is fully transparent in ARGB_8888, so only the
				// set modules need writing.
				int[] rawData = new int[width * height];
				for (int y = 0; y < height; y++) {
					// Pixels are stored row by row; with a width of 500, pixel x=3, y=2 lands at
					// index 2*500+3 = 1003.
					int bitOffset = y * width;
					for (int x = 0; x < width; x++) {
						if (bitMatrix.get(x, y)) {
							rawData[bitOffset + x] = Color.BLACK; //图案颜色
						}
					}
				}
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(rawData, 0, width, 0, 0, width, height);
				cImageView.setImageBitmap(bitmap);
			}else{
				showToast("二维码生成失败");
				finish();
			}
		} catch (WriterException e) { 
			// An encoding failure is only logged, which leaves the image view empty.
			e.printStackTrace();
		}
	}
}
