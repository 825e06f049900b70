/*
 * Supplies one ImageView for each drawable id in an array, for a grid or list view. Both getItem
 * and getItemId just return the position. A new view is sized and scaled once, while a recycled
 * one only has its image changed.
 */
package com.video.widgete00006d3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class ImageAdapter extends BaseAdapter {
	private Context iContext;
	private Integer[] iImageIds = null;
	
	public ImageAdapter( Context aContext, Integer[] aImageIds ) {
		iContext = aContext;
		iImageIds = aImageIds;
	}
	
	public int getCount() {
		// The item count is the array length, so a null array throws here.
		return ( iImageIds.length );
	}

	public Object getItem( int position ) {
		return position;
	}

	public long getItemId( int position ) {
		return position;
	}

	public View getView( int position, View convertView, ViewGroup parent ) {
		ImageView iImageView = null;
		
	    if ( convertView == null ) {
	    	iImageView = new ImageView( iContext );
	    	// AbsListView.LayoutParams takes pixels, so each cell is 85 by 85 pixels whatever the
	    	// screen density.
	    	iImageView.setLayoutParams( new AbsListView.LayoutParams( 85, 85 ) );
	    	iImageView.setScaleType( ImageView.ScaleType.FIT_CENTER );
	    } else {
	    	iImageView = ( ImageView )convertView;
	    }
	    
	    iImageView.setImageResource( iImageIds[ position ] );
	    
	    return iImageView;
	}	
}
