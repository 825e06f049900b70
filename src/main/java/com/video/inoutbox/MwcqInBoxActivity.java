/*
 * Shows the inbox layout with its loading indicator hidden. On creation it reads the unread
 * messages from the SMS database and turns them into display strings. Each string is the message
 * title followed by a read marker, and the strings are stored in numContents.
 */
package com.video.inoutbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.video.smse00006d3.MwcqGetSmsInfoFromDBTask;
import com.video.smse00006d3.MwcqSMSDatabaseHelper;
import com.video.smse00006d3.MwcqSMSEntity;
import com.video.widgete00006d3.R;

import java.util.ArrayList;
import java.util.List;

public class MwcqInBoxActivity extends Activity {

	List<String> numContents = null;
	ListView smsList = null;
	List<MwcqSMSEntity> smsEntitys = null;
	ArrayAdapter<String> displayStrs = null;
	private LinearLayout mProgressBar;
	private String smsTitle;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwcq_inoutbox_inbox);
		mProgressBar = (LinearLayout) this.findViewById(R.id.loading_indicator);
		mProgressBar.setVisibility(View.INVISIBLE);
		numContents = getSMSNOAndContent();

	}

	/**
	 * Opens the helper with the database name and version from MwcqGetSmsInfoFromDBTask, so it
	 * reads the same store as the other inbox screens.
	 */
	private List<String> getSMSNOAndContent() {

		MwcqSMSDatabaseHelper myHelper = new MwcqSMSDatabaseHelper(this,
				MwcqGetSmsInfoFromDBTask.DB_NAME, null, MwcqGetSmsInfoFromDBTask.VERSION);
		// The entities are also kept in the smsEntitys field.
		smsEntitys = myHelper.getUnreadSMS();
		List<String> numContents = new ArrayList<String>();
		for (MwcqSMSEntity smsEntity : smsEntitys) {
			String numContent = smsEntity.getTitle();
			// A read flag of "0" appends the unread marker and any other value appends the read
			// marker. A null flag throws here.
			if (smsEntity.getRead().equals("0")) {
				numContent = numContent + "-->未读";
			} else {
				numContent = numContent + "-->已读";
			}
			numContents.add(numContent);
		}
		return numContents;
	}

}
