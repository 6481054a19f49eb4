/*
 * Shows one image full screen under its address. onCreate takes the "image" extra as imagePath,
 * puts it in the text view, wires the close button to BackClickListener and starts loadTask on a
 * new thread. The loader and handler are built with this activity and can reach its
 * package-private fields.
 */
package cn.raltero.uhome.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.weldabex.lib.view.ImageViewTouch;

/**
 * 显示大图
 * 
 */
public class ShowWebImageActivity extends Activity {
    private TextView imagePathTextView = null;
    private Button closeButton; // 关闭按钮
    String imagePath = null;
    ImageViewTouch imageView = null;
    Handler handler = new ShowWebImageHandler(this);
    Runnable loadTask = new ShowWebImageLoader(this);
    Drawable drawable;
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.show_webimage);
        // 获取传递的图片地址
        Intent intent = getIntent();
        
        imagePath = intent.getStringExtra("image");
        
        imagePathTextView = (TextView) findViewById(R.id.show_webimage_imagepath_textview);
        
        imageView = (ImageViewTouch) findViewById(R.id.show_webimage_imageview);
        
        closeButton = (Button) findViewById(R.id.LButton);
        closeButton.setOnClickListener(new BackClickListener(this));
        imagePathTextView.setText(imagePath);
        // The thread starts last, after imagePath and every view field are set.
        new Thread(loadTask).start();
    }
    
}
