package com.lorriren.gpgs;

import android.app.Activity;
import android.content.Intent;

import kr.pridero.core.Kernel;

/**
 * Stand-in for the Play Games sign-in and leaderboards, in memory. Signing in succeeds and posts
 * EGPGS_LOGIN; connect signs in only when asked to. A leaderboard opens as the service opens it, as
 * a screen started for a result with an intent naming the board (or all boards); its result, which
 * the activity hands on to onActivityResult, posts EGPGS_CLOSE. Signed out, nothing opens.
 */
public class RankingService
{
	protected static RankingService instance = null;

	public static final int REQUEST_LEADERBOARD = 9004;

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
		showLeaderboard(activity, null);
	}

	public void showLeaderboard(Activity activity, String leaderboardId)
	{
		if (false == signedIn)
			return;
		Intent intent = new Intent(null == leaderboardId ? "com.google.android.gms.games.VIEW_LEADERBOARDS"
				: "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES");
		if (null != leaderboardId)
			intent.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
		activity.startActivityForResult(intent, REQUEST_LEADERBOARD);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (REQUEST_LEADERBOARD == requestCode)
			Kernel.getInstance().postEvent(GpgsEvent.EGPGS_CLOSE.getValue());
	}
}
