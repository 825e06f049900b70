/*
 * Shows a list of ImageAndText rows, each with its text and a radio-style image that is visible
 * only on the first row. Rows are recycled, and their views are cached in a Holder kept in each
 * row's tag.
 */
package com.video.widgete00006d3;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class ImageAndTextListAdapter extends ArrayAdapter< ImageAndText > {
	private LayoutInflater mInflater;
	private ListView mListView;
	private Context mContext;
	
	public ImageAndTextListAdapter( Activity aActivity, List<ImageAndText> aObjects , ListView aListView) {
		// Resource id 0 is passed because getView is overridden and inflates its own row layout.
		super( aActivity, 0, aObjects );
		mListView = aListView;
		mInflater = aActivity.getLayoutInflater();
		mContext = aActivity;
	}

	@Override
	public View getView( int aPosition, View aConvertView, ViewGroup aParent ) {
		Activity context = ( Activity )getContext();
		View view = null;
		Holder holder = null;
		
		if ( aConvertView == null ) {
			// The row is inflated with no parent, so its layout params are not taken from the
			// list.
			view = mInflater.inflate( R.layout.txt_status_listitem, null );
			holder = new Holder();
			holder.mImageView = ( ImageView )view.findViewById( R.id.image_status_item );
			holder.mTextView =  ( TextView )view.findViewById( R.id.text_body_item );
			view.setTag( holder );
		} else {
			view = aConvertView;
			holder = ( Holder )view.getTag();
		}
		
		ImageAndText item = getItem( aPosition );
		holder.mTextView.setText( item.getText() );		
		// Every row gets the same selected image; only its visibility differs, so position 0 alone
		// appears chosen whatever the items hold.
		holder.mImageView.setImageResource( R.drawable.radiobtn_set_selected );
        if ( aPosition == 0 ) {
            holder.mImageView.setVisibility( View.VISIBLE );
        } else {
        	holder.mImageView.setVisibility( View.INVISIBLE );
        }
        
		return view;
	}
	
    static class Holder {
        ImageView mImageView;
        TextView mTextView;
    }	
}
