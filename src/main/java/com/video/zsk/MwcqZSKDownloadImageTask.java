/*
 * onPreExecute and onPostExecute report the start and the end to the optional listener.
 * doInBackground returns whether the image file is now in place.
 */
package com.video.zsk;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one icon/image URL into IVChat/Image on external storage, named by the URL's last
 * path segment as its readers look it up. An existing file is not fetched again. The data goes to
 * a temp file first, so a reader never takes a half-written file for a cached one.
 */
public class MwcqZSKDownloadImageTask extends AsyncTask<Void, Integer, Boolean> {
	private String imageUrl = null;
	private MwcqZSKDownloadImageListener mListener = null;

	public void setImageUrl(String url) {
		imageUrl = url;
	}

	public void setListener(MwcqZSKDownloadImageListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.downloadStart();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A null or empty URL fails without touching storage.
		if (imageUrl == null || imageUrl.isEmpty()) {
			return false;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "IVChat/Image");
		// File.getName keeps only the last path segment, so a URL ending in "/a/icon.png" gives
		// "icon.png".
		File file = new File(dir, new File(imageUrl).getName());
		if (file.exists()) {
			return true;
		}
		HttpURLConnection conn = null;
		File tmp = new File(dir, file.getName() + ".tmp");
		try {
			dir.mkdirs();
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// Connecting may take at most 10 s and each read at most 20 s; a timeout lands in the
			// catch and fails the task.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 fails before the temp file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(tmp);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
			}
			fos.close();
			is.close();
			// The task succeeds only if the rename to the final name works.
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partly written temp file, so the next run downloads again from the
			// start.
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Called on success and on failure alike; the result is not passed to the listener.
		if (mListener != null) {
			mListener.downloadEnd();
		}
	}
}
