/*
 * Binds MwcqZSKElement items to list rows that show an icon and a title. Icons are looked up by
 * file name in IVChat/Image on external storage. An empty icon name shows a placeholder. A missing
 * file starts a download and shows the placeholder for now. The download listener does nothing on
 * completion, so a downloaded icon appears only when the row is bound again, for example after
 * refresh.
 */
package com.video.zsk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.widgete00006d3.R;

import java.io.File;
import java.util.List;

class Template3ListAdapter extends ArrayAdapter<MwcqZSKElement> {
	
	private MwcqZSKDownloadImageListener listener=new MwcqZSKDownloadImageListener(){

		@Override
		public void downloadStart() {

		}

		@Override
		public void downloadEnd() {
			
		}
		
	};
	
	
	public Template3ListAdapter(Context context,
			List<MwcqZSKElement> array) {
		// The resource id 0 is never used, because getView inflates its own layout.
		super(context, 0, array);
	}

	@Override
	public boolean isEnabled(int position){
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		// A new row is inflated on every call; convertView is not reused.
		View zskView = LayoutInflater.from(getContext()).inflate(R.layout.mwcq_zsk_template3_item, null);
		
		ImageView icon = (ImageView) zskView.findViewById(R.id.template3listicon);
		
		File updateDir = new File(Environment.getExternalStorageDirectory(),"IVChat/Image");    		
		
		String imageUrl =getItem(position).getIcon();
		
		File jpgName=new File(imageUrl);
		
		// Uses the same last-segment naming as the image lookup in MwcqZSKShowBigTextAndImg.
		String filepath=updateDir.getPath()+"/"+jpgName.getName();
		if (imageUrl.isEmpty()){
			icon.setImageResource(R.drawable.indicator_autocrop);
		}else{
			File file=new File(filepath);
			if (file.exists()){
				Bitmap bm = BitmapFactory.decodeFile(filepath);				
				icon.setImageBitmap(bm);
			}else{
				MwcqZSKDownloadImageTask task=new MwcqZSKDownloadImageTask();
				
				task.setImageUrl(imageUrl);
				task.setListener(listener);
				task.execute();
				icon.setImageResource(R.drawable.indicator_autocrop);
		    }	
		}
		
		TextView textView = (TextView) zskView.findViewById(R.id.template3itemtext);
	
		textView.setText(getItem(position).getTitle());
		return zskView;
	}

	/**
	 * Rebinds every row, which picks up icons downloaded since the last bind.
	 */
	public void refresh(){
		notifyDataSetChanged();
	}

}
