/*
 * Holds one selectable row: a display name and an icon resource id, or NO_ICON for none.
 */
package com.video.widgete00006d3;

public class ConditionSelectItem {
    public static final int NO_ICON = 0xFF;
    public String mName;
    public int mIcon;

    public ConditionSelectItem(int aIcon, String aName) {
        mIcon = aIcon;
        mName = aName;
    }
}
