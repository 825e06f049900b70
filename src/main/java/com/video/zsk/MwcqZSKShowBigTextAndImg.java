/*
 * Shows a text and an image that arrive in the "txt" and "img" extras. The image is looked up by
 * file name in the IVChat/Image folder on external storage. If the file is not there, a download
 * task is started, and its listener calls setImage again with the url kept in imageUrl.
 */
package com.video.zsk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.util.MwcqImageUtil;
import com.video.widgete00006d3.R;

import java.io.File;

public class MwcqZSKShowBigTextAndImg extends Activity {
	
	private String m_title;
	ImageView imView=null;
	/**
	 * Kept as a field so downloadEnd can retry setImage with the same url.
	 */
	String imageUrl="";
		
	private MwcqZSKDownloadImageListener  listener=new MwcqZSKDownloadImageListener(){

		@Override
		public void downloadStart() {
			
		}

		@Override
		public void downloadEnd() {
			setImage(imageUrl);			
		}
		
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwcq_zsk_show_textandimg);
		
		m_title=getIntent().getStringExtra("title");        
        setTitle(m_title);
        
		TextView textView=(TextView)findViewById(R.id.bigtxt);				
		imView=(ImageView)findViewById(R.id.imview);
		
        final View scrollView = findViewById(R.id.view5);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		
		
        imageUrl=getIntent().getStringExtra("img");
		String txt=getIntent().getStringExtra("txt");
		textView.setText(txt);
		
		// fall back to downloading when the image is not cached yet
		if (setImage(imageUrl)==false){
			MwcqZSKDownloadImageTask task=new MwcqZSKDownloadImageTask();
			
			task.setImageUrl(imageUrl);
			task.setListener(listener);
			task.execute();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Maps the url to a local file using only its last path segment: "a/b/pic.jpg" becomes
	 * IVChat/Image/pic.jpg. It returns true whenever that file exists, even if decoding yields no
	 * bitmap, so an undecodable file does not start a download. A null url returns false.
	 */
	public boolean setImage(String imageUrl){
		boolean suc=false;
		
		if (imageUrl!=null){
			File updateDir = new File(Environment.getExternalStorageDirectory(),"IVChat/Image");  
		    File jpgName=new File(imageUrl);
		    
		    String filepath=updateDir.getPath()+"/"+jpgName.getName();
		    File file=new File(filepath);
		    if (file.exists()){
	    		Bitmap bm = BitmapFactory.decodeFile(filepath);	    		 
	    		if (bm!=null){
	    			// The corners are rounded with a radius of 10 before the bitmap is shown.
	    			imView.setImageBitmap(MwcqImageUtil.getRoundedCornerBitmap(bm, 10.0F));
	    		}
	    		suc=true;
		    }    	
		}
		
		return suc;
	}

}
