/*
 * Page turns use the guide push-left animations. The single click listener on the flipper compares
 * the shown child with the last index. On the last page it clears the first-run flag in
 * MwcqApplication, starts MainActivity and finishes, so Back does not return here.
 */
package com.video.widgete00006d3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

/**
 * 首次运行的引导页, 点击翻页, 最后一页后进入主界面
 */
public class MwcqGuidePagesActivity extends Activity {
	private ViewFlipper mFlipper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mwcq_guide_page);
		mFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		mFlipper.setInAnimation(this, R.anim.guide_push_left_in);
		mFlipper.setOutAnimation(this, R.anim.guide_push_left_out);
		mFlipper.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mFlipper.getDisplayedChild() < mFlipper.getChildCount() - 1) {
					mFlipper.showNext();
				} else {
					MwcqApplication.getInstance().setFirstRunApplication(false);
					startActivity(new Intent(MwcqGuidePagesActivity.this, MainActivity.class));
					finish();
				}
			}
		});
	}
}
