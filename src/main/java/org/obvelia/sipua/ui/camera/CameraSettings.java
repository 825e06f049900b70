/*
 * Loads the camera preference screen from its XML resource and shows the stored value of four list
 * preferences (online, offline and leave-word video quality, and picture size) as each entry's
 * summary. initUI looks up those entries and registers the activity as a shared-preference
 * listener. onResume refreshes all four summaries, and onSharedPreferenceChanged refreshes only
 * the one whose key was written. The constants give default values and the preference keys.
 */
package org.obvelia.sipua.ui.camera;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.video.widgete00006d3.R;

public class CameraSettings extends PreferenceActivity implements OnSharedPreferenceChangeListener{
	
    // Default online video quality.
    public static final boolean DEFAULT_VIDEO_QUALITY_VALUE = true;
    // Default online video record quality.
    public static final String DEFAULT_ONLINE_VIDEO_RECORD_QUALITY_VALUE = "240*160";
    public static final boolean DEFAULT_ONLINE_VIDEO_RECORD_QUALITY = true;
    /**
     * Sizes are stored as width*height strings, for example 320*240.
     */
    public static final String DEFAULT_OFFLINE_VIDEO_RECORD_QUALITY_VALUE = "320*240";
    public static final String DEFAULT_VIDEO_LEAVEWORD_QUALITY_VALUE = "320*240";
    public static final boolean DEFAULT_VIDEO_RECORD_FORMAT = false;
    // The following are the preference keys.
    public static final String KEY_ONLINE_VIDEO_RECORD_QUALITY = "pref_camera_online_video_record_key";
    public static final String KEY_OFFLINE_VIDEO_RECORD_QUALITY = "pref_camera_offline_video_record_key";
    public static final String KEY_PICTURE_SIZE = "pref_camera_picturesize_key";
    public static final String KEY_VIDEO_LEAVEWORD_QUALITY = "pref_camera_video_leaveword_key";
    
    public static final int  DEFAULT_VIDEO_FRAME_RATE = 15;
    private ListPreference mOnLineVideoRecordQuality;
    private ListPreference mOffLineVideoRecordQuality;
    private ListPreference mColorEffects;
    private ListPreference mWhiteBalance;
    private ListPreference mAntiBanding;
    
	 private ListPreference mPictureSize;
	 private CheckBoxPreference mVideoRecordFormat;
	 private ListPreference mVideoLeavewordRecordQuality;
	 private ListPreference mVideoQuality;
	
    @Override
     public void onCreate(Bundle icicle) {
         super.onCreate(icicle);
         // The hierarchy has to be inflated before initUI, because findPreference searches only
         // entries already added to the screen.
         addPreferencesFromResource(R.xml.camera_preferences);
         initUI();        
     }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Summaries are refreshed on each resume so they match the stored values even if they
    	// changed while the screen was hidden.
    	updateOnlineVideoRecordQuality();    	
    	updateOfflineVideoRecordQuality();
    	updateVideoLeaveWordQuality();
    	updatePictureSize();
    }
    
    private void initUI(){
    	mOnLineVideoRecordQuality = (ListPreference) findPreference(KEY_ONLINE_VIDEO_RECORD_QUALITY);
    	mOffLineVideoRecordQuality = (ListPreference) findPreference(KEY_OFFLINE_VIDEO_RECORD_QUALITY);
    	mVideoLeavewordRecordQuality=(ListPreference)findPreference(KEY_VIDEO_LEAVEWORD_QUALITY);
    	mPictureSize = (ListPreference) findPreference(KEY_PICTURE_SIZE);
    	PreferenceScreen prefScreen = getPreferenceScreen();
    	SharedPreferences sharedPref = prefScreen.getSharedPreferences();
    	// Registering on the screen's own SharedPreferences means a user's choice in any list
    	// entry calls back onSharedPreferenceChanged with that entry's key.
    	sharedPref.registerOnSharedPreferenceChangeListener(this);
    }
    
    private void updateOnlineVideoRecordQuality() {
    	
        // The raw stored value becomes the summary text, so a choice of 240*160 shows as 240*160
        // under the title.
        String onLineVideoRecordQualityValue = mOnLineVideoRecordQuality.getValue();
        mOnLineVideoRecordQuality.setSummary(onLineVideoRecordQualityValue);
    }
    
    private void updateOfflineVideoRecordQuality() {
    	
        String offLineVideoRecordQualityValue = mOffLineVideoRecordQuality.getValue();
        mOffLineVideoRecordQuality.setSummary(offLineVideoRecordQualityValue);
    }
    
    private void updateVideoLeaveWordQuality() {
    	
        String videoLeavewordQualityValue = mVideoLeavewordRecordQuality.getValue();
        mVideoLeavewordRecordQuality.setSummary(videoLeavewordQualityValue);
    }
    
    private void updateAntiBanding() {
    	
        String antiBandingValue = mAntiBanding.getValue();
        mAntiBanding.setSummary(antiBandingValue);
    }
    private void updatePictureSize(){
    	String pictureSizeValue = mPictureSize.getValue();
        mPictureSize.setSummary(pictureSizeValue);
    	
    }
    /**
     * Returns the default when the value is not an integer: 15 parses to 15, while 320*240 throws
     * NumberFormatException and gives defaultValue.
     */
    private static int getIntPreference(ListPreference preference, int defaultValue) {
        String s = preference.getValue();
        int result = defaultValue;
        try {
            result = Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            // keep the default value
        }
        return result;
    }
    /**
     * Maps the default to 1 or 0 and treats any nonzero result as true, so 0 gives false and a
     * non-numeric value with default true gives true.
     */
    private boolean getBooleanPreference(ListPreference preference, boolean defaultValue) {
        return getIntPreference(preference,defaultValue?1:0) != 0;
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
    	// Keys other than the four handled here are ignored.
    	if (key.equals(KEY_OFFLINE_VIDEO_RECORD_QUALITY)) {
    		updateOfflineVideoRecordQuality();
		}else if(key.equals(KEY_VIDEO_LEAVEWORD_QUALITY)){
			updateVideoLeaveWordQuality();
		}else if(key.equals(KEY_ONLINE_VIDEO_RECORD_QUALITY)){
			updateOnlineVideoRecordQuality();
		}else if(key.equals(KEY_PICTURE_SIZE)){
			updatePictureSize();
		}
    }
}
