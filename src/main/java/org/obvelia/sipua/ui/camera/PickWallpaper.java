/*
 * Wallpaper subclass that adds nothing to the inherited picking behaviour.
 */
package org.obvelia.sipua.ui.camera;

public class PickWallpaper extends Wallpaper {
}
