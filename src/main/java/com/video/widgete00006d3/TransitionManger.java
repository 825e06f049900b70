/*
 * Plays one of three fixed screen-change animations on an activity. Callers pass one of the three
 * constants below to pendingTransition, which, as with overridePendingTransition, should run right
 * after startActivity or finish.
 */
package com.video.widgete00006d3;

import android.app.Activity;
import android.os.Build;

public class TransitionManger 
{

	public static final int TRANSITION_ACTIVITY_FADE_IN_OUT = 0;
	/**
	 * The constants are chained 0, 1, 2, so each must stay distinct to match a switch case.
	 */
	public static final int TRANSITION_ACTIVITY_ZOOM_IN_OUT = TRANSITION_ACTIVITY_FADE_IN_OUT+1;
	public static final int TRANSITION_ACTIVITY_SLIDE_IN_LEFT_OUT_RIGHT = TRANSITION_ACTIVITY_ZOOM_IN_OUT+1;
	
	public TransitionManger() 
	{
	}

	public static void pendingTransition(Activity act, int transitionType)
	{
		// On SDK levels below 6 nothing is played.
		if(Integer.parseInt(Build.VERSION.SDK) >= 6)
		{
			// Any other value falls through with no animation change.
			switch (transitionType)
			{
				case TRANSITION_ACTIVITY_FADE_IN_OUT:
					act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				case TRANSITION_ACTIVITY_ZOOM_IN_OUT:
					act.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
					break;
				case TRANSITION_ACTIVITY_SLIDE_IN_LEFT_OUT_RIGHT:
					act.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					break;
			}
		}
	}
}
