/*
 * onCreate launches a GET_CONTENT picker at once, and formatIntent fills in the crop request.
 * onActivityResult turns the answer into a bitmap for WallpaperManager. The activity finishes on
 * every result, so it shows no screen of its own.
 */
package org.obvelia.sipua.ui.camera;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

/**
 * Lets the user pick and crop an image, then sets it as the wallpaper.
 */
public class Wallpaper extends Activity {
	private static final String TAG = "Wallpaper";
	private static final int PHOTO_PICKED = 1;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		formatIntent(intent);
		startActivityForResult(intent, PHOTO_PICKED);
	}

	/**
	 * The crop extras ask the picker for an image at the wallpaper's desired minimum width and
	 * height, in that aspect ratio, returned as a bitmap in the "data" extra.
	 */
	protected void formatIntent(Intent intent) {
		WallpaperManager wm = WallpaperManager.getInstance(this);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", wm.getDesiredMinimumWidth());
		intent.putExtra("outputY", wm.getDesiredMinimumHeight());
		intent.putExtra("aspectX", wm.getDesiredMinimumWidth());
		intent.putExtra("aspectY", wm.getDesiredMinimumHeight());
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel, an empty result or another request code just finishes, leaving the default
		// cancelled result.
		if (requestCode == PHOTO_PICKED && resultCode == RESULT_OK && data != null) {
			try {
				Bitmap bitmap = data.getParcelableExtra("data");
				// Pickers that do not crop answer with the image's uri only.
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				}
				WallpaperManager.getInstance(this).setBitmap(bitmap);
				setResult(RESULT_OK);
			} catch (Exception e) {
				// On failure no result is set, so the caller sees a cancel.
				Log.e(TAG, "Failed to set wallpaper", e);
			}
		}
		finish();
	}
}
