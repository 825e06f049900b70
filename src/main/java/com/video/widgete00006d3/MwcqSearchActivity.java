package com.video.widgete00006d3;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.video.database.CountryLocationDatabase;
import com.video.database.LocationItem;
import com.video.util.MwcqUiGlobalData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class MwcqSearchActivity extends Activity {
	// Tab items definitions.
	private static final int TAB_ITEM_1_SELECTED = 1;
	private static final int TAB_ITEM_2_SELECTED = 2;
	private static final int TAB_ITEM_3_SELECTED = 3;
	private static final int TAB_ITEM_4_SELECTED = 4;
	private static final int TAB_ITEM_5_SELECTED = 5;

	// Member variables.

	private LinearLayout mTab_item_1;
	private LinearLayout mTab_item_2;
	private LinearLayout mTab_item_3;
	private LinearLayout mTab_item_4;
	private LinearLayout mTab_item_5;

	private ImageView mTab_item_image_1;
	private ImageView mTab_item_image_2;
	private ImageView mTab_item_image_3;
	private ImageView mTab_item_image_4;
	private ImageView mTab_item_image_5;

	private ViewFlipper mViewFlipper;
	private Stack<Integer> mStack;

	// New Search page define.
	private LinearLayout mIdSearchPage;
	private RelativeLayout mMainSearch;
	private RelativeLayout mMain;

	private RelativeLayout iLayoutSearch1;
	private RelativeLayout iLayoutSearch2;
	private RelativeLayout iLayoutGender;
	private RelativeLayout iLayoutProvince;
	private RelativeLayout iLayoutCity;
	private RelativeLayout iLayoutStatus;
	private RelativeLayout iLayoutAge;

	private ListView mList3rdPage;
	private ListView mCondition3rdPageList;

	// Location db define.
	private CountryLocationDatabase mLocationDb;
	ArrayList<LocationItem> mCountryList;
	ArrayList<LocationItem> mCountryPro;
	ArrayList<LocationItem> mCountryCity;

	@Override
	public void onBackPressed() {
		int disIndex;
		int size = mStack.size();
		if (mStack.size() == 0) {
			super.onBackPressed();
		} else {
			Integer index = mStack.pop();
			disIndex = index.intValue();
			mViewFlipper.setDisplayedChild(disIndex);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStack = new Stack<Integer>();
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mwcq_search);
		mMainSearch = (RelativeLayout) findViewById(R.id.main_layout);

		initLocationDb();

		initGlobalRoomList();

		//To get Search main view.
		mIdSearchPage = (LinearLayout) findViewById(R.id.id_search_page);

		initTabbarView();
		initViewGroups();
		tabItemFocus(MwcqUiGlobalData.getTabFocusIndex());
	}

	private void initGlobalRoomList() {
		mList3rdPage = (ListView) findViewById(R.id.listview_condition_3rdpage);

		List<ImageAndText> dataArray = new ArrayList<ImageAndText>();
		for (int i = 0; i < mCountryPro.size(); i++) {
			LocationItem item = mCountryPro.get(i);
			ImageAndText row = new ImageAndText(
					R.drawable.radiobtn_set_selected, item.getLocationName());
			dataArray.add(row);
		}
		ImageAndTextListAdapter adapter = new ImageAndTextListAdapter(this,
				dataArray, mList3rdPage);
		mList3rdPage.setAdapter(adapter);

		mList3rdPage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		mList3rdPage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				Toast toast = Toast.makeText(getApplicationContext(), "е:"
						+ parent.getItemAtPosition(position).toString(),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mList3rdPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((ImageView) ((LinearLayout) view)
						.findViewById(R.id.image_status_item))
						.setVisibility(View.INVISIBLE);
			}

		});
	}

	private void initLocationDb() {
		mLocationDb = new CountryLocationDatabase(this);
		try {
			mLocationDb.createDataBase();
			mLocationDb.openDataBase();
		} catch (IOException ex) {
			throw new Error("\u077f\u2d34\u02a7");
		}

		mCountryList = mLocationDb.getCountryList();
		mCountryPro = mLocationDb.getProvinceListByCountry(86);
	}

	private SimpleAdapter getListAdapter() {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mCountryPro.size(); i++) {
			LocationItem tmp = mCountryPro.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", tmp.getLocationName());
			data.add(map);
		}

		return new SimpleAdapter(this, data,
				R.layout.txt_status_listitem, new String[] { "itemText",
						"ItemImage" }, new int[] { R.id.text_body_item,
						R.id.image_status_item });
	}

	private void initViewGroups() {
		iLayoutSearch1 = (RelativeLayout) findViewById(R.id.id_search_item);
		iLayoutSearch2 = (RelativeLayout) findViewById(R.id.condition_search_item);
		iLayoutGender = (RelativeLayout) findViewById(R.id.relativelayout_gender_item);
		iLayoutProvince = (RelativeLayout) findViewById(R.id.relativelayout_province_item);
		iLayoutCity = (RelativeLayout) findViewById(R.id.relativelayout_city_item);
		iLayoutStatus = (RelativeLayout) findViewById(R.id.relativelayout_status_item);
		iLayoutAge = (RelativeLayout) findViewById(R.id.relativelayout_age_item);

		// Define the listener functions in the view group.
		iLayoutCity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				mViewFlipper.setDisplayedChild(1);
				mStack.push(new Integer(2));
			}
		});
		iLayoutStatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				mViewFlipper.setDisplayedChild(1);
				mStack.push(new Integer(2));
			}
		});
		iLayoutAge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				mViewFlipper.setDisplayedChild(1);
				mStack.push(new Integer(2));

			}
		});
		iLayoutProvince.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				mViewFlipper.setDisplayedChild(3);
				mStack.push(new Integer(2));

			}
		});
		iLayoutGender.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				mViewFlipper.setDisplayedChild(1);
				mStack.push(new Integer(2));
			}
		});
		iLayoutSearch1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				mViewFlipper.setDisplayedChild(1);
				mStack.push(new Integer(0));
			}
		});
		iLayoutSearch2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				mViewFlipper.setDisplayedChild(2);
				mStack.push(new Integer(0));
			}
		});
		mViewFlipper = (ViewFlipper) findViewById(R.id.panelswitch);
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		// Here always start with the 1st panel.
		mViewFlipper.setDisplayedChild(0);
	}

	private void activityFinish() {
		finish();
	}

	private void initTabbarView() {
		// Get tab item object.
		mTab_item_1 = (LinearLayout) findViewById(R.id.tab_home);
		mTab_item_2 = (LinearLayout) findViewById(R.id.tab_at);
		mTab_item_3 = (LinearLayout) findViewById(R.id.tab_msg);
		mTab_item_4 = (LinearLayout) findViewById(R.id.tab_group);
		mTab_item_5 = (LinearLayout) findViewById(R.id.tab_hall);

		// Get image used to focus/unfocus display.
		mTab_item_image_1 = (ImageView) mTab_item_1.getChildAt(0);
		mTab_item_image_2 = (ImageView) mTab_item_2.getChildAt(0);
		mTab_item_image_3 = (ImageView) mTab_item_3.getChildAt(0);
		mTab_item_image_4 = (ImageView) mTab_item_4.getChildAt(0);
		mTab_item_image_5 = (ImageView) mTab_item_5.getChildAt(0);

		mTab_item_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(TAB_ITEM_1_SELECTED);

			}
		});
		mTab_item_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(TAB_ITEM_2_SELECTED);

			}
		});
		mTab_item_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(TAB_ITEM_3_SELECTED);

			}
		});
		mTab_item_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(TAB_ITEM_4_SELECTED);

			}
		});
		mTab_item_5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				setTabFocus(TAB_ITEM_5_SELECTED);

			}
		});
	}

	private void setTabFocus(int aFocusIndex) {
		if (MwcqUiGlobalData.getTabFocusIndex() != aFocusIndex) {

			tabItemUnFocus(MwcqUiGlobalData.getTabFocusIndex());
			tabItemFocus(aFocusIndex);
			MwcqUiGlobalData.setTabFocusIndex(aFocusIndex);
			activityFinish();

		}
	}

	private void tabItemUnFocus(int aUnFocusItem) {
		switch (aUnFocusItem) {
		case TAB_ITEM_1_SELECTED:
			mTab_item_image_1.setImageResource(R.drawable.mwcq_tab1_normal);
			break;
		case TAB_ITEM_2_SELECTED:
			mTab_item_image_2.setImageResource(R.drawable.mwcq_tab2_normal);
			break;
		case TAB_ITEM_3_SELECTED:
			mTab_item_image_3.setImageResource(R.drawable.mwcq_tab3_normal);
			break;
		case TAB_ITEM_4_SELECTED:
			mTab_item_image_4.setImageResource(R.drawable.mwcq_tab4_normal);
			break;
		case TAB_ITEM_5_SELECTED:
			mTab_item_image_5.setImageResource(R.drawable.mwcq_tab5_normal);
			break;
		default:
			break;
		}
	}

	private void tabItemFocus(int aFocusItem) {
		switch (aFocusItem) {
		case TAB_ITEM_1_SELECTED:
			mTab_item_image_1.setImageResource(R.drawable.mwcq_tab1_over);
			break;
		case TAB_ITEM_2_SELECTED:
			mTab_item_image_2.setImageResource(R.drawable.mwcq_tab2_over);
			break;
		case TAB_ITEM_3_SELECTED:
			mTab_item_image_3.setImageResource(R.drawable.mwcq_tab3_over);
			break;
		case TAB_ITEM_4_SELECTED:
			mTab_item_image_4.setImageResource(R.drawable.mwcq_tab4_over);
			break;
		case TAB_ITEM_5_SELECTED:
			mTab_item_image_5.setImageResource(R.drawable.mwcq_tab5_over);
			break;
		default:
			break;
		}
	}
}
