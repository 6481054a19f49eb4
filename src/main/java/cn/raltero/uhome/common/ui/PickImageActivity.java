/*
 * Runs one image pick, photo capture or crop for whoever started it, and answers with an activity
 * result. onCreate reads the mode from the launching intent and starts the gallery (1001), the
 * camera (1002) or the system crop (1003), passing the mode as the request code. onActivityResult
 * switches on that code, turns the returned data into a file path and finishes with RESULT_OK. A
 * non-OK result, the back key or a failed setup finishes with RESULT_CANCELED. For capture, the
 * target file is chosen before launch and kept in imageFile, which survives recreation, so a
 * capture that returns no URI can still be answered.
 */
package cn.raltero.uhome.common.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.util.DateChecks;
import cn.raltero.uhome.util.StorageUtil;
import cn.raltero.framework.config.FrameworkConfig;
import com.welvaza.base.helper.ImageUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 选择或拍摄照片
 * 
 */
public class PickImageActivity extends BaseActivity {
    /**
     * File the camera is told to write to in mode 1002. It is the fallback answer when the capture
     * result has no URI, and it goes through the saved instance state so a recreated activity
     * still has it.
     */
    private File imageFile;
    private byte[] photoBytes;
    /**
     * Mode from the launching intent, reused as the request code of the started activity so its
     * result comes back under the same case.
     */
    private int mode;
    
