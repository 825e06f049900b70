/*
 * Shows the device's phone numbers as a checkable list and returns the checked contacts to the
 * calling activity. Each resume starts an asynchronous query of phone data rows sorted by sort
 * key. The query handler copies the rows into the shared list, and setAdapter builds the adapter
 * rows and mContactItemArray from it side by side. Typing in the search box rebuilds both from
 * that list through doSearch or reSetData, keeping them aligned by position. OK turns the
 * adapter's checked positions into items and sends them back under "GET_CONTACT", while two
 * Runnables can also read contacts in batches and resume from cursor positions kept in fields.
 */
package com.video.widgete00006d3;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.video.contact.MwcqContactItem;
import com.video.util.MwcqGlobalData;
import com.video.zsk.MwcqPinYin;
import com.video.zsk.MwcqPinYinFor4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick several phone contacts and returns them to the caller.
 */
public class MwcqMultipleChoiceContactActivity extends Activity {
	// China Mobile numbers
	String cmcc = "^[1]{1}(([3]{1}[4-9]{1})|([5]{1}[89]{1}))[0-9]{8}$";
	// China Unicom numbers
	String cucc = "^[1]{1}(([3]{1}[0-3]{1})|([5]{1}[3]{1}))[0-9]{8}$";
	// China Telecom numbers
	String cnc = "^[1]{1}[458]{1}([0-9]{1}|[89]{1})[0-9]{8}$";
	/**
	 * Accepts a local part of letters, digits, underscore, dot or hyphen, then "@", one or more
	 * dot-terminated labels, and a final run of two to four letters or digits.
	 */
	String emailreg = "^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$";

