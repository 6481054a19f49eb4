/*
 * Resolves file paths on external storage: getCacheDir builds the uhome/cache folder under the
 * external storage directory, maps it through getStorageFile and creates it if needed.
 * getStorageFile rewrites paths starting with /sdcard or /mnt/sdcard onto the real external
 * storage root.
 */
package com.welvaza.base.helper;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static String getCacheDir() {
        StringBuilder buff = new StringBuilder();
        buff.append(Environment.getExternalStorageDirectory().getPath());
        buff.append(File.separator).append("uhome").append(
                File.separator).append("cache").append(File.separator);
        String name = buff.toString();
        File file = getStorageFile(name);
        // Null when storage is unavailable or the folder can't be created; the returned path ends
        // with a separator.
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        return name;
    }

    public static File getStorageFile(String filePath) {
        // 建立file文件

        filePath = filePath.replaceAll("\\\\", "/");

        boolean bl = false;
        int i = 0;
        // The prefix length, 7 or 11 characters, is cut so "/sdcard/uhome/a" becomes "/uhome/a"
        // under the external root; other paths are used as given.
        if (filePath.indexOf("/sdcard") == 0) {
            bl = true;
            i = 7;
        } else if (filePath.indexOf("/mnt/sdcard") == 0) {
            bl = true;
            i = 11;
        }
        if (bl) {
            if (isExternalMounted())
                return new File(Environment.getExternalStorageDirectory(),
                        filePath.substring(i));
            else if (isEmulator())
                return new File(Environment.getExternalStorageDirectory(),
                        filePath.substring(i));
            else {
                // An /sdcard path with storage not mounted on a real device gives null.
                return null;
            }
        }
        return new File(filePath);
    }

    public static boolean isExternalMounted() {
        // A device whose Build.MODEL is "sdk" counts as an emulator and is always treated as
        // mounted.
        if (!isEmulator()) {
            String state = Environment.getExternalStorageState();
            return state.equals(android.os.Environment.MEDIA_MOUNTED);
        }

        return true;
    }

    public static boolean isEmulator() {
        return android.os.Build.MODEL.equals("sdk");
    }
}
