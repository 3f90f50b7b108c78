package com.framework.util;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Each result comes back to the given activity's onActivityResult with requestCode.
 */
public class TakePhotoUtil {

	/**
	 * The picked image's content uri is the result's data.
	 */
	public static void takePhotoAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The camera writes the photo to outputPath.
	 */
	public static void takePhotoByCamera(Activity activity, String outputPath, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Square crop; the cropped Bitmap comes back as the "data" extra.
	 */
	public static void startPhotoZoom(Activity activity, String imagePath, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
