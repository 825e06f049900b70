/*
 * Pairs an image resource id with a display name for one grid cell, both readable and replaceable.
 */
package com.video.widgete00006d3;

public class GridInfo {
    private int mImageid;
    private String mGridItemName;

    public GridInfo(int aImageId, String aName) {
        mImageid = aImageId;
        mGridItemName = aName;
    }

    public int getImage() {
        return mImageid;
    }

    public void setImage(int imageid) {
        mImageid = imageid;
    }

    public String getName() {
        return mGridItemName;
    }

    public void setName(String gridItemName) {
        mGridItemName = gridItemName;
    }
}
