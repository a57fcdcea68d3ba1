package com.lorriren;

import android.content.Context;

public abstract class OfferwallAdapter {
	protected Context context = null;
	protected TapjoyManager offerwall = null;
	public OfferwallAdapter(TapjoyManager offerwall) {
		this.offerwall = offerwall;
	}
	/**
	 * These hooks do nothing here; subclasses override the ones they need.
	 */
	public void setContext(android.content.Context ctx) {}
	public void start() {};
	public void release() {}
}
