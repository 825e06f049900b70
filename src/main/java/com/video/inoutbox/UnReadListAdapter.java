/*
 * Builds list rows for SMS entities, each with a rounded thumbnail and the entry's title. The
 * thumbnail path keeps only the file name of the entry's URL, puts it under the folder named by
 * ImageManager.CAMERA_IMAGE_BUCKET_NAME and swaps its last three characters for "jpg"; a missing
 * file gets a default icon.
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

import com.video.smse00006d3.MwcqSMSEntity;
import com.video.util.MwcqImageUtil;
import com.video.widgete00006d3.R;

import java.io.File;
import java.util.List;

import org.obvelia.sipua.ui.camera.ImageManager;

class UnReadListAdapter extends ArrayAdapter<MwcqSMSEntity>
{

    public UnReadListAdapter(Context context, List<MwcqSMSEntity> objects) {
        // Resource id 0 is enough because getView inflates its own row layout.
        super(context, 0, objects);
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
        	File tmpfileobj = new File(getItem(position).getUrl());
        	String fileName = tmpfileobj.getName();
	        // The URL's directory is dropped, so "x/y/c.3gp" gives a thumbnail named c.jpg inside
	        // the bucket folder.
	        String path = ImageManager.CAMERA_IMAGE_BUCKET_NAME + "/";
			String videoFile = path + fileName;
			String filepath = videoFile.substring(0, videoFile.length()-3);
			String thumbPath = filepath + "jpg";
			if(videoFile.isEmpty())
			{
				icon.setImageResource(R.drawable.indicator_autocrop);
			}else
			{
				File file = new File(thumbPath);
				if(file.exists())
				{
					Bitmap bm = BitmapFactory.decodeFile(thumbPath);
					// The icon is fixed at 80 by 80 pixels and its corners are rounded with radius
					// 10.
					LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(80,80);
					icon.setLayoutParams(lP);
					icon.setImageBitmap(MwcqImageUtil.getRoundedCornerBitmap(bm, 10));
		        } else
				{
					icon.setImageResource(R.drawable.indicator_autocrop);
				}
	        TextView text = (TextView) v.findViewById(R.id.template3itemtext);
	        text.setText(getItem(position).getTitle());
        }
        return v;
    }

}
