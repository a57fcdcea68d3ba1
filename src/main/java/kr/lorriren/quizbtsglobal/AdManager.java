/*
 * Sets up banner, full-screen, rewarded-video and offerwall ads and turns Kernel hub events into
 * ad actions and coin rewards. init must run first: it creates the MessageHandler and every ad
 * controller, and until then those fields are null. update() receives hub events and either acts
 * directly or posts an AdMessage ordinal. handleMessage() then does the actual showing. Rewards
 * from rewarded video, TNK point withdrawal and Tapjoy currency spending all go through
 * grantCoins. Full ads are requested once the ad-point counter reaches 100, and the counter is
 * reset to zero when a full ad actually opens.
 */
package kr.lorriren.quizbtsglobal;

import android.app.Activity;
import android.os.Message;

import java.util.Observable;
import java.util.Observer;

import com.lorriren.DeviceIds;
import com.lorriren.TapjoyEvent;
import com.lorriren.TapjoyManager;
import com.lorriren.TapjoyOfferwall;
import com.lorriren.ads.GdprConsentManager;
import com.lorriren.ads.InterstitialAdController;
import com.lorriren.ads.RewardedAdController;
import com.lorriren.ads.common.AdEvent;
import com.lorriren.ads.common.BannerSizes;
import com.lorriren.tnk.TnkOfferwall;
import com.lorriren.tnk.TnkPointManager;
import com.lorriren.tnk.event.TnkEvent;

import kr.lorriren.common.AnalyticsName;
import kr.lorriren.common.AppConfig;
import kr.lorriren.common.AppEvent;
import kr.lorriren.common.UiTags;
import kr.lorriren.ui.BannerAdPanel;
import kr.pridero.core.callback.VoidCallback;
import kr.pridero.core.JsonArray;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.MessageHandler;
import kr.pridero.core.Point2F;
import kr.pridero.core.TimeUtil;
import kr.pridero.core.events.EventMessage;
import kr.pridero.core.callback.MessageCallback;
import kr.pridero.ui.common.Alignment;
import kr.pridero.ui.common.UiEnums;
import kr.pridero.ui.common.MessageData;

/**
 * Registered as a Kernel observer in init and removed again in release, so hub events reach it
 * only between those two calls.
 */
public class AdManager implements Observer, MessageCallback
{
	//----------------------------------------------------------------------------------------------
	// 메세지 핸들러용 열거형 상수
	//----------------------------------------------------------------------------------------------
	protected enum AdMessage
	{
		/**
		 * Messages carry ordinal() as their what value, and handleMessage compares against
		 * ordinal() in the same way, so the numbers depend only on the order of the constants
		 * here.
		 */
		EHM_SHOW_VIDEO,
		EHM_SHOW_FULL,
		EHM_SHOW_BANNER,
		EHM_SHOW_REWARD_TAPJOY,
		EHM_SHOW_REWARD_ADPOPCORN,
		EHM_SHOW_REWARD_TNK,
		EHM_WITHDRAW_POINT_TNK,
	}

	//----------------------------------------------------------------------------------------------
	// attributes
	//----------------------------------------------------------------------------------------------
	protected BannerAdPanel banner = null;
	/**
	 * Asks for ad consent at init. Its outcome comes back later as an EAD_GDPR_UPDATED hub event,
	 * which update() applies to the full and video controllers.
	 */
	protected GdprConsentManager consent = null;
	protected InterstitialAdController fullAd = null;
	protected RewardedAdController videoAd = null;
	protected TnkOfferwall tnkAd = null;
	protected TnkPointManager tnkPoints = null;
	protected TapjoyManager tapjoy = null;
	protected TapjoyOfferwall tapjoyOfferwall = null;
	protected Activity activity = null;
	protected boolean active = true;
	/**
	 * Name handed to the banner panel when it is created.
	 */
	protected final String tag = "Banner";
	protected MessageHandler handler = null;
	protected final long intervalMs = 1000;

	//----------------------------------------------------------------------------------------------
	// constructions
	//----------------------------------------------------------------------------------------------
	public AdManager()
	{
	}

