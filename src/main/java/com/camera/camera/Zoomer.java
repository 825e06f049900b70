/*
 * Drives zoom on the camera held by a Preview. getSpecificZoom picks a cap from the phone model,
 * setMaxZoom stores that cap and resets the position to 0, and zoomup and zoomdown move the stored
 * position in steps of 10 between 0 and the cap. zoomCamera sends a value to the camera, while
 * zoom jumps straight to the camera's own maximum.
 */
package com.camera.camera;

import android.hardware.Camera;
import android.util.Log;

import com.camera.Preview;

public class Zoomer {
	
	
	private static final String tag = "Zoomer";
	Preview preview = null;
	private int currentvalue;
	private int value;
	
	/* phone models with a preset zoom value; any other model maps to DEFAULT */
	public enum Choice {
		DROIDX, Nexus_One, Droid, htc_legend, DEFAULT;
	};
	
	
	/*放大，缩小插值(10)*/
	public Zoomer(Preview pr)
	{
		preview = pr;
		
	}
	
	/**
	 * Spaces in the model name become underscores before matching Choice, so "Nexus One" gives
	 * Nexus_One and returns 12. Unknown names make valueOf throw and fall to DEFAULT; Droid has no
	 * case, so both return the input raised to at least 1.
	 */
	public int getSpecificZoom(int maxZoom)
	{
		if(maxZoom <= 1)
			maxZoom = 1;
		String model = preview.getPhoneModel().replace(" ", "_");
		Choice ch;
		try{
			ch= Choice.valueOf(model);
		}catch (Exception e) {
			ch=Choice.DEFAULT;
		}
		switch(ch)
		{
			case DROIDX:
			{
				maxZoom = 6;
				break;
			}
			case Nexus_One:
			{
				maxZoom = 12;
				break;
			}
			case htc_legend:
			{
				maxZoom = 4;
				break;
			}
			case DEFAULT:
			{
				break;
			}
			default:
				break;
		}
		return maxZoom;
	}
	
	private void setZoom(int value) throws Exception{
		Log.d(tag,"Set Zoom value:"+value);
		if (!preview.isPreviewRunning())
		{
			preview.startPreview();
		}
		zoomCamera(value);
	}
	
	/**
	 * Zooms smoothly when supported, otherwise sets the zoom directly.
	 * @param value zoom value
	 */
	public void zoomCamera(int value)
	{
		
		Camera.Parameters parameters = preview.getCamera().getParameters();
		if(parameters.isSmoothZoomSupported())
		{
			preview.getCamera().startSmoothZoom(value);
		}
		else if(parameters.isZoomSupported() )
		{
			parameters.setZoom(value);
			preview.getCamera().setParameters(parameters);
		}
	}
	
	public int zoomup()
	{
		// Steps only while at or below the cap, then clamps: with cap 25, 20 becomes 30 and is cut
		// back to 25.
		if(currentvalue <= value)
			currentvalue +=10;

    	if(currentvalue > value)
    	{
    		currentvalue = value;
    	}
    	return currentvalue;
		
	}
	
	/**
	 * Clamps at 0, so 5 becomes -5 and is returned as 0.
	 */
	public int zoomdown()
	{
		if(currentvalue <= value)
			currentvalue -=10;

    	if(currentvalue<0)
    	{
    		currentvalue = 0;
    	}
    	return currentvalue;
	}
	public void zoom() throws Exception
	{
		Log.d(tag,"zoom()");
		Camera.Parameters parameters = preview.getCamera().getParameters();
		
		// A maximum of 0 or less falls back to the "taking-picture-zoom-max" parameter; with no
		// such parameter nothing is zoomed, and a non-numeric value makes parseInt throw to the
		// caller.
		if(parameters.getMaxZoom() <= 0)
		{
    		String parameter = parameters.get("taking-picture-zoom-max");
	    		if(parameter != null)
	    		{
	    			zoomCamera(Integer.parseInt(parameter));
	    		}
    	}
    	else
    	{
    		zoomCamera(parameters.getMaxZoom());
    	}
	}
	
	public void setMaxZoom(int maxvalue)
	{
		currentvalue = 0;
		value = maxvalue;
	}
	
	public int getMaxZoom()
	{
		return value;
	}
	public int getCurrentZoom()
	{
		return currentvalue;
	}
}
