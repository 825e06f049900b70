/*
 * Dialog that shows the about layout in the theme it is given; its cancel button dismisses it.
 */
package com.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.video.widgete00006d3.R;

public class AboutDialog extends Dialog {

	public AboutDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwcq_aboutdialog);
		// The button lookup works only after setContentView has run, which is why it follows that
		// call.
		findViewById(R.id.about_btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