	/**
	 * Must run before any show, visibility or reward call. It needs an activity that can resolve
	 * the ad, privacy and Tapjoy string resources.
	 */
	public void init(Activity activity)
	{
		this.activity= activity;
		// Every method that posts an AdMessage uses this handler, and this handler routes each
		// message back to handleMessage here.
		handler = new MessageHandler(this);

		// Consent settings are built from string resources and the debug flag. The list of
		// mediation network names is then added under "mediations".
		JsonStore cmp = new JsonStore("");
		cmp.put("publisherid", this.activity.getString(R.string.admob_publisher_id));
		cmp.put("privacy_url", this.activity.getString(R.string.privacy_url));
		cmp.put("debug", AppConfig.isDebug());

		JsonArray mediations = new JsonArray("");
		mediations.add("unityads");
		mediations.add("tapjoy");
		cmp.put("mediations", mediations);

		// 광고 설정 매니저 정보를 생성한다.
		consent = new GdprConsentManager(this.activity);
		// Consent is requested before any full or video ad is loaded. init only sets their ad unit
		// ids, and the EAD_GDPR_UPDATED branch loads them with the consent result.
		consent.requestConsent(cmp);

		// 배너광고 초기화
		banner = new BannerAdPanel(activity, tag);
		// Only the banner starts loading immediately, using the smart banner size.
		banner.load(activity.getString(R.string.admob_banner_id), BannerSizes.BannerType.EAB_BANNER_SMART);

		// 전면광고 초기화
		fullAd = new InterstitialAdController(activity);
		fullAd.setAdUnitId(activity.getString(R.string.admob_full_id));

		// 보상형 비디오 초기화
		videoAd = new RewardedAdController(this.activity);
		videoAd.setAdUnitId(activity.getString(R.string.admob_video_id));

		// TNK 광고 초기화
		tnkAd = new TnkOfferwall();
		tnkAd.init(this.activity);
		tnkPoints = new TnkPointManager(this.activity);

		// Tapjoy 초기화
		tapjoy = new TapjoyManager(this.activity.getString(R.string.tapjoy_key), DeviceIds.getDeviceId(this.activity), AppConfig.isDebug());
		// The Tapjoy session itself is started and stopped separately, through startTapjoy and
		// stopTapjoy.
		tapjoy.connect(this.activity);
		// The offerwall is built on top of the connected manager, so it has to be created after
		// connect.
		tapjoyOfferwall = new TapjoyOfferwall(tapjoy);
		tapjoyOfferwall.setContext(this.activity);

		// Kernel 이벤트 허브로부터 오는 메세지를 받는다.
		Kernel.getInstance().addObserver(this);
	}

	/**
	 * Each controller that has its own cleanup method gets it called, and then every field is
	 * nulled. The null checks let release run safely twice or before init.
	 */
	public void release()
	{
		handler = null;

		if(null != banner)
		{
			banner.destroy();
			banner = null;
		}

		if(null != fullAd)
		{
			fullAd.requestDestroy();
			fullAd = null;
		}

		if(null != videoAd)
		{
			videoAd.requestDestroy();
			videoAd = null;
		}

		if(null != tnkAd)
		{
			tnkAd.release();
			tnkAd = null;
		}

		tnkPoints = null;

		if(null != tapjoyOfferwall)
		{
			tapjoyOfferwall.release();
			tapjoyOfferwall = null;
		}

		tapjoy = null;

		// Unregistering means later hub events no longer reach update(), which would otherwise
		// touch the fields just nulled.
		Kernel.getInstance().deleteObserver(this);
	}

	//----------------------------------------------------------------------------------------------
	// reset current activity.
	//----------------------------------------------------------------------------------------------
	public void setActivity(Activity activity)
	{
		// Replaces only this reference. Later uses pick up the new activity: grantCoins strings,
		// tnkAd.show and the Tapjoy session calls. The controllers created in init keep the
		// activity they were given then.
		this.activity = activity;
	}

	//----------------------------------------------------------------------------------------------
	// Show video ad.
	//----------------------------------------------------------------------------------------------
	public boolean showVideo()
	{
		// A true result means only that a show message was posted. handleMessage checks readiness
		// again before it actually shows the ad.
		if(true == isVideoReady())
		{
			handler.sendEmptyMessage(AdMessage.EHM_SHOW_VIDEO.ordinal());
			return true;
		}
		return false;
	}

	public boolean isVideoReady()
	{
		// Before init, or after release, videoAd is null, so this reports not ready.
		if(null != videoAd) return videoAd.isLoaded();
		return false;
	}

