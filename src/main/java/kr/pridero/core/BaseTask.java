/*
 * Abstract base for named tasks that also count via Counter; subclasses implement start and stop
 * and are the only code that can change enabled.
 */
package kr.pridero.core;

import android.content.Context;

public abstract class BaseTask extends Counter
{
	protected String name;
	/**
	 * Starts false; no public setter exists here, so isEnabled reflects only what a subclass
	 * assigns.
	 */
	protected boolean enabled = false;
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 * Returns a boolean result; the meaning of data is left to each subclass.
	 */
	public abstract boolean start(Context context, String data);
	
	public abstract void stop();
}
