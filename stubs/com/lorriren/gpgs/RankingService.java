package com.lorriren.gpgs;

import android.app.Activity;
import android.content.Intent;

import kr.pridero.core.Kernel;

/**
 * Stand-in for the Play Games sign-in and leaderboards, in memory. Signing in succeeds and posts
 * EGPGS_LOGIN; connect signs in only when asked to. A leaderboard opens and the user closes it at
 * once, which posts EGPGS_CLOSE; signed out, nothing opens.
 */
public class RankingService
{
	protected static RankingService instance = null;

	protected boolean signedIn = false;

	public static synchronized RankingService getInstance()
	{
		if (null == instance)
			instance = new RankingService();
		return instance;
	}

	public void connect(Activity activity, boolean signInNow, boolean debug)
	{
		if (true == signInNow)
			signIn();
	}

	public boolean isSignedIn()
	{
		return signedIn;
	}

	public void signIn()
	{
		signedIn = true;
		Kernel.getInstance().postEvent(GpgsEvent.EGPGS_LOGIN.getValue());
	}

	public void showLeaderboard(Activity activity)
	{
		if (true == signedIn)
			Kernel.getInstance().postEvent(GpgsEvent.EGPGS_CLOSE.getValue());
	}

	public void showLeaderboard(Activity activity, String leaderboardId)
	{
		showLeaderboard(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
