/*
 * Holds a text and an image resource id for one list row; the one-argument constructor leaves the
 * id at 0.
 */
package com.video.widgete00006d3;

public class ImageAndText {
	private int mImageId ;
	private String mText;
	
	public ImageAndText( String aText ) {
		mText = aText;
	}
	
	public ImageAndText( int aImageId , String aText ) {
		mImageId = aImageId;
		mText = aText;
	}
	
	public int getImageId( ) {
		return mImageId;
	}
	
	public String getText() {
		return mText;
	}
}
