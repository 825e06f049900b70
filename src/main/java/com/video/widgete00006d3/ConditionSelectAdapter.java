/*
 * Backs a list of ConditionSelectItem rows, each showing a name, an optional leading icon and a
 * status mark on one chosen position. Items come either as a copy of an array or as the caller's
 * own ArrayList. mPrevSelected holds the marked position: the constructor sets it and
 * setSelectPosition changes it, and getView compares every row against it. Row views are recycled,
 * and their child views are cached in a holder kept in each row's tag.
 */
package com.video.widgete00006d3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConditionSelectAdapter extends BaseAdapter {

    // ListViewに表示するリスト
    private ArrayList mConditionItem = new ArrayList();
    private LayoutInflater mInflater;
    /**
     * Passing this as the selected position marks no row, as long as the list has at most 255
     * items.
     */
    public static final int NON_SELECTED = 255;
    private int mPrevSelected;

    private Context mContext;

    public ConditionSelectAdapter(Context aContext, ConditionSelectItem[] aArrayOfConditionSelectItem, int aDefaultItem) {
        mContext = aContext;
        mInflater = LayoutInflater.from(aContext);
        List list = Arrays.asList(aArrayOfConditionSelectItem);
        // Arrays.asList gives a fixed-size view of the array, so the items are copied into a
        // growable ArrayList; the item objects themselves are shared.
        mConditionItem = new ArrayList(list);
        mPrevSelected = aDefaultItem;
    }

    public ConditionSelectAdapter(Context aContext, ArrayList aItemList, int aDefaultItem) {
        mContext = aContext;
        mInflater = LayoutInflater.from(aContext);
        // The caller's list is kept as is, so later changes to it show after the list view
        // redraws.
        mConditionItem = aItemList;
        mPrevSelected = aDefaultItem;
    }

    @Override
    public int getCount() {
        return mConditionItem.size();
    }

    @Override
    public Object getItem(int aPosition) {
        // Positions at or past the end give null instead of throwing; a negative position still
        // throws.
        if (aPosition < mConditionItem.size()) {
            return mConditionItem.get(aPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int aPosition) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        View lineItemView = aConvertView;
        ConditionSelectHolder lItemHolder = null;

        if (aConvertView != null) {
            lineItemView = aConvertView;
        } else {
            lineItemView = mInflater.inflate(R.layout.img_txt_status_listitem, aParent, false);
        }

        // A recycled view that carries no holder in its tag gets a new one built and stored below.
        lItemHolder = (ConditionSelectHolder)lineItemView.getTag();
        if (null == lItemHolder) {
            lItemHolder = new ConditionSelectHolder();
            lItemHolder.mTextView_body = (TextView)lineItemView.findViewById(R.id.textview_body_item);
            lItemHolder.mImageView_head = (ImageView)lineItemView.findViewById(R.id.imageview_head_item);
            lItemHolder.mImageview_status = (ImageView)lineItemView.findViewById(R.id.imageview_status_item);
            lineItemView.setTag(lItemHolder);
        }
        ConditionSelectItem item = (ConditionSelectItem)mConditionItem.get(aPosition);
        lItemHolder.mTextView_body.setText(item.mName);
        // NO_ICON hides the icon with GONE, so the text takes the freed space.
        if (item.mIcon == ConditionSelectItem.NO_ICON) {
            lItemHolder.mImageView_head.setVisibility(View.GONE);
        } else {
            lItemHolder.mImageView_head.setImageResource(item.mIcon);
            lItemHolder.mImageView_head.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the mark's space, so text in marked and unmarked rows
        // lines up.
        lItemHolder.mImageview_status.setVisibility(aPosition == mPrevSelected ? View.VISIBLE : View.INVISIBLE);

        return lineItemView;
    }

    /**
     * Only records the position; rows already on screen keep their old mark until the list view
     * redraws them.
     */
    public void setSelectPosition(int aPosition) {
        mPrevSelected = aPosition;
    }


    // 1行分のViewの部品を保持するためのクラス
    class ConditionSelectHolder {
        TextView mTextView_body;
        ImageView mImageView_head;
        ImageView mImageview_status;
    }
}
