/*
 * Base for offerwall integrations that holds a TapjoyManager; setContext, start and release do
 * nothing unless a subclass overrides them.
 */
package com.lorriren;

import android.content.Context;

public abstract class OfferwallAdapter {
	protected Context context = null;
	protected TapjoyManager manager = null;
	public OfferwallAdapter(TapjoyManager manager) {
		this.manager = manager;
	}
	public void setContext(android.content.Context ctx) {}
	public void start() {};
	public void release() {}
}
