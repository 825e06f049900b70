/*
 * Contact list screen. onCreate shows the contacts already in the local database; if there are
 * none and the user is logged in, it fetches group members on a worker thread instead. The worker
 * posts a signed XML request, inflates and parses the reply into a list, saves it, then posts back
 * to the main thread to fill the ListView.
 */
package com.video.widgete00006d3;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.video.contact.MwcqContactItem;
import com.video.util.MwcqHttpRequestXMLData;
import com.video.util.MwcqMD5;
import com.video.util.MwcqReadXmlByPullService;
import com.video.util.MwcqZLibUtils;

import java.io.ByteArrayInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人列表: 显示本地保存的联系人, 没有时从服务器取群成员并保存
 */
public class MwcqContactListActivity extends MwcqActivity {
	public static final String DB_NAME = "mwcqContactsDB";
	private MwcqContactDataBase mDataBase;
	private ListView mContactList;
	/**
	 * Created on the main thread during field initialisation, so runnables posted from the worker
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwcq_contactlist);
		setTitle(getIntent().getStringExtra("title"));
		mContactList = (ListView) findViewById(R.id.contact_List);
		mDataBase = new MwcqContactDataBase(this, DB_NAME, null, 1);
		List<MwcqContactItem> items = mDataBase.getAllContactItems();
		// Without login the local list is shown even when it is empty, so no request is made.
		if (items.size() > 0 || !hasLogin()) {
			showContacts(items);
			return;
		}
		new Thread() {
			public void run() {
				// Starts empty and is shown on every path, so a failed request shows an empty
				// list.
				final List<MwcqContactItem> fetched = new ArrayList<MwcqContactItem>();
				try {
					String xmlData = new MwcqHttpRequestXMLData().GetMedicalItemListXmlData(0, 100, 1, 3, 1);
					String realxmldata = xmlData.substring(xmlData.indexOf("<c>"));
					String sig = MwcqMD5.toMd5(("SIGNATURE_SALT_PLACEHOLDER" + realxmldata).getBytes());
					HttpURLConnection connection = (HttpURLConnection) new URL(
							"http://www.medcall.example/interface.php?sig=" + sig).openConnection();
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
					writer.write(realxmldata);
					writer.close();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						MwcqReadXmlByPullService.ParserContactItemList(new ByteArrayInputStream(
								MwcqZLibUtils.decompress(connection.getInputStream())), fetched);
						// Rows are saved only after a 200 reply, so the next launch can read them
						// locally.
						mDataBase.insertMwcqContactItems(fetched);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					public void run() {
						showContacts(fetched);
					}
				});
			}
		}.start();
	}

	private void showContacts(List<MwcqContactItem> items) {
		// Each contact becomes a map with keys "name" and "number", which SimpleAdapter binds in
		// that order to the name and phoneNumber views.
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (MwcqContactItem item : items) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", item.getName());
			map.put("number", item.getMobileNumber());
			data.add(map);
		}
		mContactList.setAdapter(new SimpleAdapter(this, data, R.layout.mwcq_contact_list_item,
				new String[] { "name", "number" }, new int[] { R.id.name, R.id.phoneNumber }));
	}
}
