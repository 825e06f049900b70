/*
 * Static holder for the category list and its total count, filled while a category response is
 * parsed and read back by MwcqGetBestVideoData. Reset sets the count to -1 and drops the list.
 */
package com.video.bestvideo;

import java.util.ArrayList;
import java.util.List;

public class MwcqBestVideoTypes {

	/*影视分类总个数*/
	private static int ListCount;
	private static List<MwcqBestVideoTypeItem> BestVideoTypes;
	
	public static void Reset(){
		ListCount = -1;
		if(BestVideoTypes != null){
			BestVideoTypes.clear();
			BestVideoTypes = null;
		}
	}
	
	public static void AddVideoType(MwcqBestVideoTypeItem item){
		if(BestVideoTypes == null)
			BestVideoTypes =  new ArrayList<MwcqBestVideoTypeItem>();  
		BestVideoTypes.add(item);
	}
	public static int getListCount() {
		return ListCount;
	}
	public static void setListCount(int listCount) {
		ListCount = listCount;
	}
	/**
	 * Creates an empty list when none exists, so callers never receive null.
	 */
	public static List<MwcqBestVideoTypeItem> getBestVideoTypes() {
		if(BestVideoTypes == null)
			BestVideoTypes = new ArrayList<MwcqBestVideoTypeItem>();
		return BestVideoTypes;
	}
	public static void setBestVideoTypes(List<MwcqBestVideoTypeItem> bestVideoTypes) {
		BestVideoTypes = bestVideoTypes;
	}
	
}
