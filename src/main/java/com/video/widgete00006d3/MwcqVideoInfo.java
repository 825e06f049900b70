/*
 * Holds an image id, a video id and a video name as plain strings in package-visible fields, with
 * paired get and set methods. Nothing is validated, so values that were never set stay null.
 */
package com.video.widgete00006d3;

public class MwcqVideoInfo {
	String mImageid;
	String mVideoid;
	String mVideoname;
	
	// get methods...
	public String GetImageid(){
		return mImageid;
	}
	//set  methods...
	public void SetImageid(String id){
		mImageid = id;

	}
	// get methods...
	public String GetVideoid(){
		return mVideoid;
	}
	//set  methods...
	public void SetVideoid(String id){
		mVideoid = id;

	}
	// get methods...
	public String GetVideoname(){
		return mVideoname;
	}
	//set  methods...
	public void SetVideoname(String name){
		mVideoname = name;

	}
}
