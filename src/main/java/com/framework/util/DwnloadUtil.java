/*
 * Hands one URL to the system DownloadManager and returns the id that enqueue assigns, or -1 when
 * the download service is unavailable. The saved file name is the text after the URL's last slash.
 * Where the file goes depends on whether external storage is mounted.
 */
package com.framework.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

public class DwnloadUtil {
	
	/****
	 * 自带的下载器
	 * @param context
	 * @param url
	 * @param title
	 * @param description
	 * @throws Exception
	 */
	@SuppressLint("NewApi")
	public static long startDownloadManager(Context context,String url,String title,String description) throws Exception{
        long result=-1;
        DownloadManager downloadManager=(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        if(downloadManager==null){
            return result;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is looked up from the URL's extension, and getMimeTypeFromExtension gives
        // null for an unknown one.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        // For a URL ending in /files/a.apk the name is a.apk, and a URL ending in a slash gives an
        // empty name.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        // When storage is mounted, the empty type puts the file at the root of public external
        // storage; otherwise it goes to the app's own external Downloads folder.
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            request.setDestinationInExternalPublicDir("", fileName);
            }else {
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
            } 
            //设置可见
            request.setVisibleInDownloadsUi(true); 
            request.setDescription(description);  
            // Keeps the notification shown while running and after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  
            result= downloadManager.enqueue(request);
        return result;
	}
	
	

}
