/*
 * Lets the user enter a search key by typing or by voice, then forwards the key to a result
 * screen. Typed text goes from the search button straight to doSearch. Voice input starts the
 * system speech recognizer, and onActivityResult either searches a single match at once or lists
 * several matches; tapping one of them calls doSearch. Before each voice attempt, checkGooglevoice
 * asks the package manager for a recognizer, and if none is found a dialog offers to start a
 * download service. The "mod", "from" and "title" extras read in onCreate decide the module passed
 * on and which activity receives the key.
 */
package com.video.zsk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MwcqZSKSearchActivity extends Activity {

	/**
	 * Matched in onActivityResult to pick out the recognizer's reply among other activity results.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private ListView mList;
	private String m_title;

	EditText edt = null;
	private final int SINGLE_DIALOG=1;
	/**
	 * Results of the last recognition. The list click handler indexes into this list, so it must
	 * be the same list the adapter was built from.
	 */
	ArrayList<String> matches = null;
	/**
	 * Recomputed by checkGooglevoice on every speak click, and also cleared when the install
	 * dialog is cancelled.
	 */
	private boolean voiceSearchInstalled=true;
	/**
	 * Set once the download service is started, so a second tap on the download button shows a
	 * toast instead of starting it again. Only the dialog's cancel button resets it.
	 */
	private boolean downloading=false;
	private String moduleName="";
	private String fromActivity="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwcq_zsk_search);

		moduleName =getIntent().getStringExtra("mod");
		fromActivity=getIntent().getStringExtra("from");
		m_title=getIntent().getStringExtra("title");

		setTitle(m_title);
		// The screen opens without the keyboard; it appears only once the user taps the edit box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		final Button btnsearch=(Button)findViewById(R.id.btn_search);
		final Button btnspeak=(Button)findViewById(R.id.btn_speak);
		edt=(EditText)findViewById(R.id.edt_search_key);



		mList = (ListView) findViewById(R.id.list);
		mList.setCacheColorHint(0);
		// The clicked position indexes matches directly, because the adapter set in
		// onActivityResult wraps that same list.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String key=matches.get(position);
				doSearch(key);
			}
		});
        
		btnsearch.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				String key=edt.getText().toString();
				doSearch(key);
			}


		});
        
		btnspeak.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Refreshes voiceSearchInstalled just before the check, so a recognizer installed
				// while this screen is open is found.
				checkGooglevoice();
				if (v.getId() == R.id.btn_speak && voiceSearchInstalled) {
					startVoiceRecognitionActivity();
				} else {
					askInstallGoogleVoiceSearch();
				}
			}
		});
		
	
	}

	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// The free-form model asks for arbitrary speech rather than short search phrases.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "www.voicehelp.example");
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed recognition skips this block and leaves the list as it was.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {

			matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// With one match the search runs at once and the method returns before super is
			// called. With three matches, for example, the list shows all three and the user picks
			// one.
			if (matches.size() == 1){	
				edt.setText(matches.get(0));
				String key=edt.getText().toString();
				
				doSearch(key);
				return;
			} else {
				
				// An empty result list also lands here and shows an empty list.
				mList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, matches));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * A null or empty key does nothing. fromActivity must equal one of the two names below to pick
	 * the target class.
	 */
	private void doSearch(String key){
		if (key!=null && !key.isEmpty()){
			Intent intent=new Intent();			
			intent.putExtra("key", key);									
			intent.putExtra("mod", moduleName);
			
			if (fromActivity.equals("MwcqZSKTemplate3Activity"))
				intent.setClass(MwcqZSKSearchActivity.this,MwcqZSKTemplate3Activity.class);
			if (fromActivity.equals("MwcqZSKListActivity"))
				intent.setClass(MwcqZSKSearchActivity.this,MwcqZSKListActivity.class);
			
			startActivity(intent);
		}
	}
	/**
	 * Creates the file if it is absent and overwrites its contents with data. Any IOException is
	 * caught and ignored, so the caller gets no result to check.
	 */
	public static void writefile(byte[] data, String path) {
	    FileOutputStream out;
	    try {
	        File file = new File(path);
	        file.createNewFile();
	        out = new FileOutputStream(file);
	        out.write(data);
	        out.close();
	    } catch (IOException e) {
	        /* do nothing */
	    }
	}
	
	public void copyResToSdcard(String name){		
	}
		
    /**
     * Shows a dialog with download and cancel buttons. Download starts
     * MwcqZSKGoogleVoiceDownloadService by an explicit intent only when the application reports a
     * connection and no download was started before. Offline, it asks the application to show its
     * network settings prompt.
     */
    protected void askInstallGoogleVoiceSearch() {
		AlertDialog.Builder builder= new AlertDialog.Builder(MwcqZSKSearchActivity.this);
		builder.setMessage("语音搜索需要连接网络，会耗费一定的流量，流量费由当地运营商收取。 \r\n\n使用语音搜索，您需要先下载安装Google 网络语音识别软件。");
		builder.setTitle("语音搜索");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {					
				if (MwcqApplication.getInstance().isConnect(MwcqZSKSearchActivity.this)) {
					if (!downloading){
					    Intent downloadIntent=new Intent(MwcqZSKSearchActivity.this, MwcqZSKGoogleVoiceDownloadService.class);
					    downloadIntent.setAction("com.video.zsk.MwcqZSKGoogleVoiceDownloadService");
					    MwcqZSKSearchActivity.this.startService(downloadIntent);
					    downloading=true;
					}else{
						Toast.makeText(MwcqZSKSearchActivity.this, "Google 网络语音识别软件正在下载中... ", Toast.LENGTH_LONG).show();
					}
				}else {
					//提示网络设置
					MwcqApplication.getInstance().askNetConfig(MwcqZSKSearchActivity.this);
				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling clears both flags, so the next download tap starts the service again.
				voiceSearchInstalled=false;
				downloading=false;
			}
		});
		builder.create().show();
    	
    	
    }
    	
	private void checkGooglevoice(){
		PackageManager pm = getPackageManager();
		// Flags 0 lists every activity that handles ACTION_RECOGNIZE_SPEECH; an empty list means
		// no recognizer is installed.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) {
			voiceSearchInstalled=false;
		}else{
			voiceSearchInstalled=true;
		}		
	}
}
