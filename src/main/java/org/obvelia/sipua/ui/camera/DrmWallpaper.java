package org.obvelia.sipua.ui.camera;

import android.content.Intent;

/**
 * Wallpaper picker that also allows DRM images.
 */
public class DrmWallpaper extends Wallpaper {
    /**
     * This is the same intent Wallpaper builds, with "pick-drm" added so DRM images are offered.
     */
    @Override protected void formatIntent (Intent intent) {
        super.formatIntent(intent);
        intent.putExtra("pick-drm", true);
    }
}