	//----------------------------------------------------------------------------------------------
	// Show the wait UI, then the Tapjoy offerwall.
	//----------------------------------------------------------------------------------------------
	public void showRewardWait(int availCoinRewardPicks)
	{
		// Shows the wait UI and passes the Tapjoy incentive event id as its argument.
		Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_WAIT.getValue(), AppEvent.EAPP_SHOW_AD_INCENTIVE_TAPJOY.getValue());
	}

	//----------------------------------------------------------------------------------------------
	// Show a full ad once enough ad points are collected.
	//----------------------------------------------------------------------------------------------
	public void showFullIfPointsReached()
	{
		// The threshold is 100 ad points. For example, 120 points sends EAPP_SHOW_AD_FULL, which
		// comes back through update() to tryShowFull; 99 points only logs the count.
		if(100 <= AppServices.getGameData().getAdPoint())
		{
			Kernel.getInstance().sendEvent(AppEvent.EAPP_SHOW_AD_FULL.getValue());
		}

		Kernel.log("AdPoint: " + AppServices.getGameData().getAdPoint());
	}

	protected void tryShowFull()
	{
		showFull();
	}

	/**
	 * If the ad is loaded, it posts a show message and returns true. If it is not loaded, it
	 * starts a load and returns false; the caller must ask again later.
	 */
	protected boolean showFull()
	{
		if(null != fullAd)
		{
			if(true == fullAd.isLoaded())
			{
				// 메세지 핸들러를 통해 표시한다.
				handler.sendEmptyMessage(AdMessage.EHM_SHOW_FULL.ordinal());
				return true;
			}
			else
			{
				fullAd.load();
			}
		}

		// This is reached on every path where no ad will be shown, so a wait screen opened for the
		// ad does not stay open.
		Kernel.getInstance().sendEvent(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue(), 0, 0, UiTags.WAIT);
		return false;
	}

	public void setBannerVisible(boolean isShow)
	{
		Message msg = handler.obtainMessage();
		msg.what = AdMessage.EHM_SHOW_BANNER.ordinal();
		// handleMessage treats arg1 == 1 as show and anything else as hide.
		msg.arg1 = (true == isShow) ? 1 : 0;
		handler.sendMessage(msg);
	}

	protected void placeBanner()
	{
		// Bottom center.
		banner.setAnchor(Alignment.Anchor.EA_CB);
		// With the bottom-centre anchor, x is half the screen width and y is the full screen
		// height. On a 1080x1920 screen this gives (540, 1920), so the banner sits on the bottom
		// edge.
		banner.setPosition(new Point2F(Kernel.getDevice().getScreenSize().half().x, Kernel.getDevice().getScreenSize().y));
		banner.updateLayoutParams();
	}

	//----------------------------------------------------------------------------------------------
	// Tapjoy session
	//----------------------------------------------------------------------------------------------
	public void startTapjoy()
	{
		// MainActivity calls this in onStart and stopTapjoy in onStop, so the session follows the
		// visible activity.
		if(null != tapjoy) tapjoy.startSession(activity);
	}

	public void stopTapjoy()
	{
		if(null != tapjoy) tapjoy.stopSession(activity);
	}

	//----------------------------------------------------------------------------------------------
	// Resume / pause video ad.
	//----------------------------------------------------------------------------------------------
	public void resumeVideo()
	{
		if(null != videoAd) videoAd.resumeAd();
	}

	public void pauseVideo()
	{
		if(null != videoAd) videoAd.pauseAd();
	}

	//----------------------------------------------------------------------------------------------
	// Reset acquired ad points.
	//----------------------------------------------------------------------------------------------
	protected void resetPoints()
	{
		// Called from update() when a full ad reports it has opened, so the 100-point count starts
		// again from zero.
		AppServices.getGameData().setAdPoint(0);
	}

	//----------------------------------------------------------------------------------------------
	// Grant coins.
	//----------------------------------------------------------------------------------------------
 	public void grantCoins(int amount)
	{
		// Zero or negative amounts do nothing at all: no coins are added, nothing is saved and no
		// message box is shown.
		if(amount > 0)
		{
			AppServices.getGameData().addCoin(amount);
			// The save is requested before the message box, so the new coin total is persisted
			// even if the dialog is never confirmed.
			Kernel.getInstance().sendEvent(AppEvent.EAPP_SAVE_DATA.getValue());

			MessageData msgData = new MessageData();
			msgData.buttonTexts[UiEnums.DialogButton.EMT_OK.getValue()] = activity.getString(R.string.ok);
			// For example, an amount of 50 produces "+50 " followed by the ad_received_coin text.
			msgData.message = "+" + String.valueOf(amount) + " " + activity.getString(R.string.ad_received_coin);
			msgData.listener = new VoidCallback()
			{
				@Override
				public void invoke()
				{
					// The coin display is refreshed only when the dialog's OK listener fires.
					Kernel.getInstance().sendEvent(AppEvent.EAPP_REFRESH_COIN.getValue());
				}
			};

			Kernel.getInstance().sendEvent(AppEvent.EAPP_UI_SHOW_MSGBOX.getValue(), 0, 0, msgData);
		}
	}

	//----------------------------------------------------------------------------------------------
	// Observer method of user interface
	//----------------------------------------------------------------------------------------------
	@Override
	public void update(Observable o, Object arg)
	{
		// Each branch matches msg.id against an id from AppEvent, AdEvent, TnkEvent or
		// TapjoyEvent, and only the first match runs.
		EventMessage msg = (EventMessage)arg;

		if(AppEvent.EAPP_SHOW_AD_BANNER.getValue() == msg.id)
		{
			// arg1 of 0 hides the banner; any other value shows it.
			setBannerVisible((0 == msg.arg1) ? false : true);
		}
		else if(AppEvent.EAPP_SHOW_AD_FULL.getValue() == msg.id)
		{
			tryShowFull();
		}
		else if(AdEvent.EAD_CLOSED.getValue() == msg.id)
		{
			Kernel.getInstance().sendEvent(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue(), 0, 0, UiTags.WAIT);
			// The ad name arrives in msg.data and is compared ignoring case. A closed full ad is
			// reloaded straight away so the next request can show at once.
			if(0 == ((String)msg.data).compareToIgnoreCase("Full"))
			{
				fullAd.load();
			}
		}
		else if(AdEvent.EAD_LEFT_APP.getValue() == msg.id)
		{
			// Unlike the closed and opened branches, these names are compared case-sensitively. A
			// null name or an unknown name logs nothing.
			String adName = (String)msg.data;

			if(null != adName)
			{
				if(0 == adName.compareTo("Banner"))
				{
					AppServices.getAnalytics().logEventWithLabel(AnalyticsName.CATEGORY_BANNER, AnalyticsName.ACTION_LEFT_APP, "");
				}
				else if(0 == adName.compareTo("Full"))
				{
					AppServices.getAnalytics().logEventWithLabel(AnalyticsName.CATEGORY_FULL, AnalyticsName.ACTION_LEFT_APP, "");
				}
				else if(0 == adName.compareTo("Video"))
				{
					AppServices.getAnalytics().logEventWithLabel(AnalyticsName.CATEGORY_VIDEO, AnalyticsName.ACTION_LEFT_APP, "");
				}
				else if(0 == adName.compareTo("Native"))
				{
					AppServices.getAnalytics().logEventWithLabel(AnalyticsName.CATEGORY_NATIVE, AnalyticsName.ACTION_LEFT_APP, "");
				}
			}
		}
		else if(AdEvent.EAD_RECV_REWARD.getValue() == msg.id)
		{
			// 미리 비디오를 로딩시켜놓는다.
			if(null != videoAd) videoAd.load();

			// arg1 == 1 marks an earned reward. Only then is the reward time stored and the
			// configured reward_ad_amount granted. The video is reloaded either way.
			if(1 == msg.arg1)
			{
				AppServices.getGameData().setRewardAdTime(TimeUtil.now());
				grantCoins(GameConfig.getConfigValue(GameConfig.ConfigKey.reward_ad_amount));
			}
		}
		else if(AppEvent.EAPP_SHOW_AD_INCENTIVE_ADPOPCORN.getValue() == msg.id)
		{
			handler.sendEmptyMessage(AdMessage.EHM_SHOW_REWARD_ADPOPCORN.ordinal());
		}
		else if(AppEvent.EAPP_SHOW_AD_INCENTIVE_TNK.getValue() == msg.id)
		{
			handler.sendEmptyMessage(AdMessage.EHM_SHOW_REWARD_TNK.ordinal());
		}
		else if(AppEvent.EAPP_SHOW_AD_INCENTIVE_TAPJOY.getValue() == msg.id)
		{
			handler.sendEmptyMessage(AdMessage.EHM_SHOW_REWARD_TAPJOY.ordinal());
		}
		else if(TnkEvent.EADT_POINT_WITHDRAW.getValue() == msg.id)
		{
			// tnk
			grantCoins(msg.arg1);
			Kernel.getInstance().sendEvent(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue(), 0, 0, UiTags.WAIT);
		}
		else if(TapjoyEvent.EADTAP_SPENDED.getValue() == msg.id)
		{
			// tapjoy
			grantCoins(msg.arg1);
			Kernel.getInstance().sendEvent(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue(), 0, 0, UiTags.WAIT);
		}
		else if(TapjoyEvent.EADTAP_HAS_BALANCE.getValue() == msg.id)
		{
			// A positive balance is spent in full and a wait screen is shown. The EADTAP_SPENDED
			// branch later grants the coins and closes that wait screen.
			final int pickup = msg.arg1;
			if(pickup > 0)
			{
				tapjoy.spendCurrency(msg.arg1);
				Kernel.getInstance().sendEvent(AppEvent.EAPP_UI_SHOW_WAIT.getValue());
			}
		}
		else if(AdEvent.EAD_OPENED.getValue() == msg.id)
		{
			// The points reset on an actual open, not on the show request, so a failed show keeps
			// the collected points.
			if(0 == ((String)msg.data).compareToIgnoreCase("Full")) resetPoints();
		}
		else if(TnkEvent.EADT_REWARD_CLOSE.getValue() == msg.id)
		{
			// Withdrawal runs through the handler. The EADT_POINT_WITHDRAW branch grants whatever
			// points come back.
			handler.sendEmptyMessage(AdMessage.EHM_WITHDRAW_POINT_TNK.ordinal());
		}
		else if(TnkEvent.EADT_REWARD_FAILED.getValue() == msg.id)
		{
			Kernel.getInstance().sendEvent(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue(), 0, 0, UiTags.WAIT);
		}
		else if(TapjoyEvent.EADTAP_OFFERWALL_CLOSE.getValue() == msg.id)
		{
			Kernel.getInstance().sendEvent(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue(), 0, 0, UiTags.WAIT);
		}
		else if(AdEvent.EAD_GDPR_UPDATED.getValue() == msg.id)
		{
			if(null != fullAd)
			{
				// arg1 and arg2 are two separate consent flags; any nonzero value means true. Each
				// ad is then loaded with that consent applied.
				fullAd.setConsent((msg.arg1 == 0) ? false : true, (msg.arg2 == 0) ? false : true);
				fullAd.load();
			}

			if(null != videoAd)
			{
				videoAd.setConsent((msg.arg1 == 0) ? false : true, (msg.arg2 == 0) ? false : true);
				videoAd.load();
			}
		}
	}

	//----------------------------------------------------------------------------------------------
	// inner message handling
	//----------------------------------------------------------------------------------------------
	@Override
	public void handleMessage(Message msg)
	{
		// Each branch checks its controller for null before use, except the TNK branches.
		if(msg.what == AdMessage.EHM_SHOW_VIDEO.ordinal())
		{
			// Readiness is checked again because the ad may have changed state between posting and
			// handling.
			if(true == isVideoReady())
			{
				videoAd.show(true);
			}
		}
		else if(msg.what == AdMessage.EHM_SHOW_FULL.ordinal())
		{
			if(null != fullAd) fullAd.show(true);
		}
		else if(msg.what == AdMessage.EHM_SHOW_BANNER.ordinal())
		{
			// The banner is null after release.
			if(null == banner) return;
			boolean isShow = (1 == msg.arg1) ? true : false;
			// The banner is hidden first in every case. A hide request stops here, while a show
			// request repositions the banner before showing it.
			banner.setViewVisible(false);

			if(true == isShow)
			{
				placeBanner();

				// 광고가 로드되지 않았으면 새로 요청한다.
				if(false == banner.isLoaded()) banner.refresh();
				// show is called right after refresh, whether or not the new banner has finished
				// loading.
				banner.show(true);
			}
		}
		else if(msg.what == AdMessage.EHM_SHOW_REWARD_ADPOPCORN.ordinal())
		{

		}
		else if(msg.what == AdMessage.EHM_SHOW_REWARD_TNK.ordinal())
		{
			// Uses the current activity, which setActivity may have replaced since init.
			tnkAd.show(activity);
		}
		else if(msg.what == AdMessage.EHM_WITHDRAW_POINT_TNK.ordinal())
		{
			tnkPoints.withdraw();
		}
		else if(msg.what == AdMessage.EHM_SHOW_REWARD_TAPJOY.ordinal())
		{
			// Requests the placement named "offerwall". Closing it comes back as
			// EADTAP_OFFERWALL_CLOSE, which clears the wait screen.
			if(null != tapjoyOfferwall) tapjoyOfferwall.requestPlacement("offerwall");
		}
	}
}
