/*
 * Integer IDs for tab bar items, held as public constants: one through six, plus 20 and 21.
 */
package com.video.listener;

public class MwcqTabbarSelectedItemId {
	public static final int TAB_SELECTED_ITEM_1 = 1;
	public static final int TAB_SELECTED_ITEM_2 = 2;
	public static final int TAB_SELECTED_ITEM_3 = 3;
	public static final int TAB_SELECTED_ITEM_4 = 4;
	public static final int TAB_SELECTED_ITEM_5 = 5;
	public static final int TAB_SELECTED_ITEM_6 = 6;
	/**
	 * The IDs jump from 6 to 20, so code must not treat them as one contiguous range.
	 */
	public static final int TAB_SELECTED_ITEM_20 = 20;
	public static final int TAB_SELECTED_ITEM_21 = 21;
}
