/*
 * Static helper that unlocks the given Camera for use elsewhere.
 */
package org.obvelia.sipua.ui.camera;

import android.hardware.Camera;

public class VideoCameraNew {
	
	static void unlock(Camera c){
		c.unlock();
	}
}
