/*
 * Turns raw touch events into press, move, long-press and release callbacks on a BaseView, each
 * tagged with a key. ACTION_DOWN opens a press and records the start time and the view's position
 * and size. ACTION_MOVE fires at most one long press per press, once 800 ms have passed. ACTION_UP
 * or ACTION_CANCEL closes the press with a release callback.
 */
package kr.pridero.listener;

import android.view.MotionEvent;
import android.view.View;

import kr.pridero.core.FloatRect;
import kr.pridero.core.Point2F;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.Helper;

public class PressTouchListener implements View.OnTouchListener
{
	protected BaseView	callback = null;
	protected long		lastTapTime = 0;
	protected long		pressStartTime = 0;
	protected boolean	pressed = false;
	protected boolean	longPressFired = false;
	protected FloatRect hitTester = new FloatRect();
	protected String key;
	
	
	public PressTouchListener(BaseView baseView)
	{
		callback = baseView;

		// If the title is null, key stays null and every callback receives null.
		if(callback!=null)
			if(callback.getTitle()!=null)
				key = callback.getTitle();
	}
	
	public PressTouchListener(BaseView baseView, String key)
	{
		callback = baseView;
		this.key = key;
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent e)
	{		
		if(callback!=null)
			if(false==callback.isLoaded())
				return false;
		
		if(false==Helper.isEnabled())
			return false;
		
		switch(e.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if(callback!=null)
			{
				if(false==pressed)
				{
					pressStartTime = System.currentTimeMillis();
					hitTester.set(v.getLeft(), v.getTop(), v.getWidth(), v.getHeight());
					
					pressed	= true;
					longPressFired = false;
					callback.onPress(key);
				}
			}	
			return true;
			
		case MotionEvent.ACTION_UP:
			{
				if(callback!=null)
				{
					if(true==pressed)
					{
						pressed = false;
						
						// e.getX and e.getY are relative to the view, so adding its left and top
						// puts the point in the parent coordinates stored on press.
						boolean isTapped = hitTester.contains(new Point2F(v.getLeft() + e.getX(), v.getTop() + e.getY()));							
						long currTapTime = System.currentTimeMillis();
						// Measured from the previous release: releases at 1000 ms and 1400 ms give
						// true. lastTapTime starts at 0, so the first release is never a double.
						boolean isDouble = (currTapTime-lastTapTime)<=500;
						
						callback.onRelease(key, isTapped,longPressFired, isDouble);
						lastTapTime	= currTapTime;
					}
				}
			}
			return true;
			
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture: the press ends without a tap.
			if(callback!=null && true==pressed)
			{
				pressed = false;
				callback.onRelease(key, false, longPressFired, false);
			}
			return true;
			
		case MotionEvent.ACTION_MOVE:
			if(callback!=null)
			{
				callback.onMove(key);
				if(false==longPressFired)
					if(System.currentTimeMillis() - pressStartTime >= 800)
					{
						longPressFired = true;
						boolean isTapped = hitTester.contains(new Point2F(v.getLeft() + e.getX(), v.getTop() + e.getY()));
						callback.onLongPress(key, isTapped);
					}
			}
			return true;
		}

		return false;
	}
}
