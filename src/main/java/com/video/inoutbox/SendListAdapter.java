/*
 * Builds list rows for outbox items, each with a rounded thumbnail and a caption. The type given
 * at construction decides how the thumbnail path is derived from the item's file name and where
 * the caption comes from: for "pic", the title and date of the text record for the matching .jpg
 * name; for other types, the item's title.
 */
package com.video.inoutbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.util.MwcqImageUtil;
import com.video.widgete00006d3.R;

import java.io.File;
import java.util.List;

class SendListAdapter extends ArrayAdapter<MwcqInOutBoxData>
{
	/**
	 * Item kind, as in the activity's "type" extra; "pic" switches both the thumbnail naming and
	 * the caption.
	 */
	String type = "";
    public SendListAdapter(Context context, List<MwcqInOutBoxData> objects,String aType) {
        super(context, 0, objects);
        type = aType;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A new row is inflated on every call; convertView is not reused.
        v = LayoutInflater.from(getContext()).inflate(R.layout.mwcq_zsk_template3_item, null);
        ImageView icon = (ImageView) v.findViewById(R.id.template3listicon);
        String imageUrl = getItem(position).getFilename();
        String filepath;
        if(type.equals("pic"))
        {
        // For pictures, the last four characters (the dot and a three-letter extension) are
        // replaced by "_s.jpg", e.g. "d/p.png" becomes "d/p_s.jpg". Other types replace three
        // characters, so "d/v.mp4" becomes "d/v.jpg".
        // A shorter name (e.g. an empty one) leaves just the suffix, which names no thumbnail, so
        // the row gets the default icon.
        filepath = imageUrl.substring(0, Math.max(0, imageUrl.length()-4));
		filepath = filepath + "_s.jpg"; 
        }
        else
        {
        filepath = imageUrl.substring(0, Math.max(0, imageUrl.length()-3));
		filepath = filepath + "jpg"; 
        }
		// An empty file name keeps the default icon and leaves the caption unset.
		if(imageUrl.isEmpty())
		{
			icon.setImageResource(R.drawable.indicator_autocrop);
		}else
		{
			File file = new File(filepath);
			if(file.exists())
			{
				Bitmap bm = BitmapFactory.decodeFile(filepath);
				// The icon is fixed at 80 by 80 pixels and its corners are rounded with radius 10.
				LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(80,80);
				icon.setLayoutParams(lP);
				icon.setImageBitmap(MwcqImageUtil.getRoundedCornerBitmap(bm, 10));
	        } 
			else
			{
				icon.setImageResource(R.drawable.indicator_autocrop);
			}
	        TextView text = (TextView) v.findViewById(R.id.template3itemtext);
	        if(type.equals("pic"))
	        {
	        	String filename = this.getItem(position).getTitle();
	        	// The title's last three characters become "jpg" to find the text record, e.g.
	        	// "p.png" looks up "p.jpg". The caption then shows that record's date on a second
	        	// line.
	        	String jpgName = filename.substring(0, filename.length()-3);
	    		jpgName = jpgName + "jpg";
	    		MwcqInOutBoxTxtData info = MwcqInOutBoxDataManager.getTxtInfoByName(jpgName);
	        	text.setText(info.getTitle() + "\n\r" +info.getDate());
	        }
	        else
	        {
	        text.setText(getItem(position).getTitle());
	        }
        }
        return v;
    }

}
