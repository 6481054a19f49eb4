/*
 * Streams an HTTP resource into a local file in 3 KB chunks and reports whole-percent progress
 * along the way. It returns a boolean instead of throwing checked I/O errors. getSdCardPath
 * supplies the external storage root that callers build plugin paths on.
 */
package com.branoro.msmartsdk.h5;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
	
	/** 
	 * file download 
	 */  
	public static boolean downloadFile(String url, String path, ProgressListener listener) {  
	    // byteSum is the running count of bytes written so far and is the numerator of the
	    // progress percentage.
	    int byteSum = 0;  
	    int byteRead = 0;  
	    URL u = null;  
	    HttpURLConnection conn = null;
	    InputStream inputStream = null;  
	    FileOutputStream fs = null;  
	    int progress = 0; 
	    byte[] buffer = new byte[3*1024];  
	          
	    try {   
	        u = new URL(url);   
	        conn = (HttpURLConnection)u.openConnection();
	        conn.connect();
	        inputStream = new BufferedInputStream(conn.getInputStream());
	        // The server-reported Content-Length is the divisor for every progress value.
	        int totalSize = conn.getContentLength();
	        
	        File file = new File(path);  
	        // An existing file is deleted and then recreated, so the output always starts empty.
	        // Parent directories are created only when the file did not already exist.
	        if (file.exists()) {  
	            file.delete();  
	        } else if (!file.getParentFile().exists()) {  
	            file.getParentFile().mkdirs();  
	        }  
	        file.createNewFile();
            
	        fs = new FileOutputStream(path);  
	          
	        while ((byteRead = inputStream.read(buffer)) != -1) {  
	            byteSum += byteRead;
	            fs.write(buffer, 0, byteRead);  
	            // Example: 30720 of 102400 bytes gives 3072000 / 102400 = 30. The listener fires
	            // only when the percentage changes, so it runs at most once per percent.
	            int tmpProgress = byteSum * 100 / totalSize;
	            if (progress != tmpProgress) {  
	                progress = tmpProgress;  
	                listener.onProgress(progress);
	            }  
	        } 
            // These closes cover the success path; the finally block closes the streams again.
            fs.close();  
            inputStream.close();  
            conn.disconnect();  
	        return true;  
	    } catch (MalformedURLException e) {  
	        e.printStackTrace();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    } finally{  
	        try {  
	            if (fs != null) {  
	                fs.close();  
	            }  
	            if (inputStream != null) {  
	                inputStream.close();  
	            } 
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }
	        if(conn != null){
	            conn.disconnect();  
	        }
	    }  
	    // Reached only after a caught MalformedURLException or IOException; other runtime
	    // exceptions propagate to the caller.
	    return false;  
	}
	 
	/**  
	 * @return external storage path, or null if it is not mounted  
	 */  
	public static String getSdCardPath() {  
	    String dir = null;  
	    boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(  
	            Environment.getExternalStorageState()); // judge exist sdcard  
	    if (sdCardExist) {  
	        dir = Environment.getExternalStorageDirectory().getPath();  
	    }  
	    return dir;  
	}
	
	/**
	 * Called on the thread that runs downloadFile.
	 */
	interface ProgressListener {
		void onProgress(int progress);
	}
}
