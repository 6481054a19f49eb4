/*
 * Shows one zoomable image. Images the user sent are read from the given path, and other images
 * are looked up in IMAGE_CACHE_DIR under the MD5 hex of their URL, both through ImManager. If that
 * lookup throws, the URL is handed to a new ImageLoader, a downloading notice is shown and the
 * screen closes. If the lookup returns null, the screen simply closes.
 */
package cn.raltero.uhome.common.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.view.ImageViewTouch;
import cn.raltero.uhome.R;
import cn.raltero.uhome.util.ImManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片浏览器.
 */

public class ImageViewerActivity extends BaseActivity {
    /**
     * The path is resolved once, when the class is loaded, from the external storage root.
     */
    public static final String IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/uHome/ImageCache/";
    
    /**
     * 缓存图片的文件名
     * 
     * @param url 图片链接路径
     * @return
     */
    private static String md5Hex(String url) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        synchronized (md5) {
            // getBytes() uses the platform default charset, so a URL maps to the same file name
            // only under the same charset.
            md5.update(url.getBytes());
            StringBuilder builder = new StringBuilder();
            byte[] digest = md5.digest();
            for (int i = 0; i < digest.length; i++) {
                // Each digest byte becomes two hex digits, high nibble first. Since >> binds
                // tighter than & and the mask drops sign extension, byte 0xA7 gives "a" then "7",
                // and the result is always 32 characters.
                builder.append(Integer.toHexString(0xF & digest[i] >> 4));
                builder.append(Integer.toHexString(0xF & digest[i] >> 0));
            }
            return builder.toString();
        }
    }

    /**
     * 各栏目通用的预览图片功能
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_image_viewer);
        final Button btn_backup = (Button) findViewById(R.id.LButton);
        btn_backup.setOnClickListener(new BackClickListener(this));
        btn_backup.setText(R.string.im_image_viewer);
        
        ImageViewTouch image = (ImageViewTouch) findViewById(R.id.image_viewer);
        Bundle bundle = getIntent().getExtras();

        boolean sendBySelf = bundle.getBoolean("sendBySelf");
        String imageURL = bundle.getString("path");
        
        if (!StringUtil.isEmpty(imageURL)) {
            String imagePath = imageURL;
            // When sendBySelf is set, the path extra is already a local file path; otherwise it is
            // a URL that is mapped to its cache file name.
            if (!sendBySelf) {
                // 图片为他人发送的
                imagePath = IMAGE_CACHE_DIR + md5Hex(imageURL);
            }
            try {
                Logger.log("ImageViewer", imagePath);
                Bitmap bitmap = ImManager.getInstance().getBitmap(imagePath);

                if (bitmap == null) {
                    finish();
                } else {
                    image.setSrcBitmap(bitmap);
                }
            } catch (Exception e) {
                ImageLoader imageLoader = new ImageLoader(new DisplayOptions(R.drawable.researchdetail_pic_default, 1,
                        ImageType.OTHERS_IMG, true));
                imageLoader.displayImage(image, imageURL);
                showMessage(R.string.downloading);
                finish();
            }
        }   
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // ImManager.clear() is called on every exit, including the early finish() paths in
        // onCreate.
        ImManager.getInstance().clear();
    }
}
