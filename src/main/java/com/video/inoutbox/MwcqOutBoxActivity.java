/*
 * Shows the mwcq_inoutbox_outbox layout and adds no behaviour of its own.
 */
package com.video.inoutbox;

import android.app.Activity;
import android.os.Bundle;

import com.video.widgete00006d3.R;

public class MwcqOutBoxActivity extends Activity {    
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.mwcq_inoutbox_outbox);
	  }	
}
