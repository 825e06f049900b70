/*
 * Handles zoom button presses by asking the preview's zoomer for the next step up or down,
 * applying it to the camera, then enabling or disabling the activity's zoom-in and zoom-out
 * buttons according to whether a limit was reached. Any exception during this is logged instead of
 * propagated.
 */
package com.camera;

import android.util.Log;
import android.widget.ZoomButtonsController;

public class OnZoomClickLstener implements ZoomButtonsController.OnZoomListener{
	
	private static final String TAG = "OnZoomClickLstener";
	private MagnifierActivity activity;
	private int value;
	private int currentvalue;

	public OnZoomClickLstener(MagnifierActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		
		
	}

	@Override
	public void onZoom(boolean zoomIn) {
		Log.d(TAG, "zoom clicked" + zoomIn);
		try{
			// Does nothing unless the activity, its preview, the zoomer and the zoom controller
			// all exist.
			if(activity != null && activity.getPreview() != null && activity.getPreview().getZoomer() != null && 
					activity.getZoomControll() != null)
			{
				
				if(zoomIn)
				{
					activity.getPreview().getZoomer().zoomCamera(activity.getPreview().getZoomer().zoomup());
					// Reaching maximum zoom disables zoom-in but keeps zoom-out enabled; otherwise
					// both buttons are enabled.
					if(activity.getPreview().getZoomer().getMaxZoom() == activity.getPreview().getZoomer().getCurrentZoom())
					{
						activity.getZoomControll().setZoomInEnabled(false);
						activity.getZoomControll().setZoomOutEnabled(true);
					}else{
						activity.getZoomControll().setZoomInEnabled(true);
						activity.getZoomControll().setZoomOutEnabled(true);
					}
				}else{
					activity.getPreview().getZoomer().zoomCamera(activity.getPreview().getZoomer().zoomdown());
					// Zoom level zero counts as the lower limit, so zoom-out is disabled there.
					if(activity.getPreview().getZoomer().getCurrentZoom() == 0)
					{
						activity.getZoomControll().setZoomInEnabled(true);
						activity.getZoomControll().setZoomOutEnabled(false);
					}else{
						activity.getZoomControll().setZoomInEnabled(true);
						activity.getZoomControll().setZoomOutEnabled(true);
					}
				}
				 
			}
		}catch (Exception e) {
			Log.e(TAG, "error on zoom",e);
		}
	}
	

}
