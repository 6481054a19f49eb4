package com.welvaza.base.common.ui;

import cn.weldabex.lib.ui.BaseActivity;

import java.util.List;

/**
 * 上传图片界面的基类: a screen that takes pictures from the user and uploads them hears here what
 * was picked, what was uploaded and where a file went.
 */
public abstract class BaseUploadImagesActivity extends BaseActivity {

    /** A file was uploaded for the screen className; filePath is where it went. */
    protected abstract void onUploadResult(String className, String filePath);

    /** The user picked the pictures photos (local paths). */
    protected abstract void onPhotosSelected(List<String> photos);

    /** The pictures photos were uploaded; path lists where they went. */
    protected abstract void onPhotosUploaded(List<String> photos, String path);
}
