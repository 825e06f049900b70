/*
 * Builds a SimpleAdapter for the home grid from two parallel arrays of icon drawables and string
 * resources, one map per cell.
 */
package com.video.widgete00006d3;

import android.content.Context;
import android.content.res.Resources;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeGridAdapter {
    /**
     * mIconId and mTextId pair by index, and the loop runs over mIconId.length, so mTextId needs
     * at least as many entries.
     */
    private int[] mIconId = {R.drawable.ivlive, R.drawable.ivmovie};
    private int[] mTextId = {R.string.main_grid_6, R.string.main_grid_3};

    public SimpleAdapter getAdapter(Context context) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < mIconId.length; i++) {
            Resources resources = context.getResources();
            String text = resources.getString(mTextId[i]);
            // Each map holds the icon id under "itemImage" and the resolved text under "itemText",
            // the keys the adapter binds below.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", mIconId[i]);
            map.put("itemText", text);

            data.add(map);
        }

        // From and to pair by index: itemImage goes to icon_homeItem and itemText to text_homeItem.
        return new SimpleAdapter(context, data, R.layout.mwcq_homeitem, new String[] {
                "itemImage", "itemText"}, new int[] {R.id.icon_homeItem, R.id.text_homeItem});
    }
}
