/*
 * The path is computed once, when the class loads, from the external storage directory; IImage
 * declares no members.
 */
package org.obvelia.sipua.ui.camera;

import android.os.Environment;

/**
 * Where the camera screens keep their pictures and videos, and where received videos are saved.
 */
public class ImageManager {
	public static final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/IVChat";

	public interface IImage {
	}
}
