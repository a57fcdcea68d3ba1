/*
 * Hosts the app's scenes and connects Android lifecycle callbacks to the Kernel and the app
 * services. onCreate registers three scene states, requests "Load" and subscribes to hub events.
 * Resume and pause are sent as hub events that this class also receives. On pause it registers the
 * star-refill reminder, and on resume it removes it, so the reminder is pending only while the app
 * is in the background. The same callbacks drive the ad manager's Tapjoy session and video
 * pause/resume. Save and exit requests arrive as hub events.
 */
package kr.lorriren.quizbtsglobal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import java.util.Observable;
import java.util.Observer;

import com.lorriren.gpgs.GpgsEvent;
import com.lorriren.gpgs.RankingService;

import kr.lorriren.common.AppConfig;
import kr.lorriren.common.AppEvent;
import kr.pridero.core.Kernel;
import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.DebugView;

public class MainActivity extends AppCompatActivity implements Observer
{
	/**
	 * The same id is used when adding the menu item and when matching the selected item.
	 */
	protected final int settingMenuId = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window flags are applied before super.onCreate, for a fullscreen window that keeps
		// the screen on.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		// In debug builds, Kernel log output is also sent to a DebugView.
		if(true == AppConfig.isDebug()) Kernel.getLogDispatcher().setListener(new DebugView(this));

		Kernel.getSceneManager().addState(new LoadScene(this));
		Kernel.getSceneManager().addState(new LobbyScene(this));
		Kernel.getSceneManager().addState(new MenuListener(this));
		Kernel.getSceneManager().requestState("Load");					// 불러올 타겟씬을 설정한다.

		Kernel.getInstance().addObserver(this);			// 사용하려는 이벤트를 옵저버로 등록

		// Clears any reminder left from an earlier session, because the app is now in the
		// foreground.
		RefillStarAlarm.unregister(this);
	}

	@Override
	protected void onDestroy()
	{
		// The Kernel hub outlives this activity. Without removal, a destroyed activity would
		// keep receiving events.
		Kernel.getInstance().deleteObserver(this);		// 반드시 해제

		// Releasing the ads here also removes the ad manager from the Kernel hub.
		if(null != AppServices.getAdManager()) AppServices.getAdManager().release();
		if(null != AppServices.getInterstitialAd()) AppServices.getInterstitialAd().release();

		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// The back key is consumed and turned into a hub event. Returning true stops the
				// default back handling from running.
				Kernel.getInstance().sendEvent(Event.EVE_SYS_BACK.getValue());
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt on every prepare, so the settings item is never added twice.
		menu.clear();
		menu.add(0, settingMenuId, 0, this.getString(R.string.setting_name));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		Kernel.getPermissionManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case settingMenuId:
				// After sending the event, it still falls through to the superclass result.
				Kernel.getInstance().sendEvent(AppEvent.EAPP_UI_SHOW_SETTING.getValue());
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart()
	{
		// Tapjoy sessions follow onStart/onStop, while video pause/resume follows
		// onResume/onPause.
		AppServices.getAdManager().startTapjoy();
		super.onStart();
	}

	@Override
	public void onStop()
	{
		AppServices.getAdManager().stopTapjoy();
		super.onStop();
	}

	@Override
	public void onResume()
	{
		// This event also reaches this activity's own update(), which unregisters the refill
		// reminder.
		Kernel.getInstance().sendEvent(Event.EVE_SYS_RESUME.getValue());
		AppServices.getAnalytics().onResume();
		AppServices.getAdManager().resumeVideo();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		Kernel.getInstance().sendEvent(Event.EVE_SYS_PAUSE.getValue());
		AppServices.getAnalytics().onPause();
		AppServices.getAdManager().pauseVideo();
		super.onPause();
	}

	protected void saveData()
	{
		AppServices.getAppCore().save();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		// A null intent is swapped for an empty Intent before it reaches the superclass.
		if(null == intent) super.startActivityForResult(new Intent(), requestCode);
		else super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// GooglePlayService -----------------------------
		RankingService.getInstance().onActivityResult(requestCode, resultCode, data);
		// Activity results are passed to both services before the superclass sees them.
		AppServices.getInterstitialAd().onActivityResult(requestCode, resultCode, data);
		//------------------------------------------------

		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void exitApp()
	{
		// The order is: analytics is released, the task is moved back and finished, and then the
		// process is killed. Nothing after killProcess can be relied on to run.
		AppServices.getAnalytics().release();

		moveTaskToBack(true);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	//---------------------------------------------------------------------------------------------
	// Observer method.
	//---------------------------------------------------------------------------------------------
	@Override
	public void update(Observable o, Object arg)
	{
		EventMessage msg = (EventMessage)arg;
		// Null arguments are ignored.
		if(null == msg) return;

		if(Event.EVE_SYS_PAUSE.getValue() == msg.id)
		{
			RefillStarAlarm.register(this);
		}
		else if(Event.EVE_SYS_RESUME.getValue() == msg.id)
		{
			RefillStarAlarm.unregister(this);
		}
		else if(AppEvent.EAPP_EXIT_APP.getValue() == msg.id)
		{
			// The order matters: the reminder is registered and the data is saved before exitApp
			// kills the process.
			RefillStarAlarm.register(this);
			saveData();
			exitApp();
		}
		else if(AppEvent.EAPP_SAVE_DATA.getValue() == msg.id)
		{
			saveData();
		}
		else if(AppEvent.EAPP_QUIZ_EXIT.getValue() == msg.id)
		{
			// When the quiz exits, this activity is attached again to the ad manager, the panel
			// manager and the interstitial service.
			AppServices.attachActivity(this);
		}
		else if(GpgsEvent.EGPGS_LOGIN.getValue() == msg.id)
		{
		}
	}
}