    /**
     * 查询选中图片的路径
     * @param uri
     */
    private String getPathFromUri(Uri uri) {
        // Reads the DATA column of the URI's first row, which holds the file path; with no cursor
        // the result stays empty.
        String imagePath = "";
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            imagePath = cursor.getString(column_index);
            // The cursor comes from managedQuery, so the activity manages it; it is closed here
            // only when the SDK level is below 14.
            if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                cursor.close();
            }
        }
        return imagePath;
    }
    
    /**
     * Shared by every cancel path: the caller gets RESULT_CANCELED with an empty intent, then the
     * activity ends.
     */
    private void finishWithCancel() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("PickImageActivity", "onActivityResult requestCode: " + requestCode + " resultCode:" + resultCode);

        if (RESULT_OK == resultCode) {
            switch (requestCode) {
            case 1001:
                Uri uri = data.getData();
                String result = "";
                if (uri.toString().startsWith("content")) {
                    result = getPathFromUri(uri);
                } else {
                    result = uri.toString().substring(uri.toString().indexOf(":") + 3);
                }

                // A path read from the media store is the file's own name; only a file URI's
                // text is encoded.
                if (!uri.toString().startsWith("content")) {
                    try {
                        result = URLDecoder.decode(result, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        result = URLDecoder.decode(result);
                    }

                    // Decoding already turns "%2B" into "+", so "%2B" is left only where the text
                    // was encoded twice, as "%252B"; that leftover also becomes "+".
                    if (result.contains("%2B")) {
                        result = result.replace("%2B", "+");
                    }
                }

                Intent intent = new Intent();
                // Each answer is put under both the IMAGE_PATH and PICK_IMAGE_PATH keys, matching
                // the two mode keys read in onCreate.
                intent.putExtra("cn.weldabex.lib.extra.IMAGE_PATH", result);
                intent.putExtra("PICK_IMAGE_PATH", result);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case 1002:
                // A camera that returns a URI is answered from the media store. Otherwise the file
                // named as EXTRA_OUTPUT at launch is answered, also as the File itself under
                // IMAGE_FILE.
                if (data != null && data.getData() != null) {
                    String imagePath = getPathFromUri(data.getData());
                    intent = new Intent();
                    intent.putExtra("cn.weldabex.lib.extra.IMAGE_PATH", imagePath);
                    intent.putExtra("PICK_IMAGE_PATH", imagePath);
                    Logger.debug("PickImageActivity", "imagePath:" + imagePath);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (imageFile != null) {
                    intent = new Intent();
                    intent.putExtra("cn.weldabex.lib.extra.IMAGE_FILE", imageFile);
                    intent.putExtra("cn.weldabex.lib.extra.IMAGE_PATH", imageFile.getAbsolutePath());
                    intent.putExtra("PICK_IMAGE_PATH", imageFile.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // 1003 is the system's crop, which hands back the bitmap in "data". It is saved and
            // answered by its path.
            case 1003:
                new File(FrameworkConfig.imageDir).mkdirs();
                String cropped = ImageUtils.saveBitmap((Bitmap) data.getExtras().getParcelable("data"));
                intent = new Intent();
                intent.putExtra("cn.weldabex.lib.extra.IMAGE_PATH", cropped);
                intent.putExtra("PICK_IMAGE_PATH", cropped);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // onCreate starts nothing with code 100; a result under it is passed back unchanged,
            // and a null intent cancels.
            case 100:
                if (data != null) {
                    setResult(RESULT_OK, data);
                    finish();
                } else
                    finishWithCancel();
                break;
            default:
                break;
            }

        } else {
            finishWithCancel();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        finishWithCancel();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first start, so the picker is launched; on recreation nothing is
        // launched again and only the saved fields come back.
        if (savedInstanceState == null) {
            // The launching intent must carry the mode, as MODE (old callers) or PICK_IMAGE_MODE
            // (new ones). Any value other than 1001, 1002 or 1003 cancels at once.
            Bundle extras = getIntent().getExtras();
            // getInt falls back from MODE to PICK_IMAGE_MODE, and to 0 when both are absent.
            mode = extras.getInt("cn.weldabex.lib.extra.MODE", extras.getInt("PICK_IMAGE_MODE"));
            Intent intent = new Intent();
            switch (mode) {
            // 拍照
            case 1002:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String fileName = DateChecks.getTimeString() + ".jpg";
                    StringBuilder path = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath())
                            .append(File.separator).append("SXH").append(File.separator).append("cache").append(File.separator);
                    // Backslashes become slashes (the regex "\\\\" matches one backslash), so the
                    // prefix tests below see a slash path.
                    String filePath = path.toString().replaceAll("\\\\", "/");
                    File file = null;
                    
                    boolean isSDCardFile = false;
                    int sdcardStartIdx = 0;
                    // A path starting with "/sdcard" or "/mnt/sdcard" is rebased onto the storage
                    // root. "/mnt/sdcard/SXH/cache/" fails the first test (index 4), passes the
                    // second and keeps "/SXH/cache/".
                    int sdStartIdx = filePath.indexOf("/sdcard");
                    if (sdStartIdx == 0) {
                        isSDCardFile = true;
                        sdcardStartIdx = "/sdcard".length();
                    }
                    else {
                        sdStartIdx = filePath.indexOf("/mnt/sdcard");
                        if (sdStartIdx == 0){
                            isSDCardFile = true;
                            sdcardStartIdx = "/mnt/sdcard".length();
                        }
                    } //end if
                    
                    if (isSDCardFile) {
                        // sdcard下的路径统一以Environment.getExternalStorageDirectory()为根重新拼接
                        boolean isPhone = !StorageUtil.isStorageReady();
                        if (isPhone ? Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) : true) {
                            file = new File(Environment.getExternalStorageDirectory(), filePath.substring(sdcardStartIdx));
                        } 
                        else if (StorageUtil.isStorageReady()) {
                            file = new File(Environment.getExternalStorageDirectory(), filePath.substring(sdcardStartIdx));
                        }
                    }
                    else {
                        file = new File(filePath);
                    }
                    
                    String dirPath = null;
                    // The folder must exist or be created. Otherwise dirPath stays null, a
                    // storage-space message is shown and the activity cancels.
                    if (file != null && (file.exists() || file.mkdirs())) {
                        dirPath = path.toString();
                    }
                    if (StringUtil.isEmpty(dirPath)) {
                        showMessage("SD卡剩余空间不足…");
                        finishWithCancel();
                        return;
                    }
                    // The photo is named by the time string plus ".jpg" inside that folder, and
                    // its URI goes to the camera as EXTRA_OUTPUT.
                    file = new File(dirPath);
                    imageFile = new File(file, fileName);
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                    startActivityForResult(intent, mode);
                } else {
                    showMessage("请插入SD卡并重试");
                    finishWithCancel();
                }
                break;
            // 从图库选择照片
            case 1001:
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, mode);
                break;
            // 裁剪照片
            case 1003:
                intent.setAction("com.android.camera.action.CROP");
                // Crop needs PICK_IMAGE_PATH, the source file, and OUTPUT_X and OUTPUT_Y, which
                // are used both as the aspect ratio and as the output size. return-data asks for
                // the bitmap back in the result intent.
                intent.setDataAndType(Uri.fromFile(new File(extras.getString("PICK_IMAGE_PATH"))), "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", extras.getInt("OUTPUT_X"));
                intent.putExtra("aspectY", extras.getInt("OUTPUT_Y"));
                intent.putExtra("outputX", extras.getInt("OUTPUT_X"));
                intent.putExtra("outputY", extras.getInt("OUTPUT_Y"));
                intent.putExtra("return-data", true);
                startActivityForResult(intent, mode);
                break;
            default:
                finishWithCancel();
                break;
            }
        } else {
            // Restored so a capture result that arrives after recreation still finds the output
            // file.
            imageFile = (File) savedInstanceState.getSerializable("imageFile");
            photoBytes = savedInstanceState.getByteArray("photoBytes");
        }
    }
    
    /*
     * 保存图片文件和照片数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("imageFile", imageFile);
        outState.putByteArray("photoBytes", photoBytes);
        super.onSaveInstanceState(outState);
    }
}
