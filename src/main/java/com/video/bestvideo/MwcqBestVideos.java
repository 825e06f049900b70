/*
 * Static holder for the current page of videos and the total count, shared by every caller.
 */
package com.video.bestvideo;

import java.util.ArrayList;
import java.util.List;

/*影视信息集合*/
public class MwcqBestVideos {

	/*影视总个数*/
	private static int listCount;
	private static List<MwcqBestVideoItem> BestVideos;
	
	public MwcqBestVideos(){
	}
	
	public static int getListCount() {
		return listCount;
	}
	public static void setListCount(int listCount) {
		MwcqBestVideos.listCount = listCount;
	}
	/**
	 * Returns null until a list has been set or an item added; nothing is created here.
	 */
	public static List<MwcqBestVideoItem> getBestVideos() {
		return BestVideos;
	}
	public static void setBestVideos(List<MwcqBestVideoItem> bestVideos) {
		
		if(BestVideos == null)
			BestVideos =  new ArrayList<MwcqBestVideoItem>();  
		BestVideos = bestVideos;
	}
	public static void AddBestVideoItem(MwcqBestVideoItem item){
		if(BestVideos == null)
			BestVideos =  new ArrayList<MwcqBestVideoItem>();  
		BestVideos.add(item);
	}
	/**
	 * Empties the list in place and keeps the same reference, so holders of that list see it
	 * empty.
	 */
	public static void CleanBestVideos(){
		if(BestVideos != null){
			BestVideos.clear();
		}
	}
	
}
