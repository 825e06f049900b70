/*
 * Builds each row for a list of MwcqInOutBoxData items: an icon showing a rounded thumbnail read
 * from disk beside the item's file, or a fallback drawable, plus a text label. The type string
 * given at construction decides both how the thumbnail path is derived and where the label comes
 * from. For "pic" the label is looked up through MwcqInOutBoxDataManager; otherwise the item's own
 * title is shown.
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

class UnSendListAdapter extends ArrayAdapter<MwcqInOutBoxData> {
	/**
	 * Compared with "pic" in getView; any other value, including the empty default, takes the
	 * non-picture branches.
	 */
	String type = "";
	public UnSendListAdapter(Context context, List<MwcqInOutBoxData> objects,String aType) {
		// Resource id 0 is passed because getView inflates its own layout and never uses the
		// adapter's default row.
		super(context, 0, objects);
		
		this.type = aType;
	}

	@Override
	public boolean isEnabled(int position) {

		// Delegates unchanged, so rows are enabled exactly as the base adapter decides.
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(getContext()).inflate(R.layout.mwcq_zsk_template3_item,null);
		ImageView icon = (ImageView)view.findViewById(R.id.template3listicon);

		String imageUrl = getItem(position).getFilename();
		
		// An item with no filename gets the fallback icon and returns at once, so its label is
		// left as the layout defines it.
		if(imageUrl.isEmpty()){
			icon.setImageResource(R.drawable.indicator_autocrop);
			return view;
		
		}
		
		// Thumbnail path: pictures use "<name>_s.jpg", other items swap the extension for "jpg"
		String filepath ;
		// For example, "a/b.png" becomes "a/b_s.jpg" under "pic", while "clip.mp4" becomes
		// "clip.jpg" otherwise.
		if(type.equals("pic"))
			filepath = imageUrl.substring(0, imageUrl.length() - 4)+"_s.jpg";
		else
			filepath = imageUrl.substring(0, imageUrl.length() - 3)+"jpg";
		
		File file = new File(filepath);
		
		// When no thumbnail exists at the derived path, the fallback drawable is shown instead.
		if(file.exists()){
			Bitmap bm = BitmapFactory.decodeFile(filepath);
			// The LayoutParams values are in pixels, so the thumbnail is shown at 80 by 80 pixels.
			LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(80, 80); ;

			icon.setLayoutParams(params);
			icon.setImageBitmap(MwcqImageUtil.getRoundedCornerBitmap(bm,10.0f));
		}
		else{
			icon.setImageResource(R.drawable.indicator_autocrop);
		}

		TextView textView = (TextView) view.findViewById(R.id.template3itemtext);
		if(type.equals("pic")){
			String jpgFileName = getItem(position).getTitle();
			// The title's last three characters are swapped for "jpg" to form the lookup key, so a
			// title "x.png" is looked up as "x.jpg".
			MwcqInOutBoxTxtData data = MwcqInOutBoxDataManager.getTxtInfoByName(jpgFileName.substring(0, jpgFileName.length() - 3)+"jpg");
			textView.setText(data.getTitle()+"\n\r"+data.getDate());
		}
		else
			textView.setText(getItem(position).getTitle());

		return view;
	}
	
	

}
