package com.welvaza.base.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.weldabex.lib.ui.BaseActivity;

import com.raltero.view.R;
import com.raltero.view.popup.PhotoPickerPopup;
import com.welvaza.base.common.api.UploadApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传图片界面的基类: a screen that takes pictures from the user and uploads them hears here what
 * was picked, what was uploaded and where a file went. showPicturePopup offers the camera or the
 * album; the picture picked comes to onPicturesChosen, with upload once it is uploaded (UploadApi
 * 1005) as its address on the server.
 */
public abstract class BaseUploadImagesActivity extends BaseActivity {
    private static final int TAKE_PHOTO = 1002;
    private static final int ALBUM = 1001;
    private boolean uploadPicked;

    /** A file was uploaded for the screen className; filePath is where it went. */
    protected abstract void onUploadResult(String className, String filePath);

    /** The user picked the pictures photos (local paths). */
    protected abstract void onPhotosSelected(List<String> photos);

    /** The pictures photos were uploaded; path lists where they went. */
    protected abstract void onPhotosUploaded(List<String> photos, String path);

    /** The pictures chosen: local paths with the picked one's uri, or after an upload their addresses. */
    protected void onPicturesChosen(List<String> paths, String uriString) {
    }

    /** Offers the camera or the album under anchor, for at most maxCount pictures. */
    public void showPicturePopup(Activity activity, View anchor, int maxCount, boolean upload) {
        uploadPicked = upload;
        final PhotoPickerPopup[] popup = new PhotoPickerPopup[1];
        popup[0] = new PhotoPickerPopup(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup[0].dismiss();
                Intent intent = new Intent("cn.raltero.uhome.action.SETTING_IMG");
                int mode = v.getId() == R.id.btn_take_photo ? TAKE_PHOTO : ALBUM;
                intent.putExtra("PICK_IMAGE_MODE", mode);
                startActivityForResult(intent, mode);
            }
        });
        popup[0].showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == TAKE_PHOTO || requestCode == ALBUM) && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("PICK_IMAGE_PATH");
            if (TextUtils.isEmpty(path)) {
                return;
            }
            List<String> picked = new ArrayList<String>();
            picked.add(path);
            onPhotosSelected(picked);
            if (uploadPicked) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("paramName", "file");
                params.put("file0", path);
                sendRequest(UploadApi.getInstance(), 1005, params);
            } else {
                onPicturesChosen(picked, data.getData() == null ? null : data.getData().toString());
            }
        }
    }

    @Override
    protected void onRequestResult(Request request, Response response) {
        super.onRequestResult(request, response);
        if (request.getActionId() == 1005 && response.getResultCode() == 0) {
            String addresses = (String) response.getResultData();
            onPhotosUploaded(Arrays.asList((String) ((Map<?, ?>) request.getData()).get("file0")), addresses);
            onUploadResult(getClass().getName(), addresses);
            onPicturesChosen(Arrays.asList(addresses.split(",")), null);
        }
    }
}
