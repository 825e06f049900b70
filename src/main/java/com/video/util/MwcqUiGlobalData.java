/*
 * Static holder of the selected tab index, shared by every screen in the process.
 */
package com.video.util;

/* 底部tab焦点, 从1开始 */
public class MwcqUiGlobalData {
	private static int mTabFocusIndex = 1;

	public static int getTabFocusIndex() {
		return mTabFocusIndex;
	}
	public static void setTabFocusIndex(int index) {
		mTabFocusIndex = index;
	}
}
