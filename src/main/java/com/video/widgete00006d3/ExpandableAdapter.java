/*
 * Feeds a two-level expandable list from maps of strings. Group i is mGroups.get(i), read under
 * the keys "group" and "childcount". Its children are mChilds.get(i), each read under "child", so
 * the two lists must line up by group index. Every group and child view is inflated anew on each
 * call, and convertView is never reused. setChildCountItem rewrites a group's count text and
 * triggers a redraw.
 */
package com.video.widgete00006d3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    List<Map<String, String>> mGroups;
    List<List<Map<String, String>>> mChilds;

    public ExpandableAdapter(Context aContext, List<Map<String, String>> aGroup,
            List<List<Map<String, String>>> aChilds) {
        mGroups = aGroup;
        mChilds = aChilds;
        mContext = aContext;
    }

    @Override
    public Object getChild(int aGroupPosition, int aChildPosition) {
        // With no child lists it returns null; otherwise both indexes must be in range or the call
        // throws.
        return (mChilds == null) ? null : mChilds.get(aGroupPosition).get(aChildPosition);
    }

    @Override
    public long getChildId(int aGroupPosition, int aChildPosition) {
        // Child ids are their positions within the group, and group ids are group positions.
        return aChildPosition;
    }

    @Override
    public View getChildView(int aGroupPosition, int aChildPosition, boolean aIsLastChild, View aConvertView,
            ViewGroup aParent) {
        Context context = mContext;
        LayoutInflater inflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // A fresh child row is inflated with no parent on every call.
        LinearLayout linear = (LinearLayout)inflater.inflate(R.layout.contact_child_item, null);
        // The child's name is the value under the key "child".
        ((TextView)linear.findViewById(R.id.name_childItem)).setText(mChilds.get(aGroupPosition).get(aChildPosition).get("child"));
        return linear;
    }

    @Override
    public int getChildrenCount(int aGroupPosition) {
        // A null child table means every group has zero children, so no group expands to anything.
        return (mChilds == null) ? 0 : mChilds.get(aGroupPosition).size();
    }

    @Override
    public Object getGroup(int aGroupPosition) {
        return mGroups.get(aGroupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public long getGroupId(int aGroupPosition) {
        return aGroupPosition;
    }

    @Override
    public View getGroupView(int aGroupPosition, boolean aIsExpanded, View aConvertView, ViewGroup aParent) {
        // The group's title comes from "group" and its count text from "childcount"; a missing key
        // shows empty text.
        String name = mGroups.get(aGroupPosition).get("group");
        LinearLayout linear = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.contact_group_item, null);
        TextView textview = (TextView)linear.findViewById(R.id.groupname_groupItem);

        textview.setText(name);
        ((TextView)linear.findViewById(R.id.childcount_groupItem)).setText(mGroups.get(aGroupPosition).get("childcount"));

        return linear;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int aGroupPosition, int aChildPosition) {
        return true;
    }

    /**
     * Kept in the group's map under "childcount", which getGroupView shows; the list is told to redraw.
     */
    public void setChildCountItem(String aString, int aIndex) {
        mGroups.get(aIndex).put("childcount", aString);
        notifyDataSetChanged();
    }
}