	/**
	 * Built in onCreate and used by onResume, which the activity lifecycle always runs after
	 * onCreate.
	 */
	private AsyncQueryHandler asyncQuery;
	/**
	 * These four keys name the fields of each ContentValues row in list, written by
	 * onQueryComplete and read by setAdapter, doSearch and reSetData.
	 */
	private static final String NAME = "name";
	private static final String NUMBER = "number";
	private static final String SORT_KEY = "sort_key";
	private static final String ID = "id";
	/**
	 * Full, unfiltered result of the latest query; it stays null until a query returns at least
	 * one row, and the search methods return early while it is null.
	 */
	private List<ContentValues> list;
	private MwcqContactListAdapter adapter = null;
	private ListView mContactList = null;
	/**
	 * Position i here must hold the contact shown in adapter row i, because GetCheckContact maps
	 * checked row positions straight into this list.
	 */
	private List<MwcqContactItem> mContactItemArray = null;
	/**
	 * Created on first use in GetCheckContact; each call appends to it.
	 */
	private List<MwcqContactItem> mSelectedItemArray = null;
	/**
	 * Set to true by onScroll once the last row is in view, and checked when scrolling comes to
	 * rest.
	 */
	private boolean mIsRefreshFoot = false;
	/**
	 * Cursor position where GetContactInfoThread resumes on its next run; mContactCount holds the
	 * total row count of its last query.
	 */
	private int mCursorPos = 0;
	private int mContactCount = 0;
	private MwcqContactItem mCheckedContactItem;
	private GetContactInfoThread mGetContactInfoThread = null;
	private Handler Contacthandler;
	/**
	 * Batch size for both reader Runnables; every row read counts toward it, including rows later
	 * rejected by the number check.
	 */
	private int mContactStep = 10;
	private boolean mIsSIMExist = false;
	private GetSIMContactInfoThread mGetSIMContactInfoThread = null;
	private int mSIMCursorPos = 0;
	private int mSIMContactCount = 0;
	private boolean mLoadSIMBool = false;
	private boolean mLoadBool = false;
	private Button btnOk = null;
	private Button btnCancel = null;
	private EditText edtSearch = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwcq_contact_multchoice_list);
		// Keeps the soft keyboard closed at start, even though the search box exists, so the list
		// is visible first.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initContactList();
		edtSearch = (EditText) this.findViewById(R.id.edittext_input_contact);
		// The watcher field is set by its initializer when the activity object is constructed, so
		// it is already non-null here.
		edtSearch.addTextChangedListener(watcher);

		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		btnOk = (Button) this.findViewById(R.id.okbtn);
		btnCancel = (Button) this.findViewById(R.id.cancelbtn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Fills mSelectedItemArray as an ArrayList, which makes the cast below succeed;
				// with nothing checked the caller receives an empty list.
				GetCheckContact();

				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putParcelableArrayList("GET_CONTACT", (ArrayList<MwcqContactItem>) mSelectedItemArray);
				i.putExtras(b);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				// The result carries no extras, so the caller only sees RESULT_CANCELED.
				setResult(RESULT_CANCELED, i);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Load all phone numbers, sorted by the contact sort key
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		// The order matters: onQueryComplete reads the columns by index 0 to 3 in exactly this
		// order.
		String[] projection = { "_id", "display_name", "data1", "sort_key", };
		// Runs on every resume, so coming back to this screen reloads the list; setAdapter then
		// makes a new adapter and all checks are lost.
		asyncQuery.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
		System.out.println("onResume");
	}

	private void initContactList() {
		adapter = new MwcqContactListAdapter(this);
		mContactList = (ListView) this.findViewById(R.id.multlist);
		// A cache colour hint of 0 is transparent, so the list background shows while scrolling.
		mContactList.setCacheColorHint(0);
		if (adapter != null) {
			mContactList.setAdapter(adapter);
		}

		mContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				mCheckedContactItem = mContactItemArray.get(index);
			}
		});

		mContactList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int mLastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (mIsRefreshFoot == true) {
						getContactInfo();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last row is on screen, for example rows 0 to 9 visible out of 10
				// gives 0 + 10 == 10; an empty list also passes with 0 + 0 == 0.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					mLastItem = firstVisibleItem + visibleItemCount;
					mIsRefreshFoot = true;
				}
			}
		});
	}

	/**
	 * Called when the list is scrolled to the end; loads nothing.
	 */
	protected void getContactInfo() {
	}

	/**
	 * Adds the contacts not yet shown to the adapter.
	 */
	protected void showContactInfo() {
		// Starts at the adapter's current size so it only appends, for example 20 rows shown and
		// 25 items adds items 20 to 24.
		for (int i = adapter.getCount(); i < mContactItemArray.size(); i++) {
			adapter.addItem(mContactItemArray.get(i).getName(), mContactItemArray.get(i).getMobileNumber());
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Checks whether the number is a Chinese mobile number.
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public boolean isPhoneNumberValid(String phoneNumber) {
		// Example: "013812345678" starts with "0", so the text after the first zero leaves
		// "13812345678", which is 11 digits and matches the first pattern, so the result is true.
		boolean isValid = false;
		// The substring starts after the first '0' anywhere in the string; for "+860..." that is
		// index 3, dropping "+860".
		if (phoneNumber.startsWith("0") || phoneNumber.startsWith("+860")) {
			phoneNumber = phoneNumber.substring(phoneNumber.indexOf("0") + 1, phoneNumber.length());
		}
		// Anything other than 11 digits after the prefix is rejected, so "+8613812345678" (no zero
		// after +86, 14 characters) returns false.
		if (phoneNumber.length() == 11) {
			if (phoneNumber.matches(cmcc))
				isValid = true;
			else if (phoneNumber.matches(cucc))
				isValid = true;
			else if (phoneNumber.matches(cnc))
				isValid = true;
		}
		return isValid;
	}

	/**
	 * Checks whether a ready SIM card is present.
	 * 
	 * @return
	 */
	private boolean isSimExist() {
		// Only SIM_STATE_READY sets the flag; any other state leaves mIsSIMExist as it was.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephonyManager.getSimState();
		switch (simState) {
		case TelephonyManager.SIM_STATE_READY:
			mIsSIMExist = true;
			break;
		}
		return mIsSIMExist;
	}

	/**
	 * Collects the checked contacts into the selection list.
	 */
	public void GetCheckContact() {
		// The list is appended to on each call, so calling this twice would add the same contacts
		// twice.
		if (mSelectedItemArray == null)
			mSelectedItemArray = new ArrayList<MwcqContactItem>();
		List<Integer> map = adapter.GetSelect();
		for (int i = 0; i < map.size(); i++) {
			// Uses the adapter row position as an index into mContactItemArray, relying on both
			// lists being built in the same order.
			mCheckedContactItem = mContactItemArray.get(map.get(i));
			mSelectedItemArray.add(mCheckedContactItem);
		}
	}

	/**
	 * Replaces the adapter with a fresh one, so earlier checks are dropped, then fills the adapter
	 * and mContactItemArray from the same loop to keep them aligned.
	 */
	private void setAdapter(List<ContentValues> list) {
		if (mContactItemArray == null)
			mContactItemArray = new ArrayList<MwcqContactItem>();
		mContactItemArray.clear();
		adapter = new MwcqContactListAdapter(this);
		if (adapter != null) {
			mContactList.setAdapter(adapter);
		}
		for (ContentValues item : list) {
			String id = item.getAsString(ID);
			String name = item.getAsString(NAME);
			String number = item.getAsString(NUMBER);
			String sortKey = item.getAsString(SORT_KEY);
			adapter.addItem(name, number);
			MwcqContactItem ContactItem = new MwcqContactItem();
			ContactItem.setName(name);
			ContactItem.setMobileNumber(number);
			ContactItem.setId(id);
			mContactItemArray.add(ContactItem);
		}
		System.out.println("list ---> " + list.size());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds both lists from the full list on each text change instead of narrowing the previous
	 * result.
	 */
	protected void doSearch(String searchKey) {
		if (list == null) {
			return;
		}
		mContactItemArray.clear();
		adapter.cleanMData();
		for (ContentValues item : list) {
			String id = item.getAsString(ID);
			String name = item.getAsString(NAME);
			String number = item.getAsString(NUMBER);
			String sortKey = item.getAsString(SORT_KEY);

			int sdkVer = Integer.parseInt(MwcqGlobalData.getSDKVer());
			// Stays empty unless the key is Latin letters, so non-Latin keys match only by name or
			// number substring.
			String py = "";
			// Latin search keys are also matched against the pinyin of the name
			if(searchKey.matches("[a-zA-z]+([ '-][a-zA-Z]+)*")){
				if(sdkVer >= 14){
					py = MwcqPinYinFor4.getPinYin(name);
				} else {
					py = MwcqPinYin.getPinYin(name);
				}
			}
			// Name and number matching is case-sensitive, while the pinyin string is compared with
			// the upper-cased key, for example key "zh" is looked up as "ZH".
			if (name.indexOf(searchKey) > -1 || number.indexOf(searchKey) > -1 || py.contains(searchKey.toUpperCase())) {
				adapter.addItem(name, number);
				MwcqContactItem ContactItem = new MwcqContactItem();
				ContactItem.setName(name);
				ContactItem.setMobileNumber(number);
				ContactItem.setId(id);
				mContactItemArray.add(ContactItem);
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the full contact list again.
	 */
	public void reSetData() {
		// Clearing the adapter also clears its selections, so the full list comes back with
		// nothing checked.
		if (list == null) {
			return;
		}
		mContactItemArray.clear();
		adapter.cleanMData();
		for (ContentValues item : list) {
			String id = item.getAsString(ID);
			String name = item.getAsString(NAME);
			String number = item.getAsString(NUMBER);
			String sortKey = item.getAsString(SORT_KEY);

			adapter.addItem(name, number);
			MwcqContactItem ContactItem = new MwcqContactItem();
			ContactItem.setName(name);
			ContactItem.setMobileNumber(number);
			ContactItem.setId(id);
			mContactItemArray.add(ContactItem);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads phone contacts in steps of mContactStep.
	 * 
	 */
	class GetContactInfoThread implements Runnable {
		/**
		 * Reads only the id, display name and has-phone flag from each contact; numbers and emails
		 * come from separate queries per contact.
		 */
		private final String[] PHONES_PROJEC = new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER };
		private Handler handler;

		public GetContactInfoThread(Handler handler) {
			this.handler = handler;
		}

		public void run() {
			try {
				if (mLoadBool == false) {
					int step = 0;
					// Queries all contacts every run and skips ahead using mCursorPos rather than
					// keeping a cursor open between batches.
					Cursor cur = getContentResolver().query(Contacts.CONTENT_URI, PHONES_PROJEC, null, null, null);
					mContactCount = cur.getCount();
					if (mCursorPos > 0 && mContactCount != mCursorPos)
						cur.moveToPosition(mCursorPos);
					if (mCursorPos <= 0 || mContactCount != mCursorPos) {
						while (cur.moveToNext()) {
							MwcqContactItem ContactItem = new MwcqContactItem();
							String id = cur.getString(cur.getColumnIndex(Contacts._ID));
							ContactItem.setId(id);
							String name = cur.getString(cur.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
							ContactItem.setName(name);

							// The provider stores the flag as text; "1" becomes true and any other
							// value false.
							boolean hasPhone = Boolean.parseBoolean(cur.getString(cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1") ? "true" : "false");

							if (hasPhone) {
								// Each number row overwrites the previous one, so the item keeps
								// the contact's last number; the email loop below does the same.
								Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + id, null, null);
								while (phones.moveToNext()) {
									String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
									ContactItem.setMobileNumber(phoneNumber);
								}
								phones.close();
							}

							Cursor emails = getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = " + id, null, null);
							while (emails.moveToNext()) {
								String emailAddress = emails.getString(emails.getColumnIndex(Email.DATA));
								ContactItem.setEmail(emailAddress);
							}
							emails.close();
							// Only contacts whose number passes isPhoneNumberValid are added, but
							// step counts every contact read.
							if (ContactItem.getMobileNumber() != null && ContactItem.getMobileNumber().length() > 0 && isPhoneNumberValid(ContactItem.getMobileNumber()) == true) {
								mContactItemArray.add(ContactItem);
							}
							step++;
							// The break leaves only the while loop, so the lines after it still
							// run and send a second message with arg1 2.
							if (step == mContactStep) {
								Message msg = new Message();
								msg.what = 39056;
								msg.arg1 = 1;
								handler.sendMessage(msg);
								// Saves the last row read; the next run moves there and moveToNext
								// reads the row after it, so a batch ending at 9 makes the next
								// batch start at 10.
								mCursorPos = cur.getPosition();
								mLoadBool = false;
								break;
							}
						}
						// When moveToNext fails at the end, the position equals the row count, so
						// the check above stops any further batches.
						mCursorPos = cur.getPosition();
						cur.close();
						Message msg = new Message();
						msg.what = 39056;
						msg.arg1 = 2;
						handler.sendMessage(msg);
						mLoadBool = false;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reads SIM card contacts in steps of mContactStep.
	 * 
	 *
	 */
	class GetSIMContactInfoThread implements Runnable {
		/**
		 * Works like GetContactInfoThread but reads the SIM card phonebook provider, with its own
		 * position, count and loading flag.
		 */
		private Handler handler;

		public GetSIMContactInfoThread(Handler handler) {
			this.handler = handler;
		}

		public void run() {
			try {
				if (mLoadSIMBool == false) {
					int step = 0;
					Intent intent = new Intent();
					String uriString = "content://icc/adn";
					intent.setData(Uri.parse(uriString));
					Uri uri = intent.getData();
					Cursor cur = getContentResolver().query(uri, null, null, null, null);
					// mSIMCursorPos and mSIMContactCount follow the same resume rule as the phone
					// reader, so a finished pass ends with both equal.
					mSIMContactCount = cur.getCount();
					if (mSIMCursorPos > 0 && mSIMContactCount != mSIMCursorPos)
						cur.moveToPosition(mSIMCursorPos);
					if (mSIMCursorPos <= 0 || mSIMContactCount != mSIMCursorPos) {
						while (cur.moveToNext()) {
							MwcqContactItem ContactItem = new MwcqContactItem();
							int nameFieldColumnIndex = cur.getColumnIndex("name");
							String name = cur.getString(nameFieldColumnIndex);
							ContactItem.setName(name);
							int numberFieldColumnIndex = cur.getColumnIndex("number");
							String number = cur.getString(numberFieldColumnIndex);
							ContactItem.setMobileNumber(number);
							int emailFieldColumnIndex = cur.getColumnIndex("emails");
							String emailAddress = cur.getString(emailFieldColumnIndex);
							ContactItem.setEmail(emailAddress);
							int idFieldColumnIndex = cur.getColumnIndex("_id");
							String id = cur.getString(idFieldColumnIndex);
							ContactItem.setId(id);
							// The same number check as the phone reader applies, and rows without
							// a valid number are counted toward the batch but not added.
							if (ContactItem.getMobileNumber() != null && ContactItem.getMobileNumber().length() > 0 && isPhoneNumberValid(ContactItem.getMobileNumber()) == true) {
								mContactItemArray.add(ContactItem);
							}
							step++;
							if (step == mContactStep) {
								Message msg = new Message();
								msg.what = 39056;
								msg.arg1 = 1;
								handler.sendMessage(msg);
								mSIMCursorPos = cur.getPosition();
								mLoadSIMBool = false;
								break;
							}
						}
						mSIMCursorPos = cur.getPosition();
						cur.close();
						Message msg = new Message();
						msg.what = 39056;
						msg.arg1 = 2;
						handler.sendMessage(msg);
						mLoadSIMBool = false;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * List adapter with a checkbox per contact.
	 */
	public class MwcqContactListAdapter extends BaseAdapter {
		/**
		 * Each row is a map with keys ItemImage, ItemName and ItemMobile; it is null until the
		 * first addItem.
		 */
		public List<Map<String, Object>> mData = null;
		/**
		 * addItem only uses the first entry, so every row gets the same image.
		 */
		private int[] Listimage_array = { R.drawable.user, R.drawable.recommend };
		/**
		 * Next position key for isSelected; it equals mData's size as long as rows are added only
		 * through addItem and cleared only through cleanMData.
		 */
		public int count = 0;
		private LayoutInflater mInflater;
		/**
		 * Checked state by row position; getView reads it to restore a recycled checkbox.
		 */
		public Map<Integer, Boolean> isSelected;
		/**
		 * Checked positions in the order they were checked, with no duplicates; GetSelect hands
		 * this list out directly.
		 */
		List<Integer> listItemID;

		public MwcqContactListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			isSelected = new HashMap<Integer, Boolean>();
			listItemID = new ArrayList<Integer>();
		}

		/**
		 * Clears rows and selections together, since positions are reused by the next rows added.
		 */
		public void cleanMData() {
			this.mData.clear();
			// the rows are rebuilt, so checks kept by position would point at other contacts
			isSelected.clear();
			listItemID.clear();
			count = 0;
		}

		/**
		 * Every new row starts unchecked.
		 */
		public void addItem(String name, String mobile) {
			if (mData == null) {
				mData = new ArrayList<Map<String, Object>>();
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", Listimage_array[0]);
			map.put("ItemName", name);
			map.put("ItemMobile", mobile);
			mData.add(map);
			// isSelected is keyed by the running count of added items, that is the row position.
			isSelected.put(count, false);
			count++;
		}

		@Override
		public int getCount() {
			// Reports zero rows before the first addItem, while mData is still null.
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; contact data is looked up in mContactItemArray by that
			// position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public List<Integer> GetSelect() {
			return listItemID;
		}

		/**
		 * Recycles row views through the ViewHolder tag, so each call must reset the text,
		 * checkbox state and listener for the new position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mwcq_contact_multchoice_list_item, null);
				holder = new ViewHolder();
				holder.room_list_image = (ImageView) convertView.findViewById(R.id.room_list_image);
				holder.room_list_text = (TextView) convertView.findViewById(R.id.first_list_text);
				holder.room_list_text2 = (TextView) convertView.findViewById(R.id.second_list_text);
				holder.cBox = (CheckBox) convertView.findViewById(R.id.contact_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder = (ViewHolder) convertView.getTag();
			holder.room_list_image.setBackgroundResource((Integer) mData.get(position).get("ItemImage"));
			holder.room_list_text.setText(mData.get(position).get("ItemName").toString());
			holder.room_list_text2.setText(mData.get(position).get("ItemMobile").toString());
			// The checkbox id carries the row position, offset by 100
			holder.cBox.setId(position + 100);
			// A recycled view still shows the old row's check, so the stored state for this
			// position is applied.
			holder.cBox.setChecked(isSelected.get(position));
			holder.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Recovers the row from the checkbox id, for example id 103 gives row 3.
					int id = buttonView.getId() - 100;
					if (isChecked) {
						isSelected.put(id, isChecked);
						// The contains check keeps listItemID free of duplicates if the same row
						// is checked again.
						if (!listItemID.contains(id)) {
							listItemID.add(id);
						}
					} else {
						isSelected.put(id, false);
						// Integer.valueOf makes this remove the matching value; remove(int) would
						// remove by index instead.
						listItemID.remove(Integer.valueOf(id));
					}
				}
			});

			return convertView;
		}

		public final class ViewHolder {
			public ImageView room_list_image;
			public TextView room_list_text;
			public TextView room_list_text2;
			public CheckBox cBox;
		}
	}

	/**
	 * Receives the phone query result on the main thread and turns each cursor row into a
	 * ContentValues entry in list.
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty result leaves list and the adapter as they were.
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<ContentValues>();
				cursor.moveToFirst();
				// Reads every row in cursor order, so list keeps the sort-key order from the
				// query.
				for (int i = 0; i < cursor.getCount(); i++) {
					ContentValues cv = new ContentValues();
					cursor.moveToPosition(i);

					String id = cursor.getString(0);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);

					// Strip the +86 country prefix
					if (number.startsWith("+86")) {
						cv.put(NAME, name);
						// Example: "+8613812345678" is stored as "13812345678"; other numbers are
						// kept as given.
						cv.put(NUMBER, number.substring(3));
						cv.put(SORT_KEY, sortKey);
						cv.put(ID, id);
					} else {
						cv.put(NAME, name);
						cv.put(NUMBER, number);
						cv.put(SORT_KEY, sortKey);
						cv.put(ID, id);
					}
					list.add(cv);
				}
				// Always true here, since the cursor had at least one row.
				if (list.size() > 0) {
					setAdapter(list);
				}
			}
		}
	}

	// Filters the list as the search text changes
	private TextWatcher watcher = new TextWatcher() {
		// Runs on every keystroke, so each change rebuilds the visible list from the full data.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// An empty box shows every contact again rather than an empty search result.
			if (s.length() != 0) {
				doSearch(s.toString());
			} else {
				reSetData();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};
}
