/*
 * Gives access to the currently selected image and its URI.
 */
package org.obvelia.sipua.ui.camera;

import android.net.Uri;

interface SelectedImageGetter {
    ImageManager.IImage getCurrentImage();
    Uri getCurrentImageUri();
}
