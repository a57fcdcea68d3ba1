/*
 * Builds the welcome guide as an ordered list of eight localized strings and posts it to the
 * Kernel hub with the show-guide event, which carries the list as its payload.
 */
package kr.lorriren.quizbtsglobal;

import android.content.Context;

import kr.lorriren.common.AppEvent;
import kr.pridero.core.JsonArray;
import kr.pridero.core.Kernel;

public class GuideScreen {

	protected int tapCount = 0;

	public void incrementTapCount() { ++tapCount; }

	/**
	 * The strings are added in resource order, welcome1 to welcome8, so the payload lists them in
	 * that order.
	 */
	public void showGuide(Context context) {
		JsonArray msgAry = new JsonArray("");
		msgAry.add(context.getString(R.string.guide_welcome1));
		msgAry.add(context.getString(R.string.guide_welcome2));
		msgAry.add(context.getString(R.string.guide_welcome3));
		msgAry.add(context.getString(R.string.guide_welcome4));
		msgAry.add(context.getString(R.string.guide_welcome5));
		msgAry.add(context.getString(R.string.guide_welcome6));
		msgAry.add(context.getString(R.string.guide_welcome7));
		msgAry.add(context.getString(R.string.guide_welcome8));
		Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_GUIDE.getValue(), 0, 0, msgAry);
	}
}
