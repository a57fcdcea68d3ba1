package kr.lorriren.quizbtsglobal;

import android.app.Activity;
import android.content.Context;

import kr.lorriren.ui.PanelManager;
import kr.pridero.core.Kernel;
import kr.pridero.sound.SoundManagerHolder;

/**
 * 전역 매니저 객체를 제공한다.
 */
public class AppServices
{
	//--------------------------------------------------------
	// singleton instance
	//--------------------------------------------------------
	private static AppServices instance;
	/**
	 * Creates the instance lazily. It is synchronized so concurrent first calls build only one.
	 */
	private static synchronized AppServices getInstance()
	{
		if(null == instance) instance = new AppServices();
		return instance;
	}

	//---------------------------------------------------------
	// manager instances
	//---------------------------------------------------------
	private Preloader preloader;
	private OptionStore dataStore;
	private kr.lorriren.service.InterstitialAdService interstitialAd;
	private AdManager adManager;
	private kr.lorriren.core.AppCore appCore;
	private PanelManager panelManager;
	private GuideScreen guideScreen;
	private AnalyticsTracker analytics;
	private UserProgress gameData;
	private GameState gameState;
	private TimerManager timerManager;
	private kr.lorriren.service.Settings settings;
	private kr.pridero.firebase.RemoteConfigManager firebase;

	/**
	 * 싱글턴 객체를 생성하고 필요한 모든 서비스를 초기화한다
	 */
	private AppServices()
	{
		// preloader stays null until initSplash. That null is what lets initSplash run its body
		// only once.
		preloader = null;
		dataStore = new OptionStore();
		interstitialAd = new kr.lorriren.service.InterstitialAdService();
		adManager = new AdManager();
		appCore = new kr.lorriren.core.AppCore();
		analytics = new AnalyticsTracker();
		panelManager = new PanelManager();
		guideScreen = new GuideScreen();
		gameData = new UserProgress();
		gameState = new GameState();
		timerManager = new TimerManager();
		settings = new kr.lorriren.service.Settings();
		firebase = new kr.pridero.firebase.RemoteConfigManager();

		// 게임 타이머 등록
		timerManager.setInterval(500);

		// sound manager 초기화
		SoundManagerHolder.getSoundManager().initialize();
	}

	/**
	 * 유저 데이터를 관리하는 서비스 제공자를 반환한다.
	 *
	 * @return 유저데이터 매니저 인스턴스
	 */
	public static UserProgress getGameData()
	{
		// Every getter goes through getInstance, so any first call creates all services at once.
		return getInstance().gameData;
	}

	/**
	 * 환경설정 데이터를 관리하는 매니저를 반환한다.
	 *
	 * @return 환경설정 매니저 인스턴스
	 */
	public static OptionStore getDataStore()
	{
		return getInstance().dataStore;
	}

	public static kr.lorriren.core.AppCore getAppCore()
	{
		return getInstance().appCore;
	}

	/**
	 * 판넬 매니저를 반환한다.
	 *
	 * @return 판넬 매니저 인스턴스
	 */
	public static PanelManager getPanelManager()
	{
		return getInstance().panelManager;
	}


	public static kr.lorriren.service.InterstitialAdService getInterstitialAd()
	{
		return getInstance().interstitialAd;
	}

	/**
	 * 광고 매니저에 접근한다.
	 *
	 * @return 광고 매니저 인스턴스
	 */
	public static AdManager getAdManager()
	{
		return getInstance().adManager;
	}

	/**
	 * 애널리틱스 매니저를 반환한다.
	 *
	 * @return 애널리틱스 매니저 인스턴스
	 */
	public static AnalyticsTracker getAnalytics()
	{
		return getInstance().analytics;
	}

	public static GuideScreen getGuideScreen()
	{
		return getInstance().guideScreen;
	}


	public static GameState getGameState()
	{
		return getInstance().gameState;
	}

	public static TimerManager getTimerManager()
	{
		return getInstance().timerManager;
	}

	public static kr.lorriren.service.Settings getSettings()
	{
		return getInstance().settings;
	}

	public static kr.pridero.firebase.RemoteConfigManager getFirebase()
	{
		return getInstance().firebase;
	}

	/**
	 * Points the ad, panel and interstitial services at the given activity. It is called again on
	 * EAPP_QUIZ_EXIT.
	 */
	public static void attachActivity(Activity activity)
	{
		AppServices.getAdManager().setActivity(activity);
		AppServices.getPanelManager().setActivity(activity);
		getInterstitialAd().attach(activity);
	}

	/**
	 * Only the first call creates and starts the preloader. Later calls do nothing, even with
	 * another context.
	 */
	public static void initSplash(Context context)
	{
		if(null == getInstance().preloader)
		{
			getInstance().preloader = new Preloader(context);
			getInstance().preloader.start();
			// Image paths are drawable resource ids passed as decimal strings.
			getInstance().preloader.addImagePath(String.valueOf(R.drawable.bg_navy));
			getInstance().preloader.addImagePath(String.valueOf(R.drawable.rect_button3));
			getInstance().preloader.addImagePath(String.valueOf(R.drawable.rect_button_pressed3));
			getInstance().preloader.startLoading();
		}
	}
}
