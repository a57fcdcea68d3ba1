/*
 * Shows a settings dialog whose header sits above a scroll area holding a guide button, a row of
 * four icon buttons, a mail button and a blank spacer. The first three icons flip the sound,
 * vibration and notification flags in the data store, and the fourth logs an analytics event with
 * the device id. After a flag flips, a message goes to a MessageHandler built on the main looper;
 * its handleMessage callback swaps the matching icon, and update then posts a message box naming
 * the new state. show must run first, because it creates the button list and the handler that
 * update and the toggles depend on, and destroy clears the list and stops observing the Kernel.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Observable;

import com.lorriren.DeviceIds;

import kr.lorriren.common.AnalyticsName;
import kr.lorriren.common.AppEvent;
import kr.lorriren.common.AppColors;
import kr.lorriren.common.AppConfig;
import kr.lorriren.common.UiTags;
import kr.lorriren.quizbtsglobal.AppServices;
import kr.lorriren.quizbtsglobal.R;
import kr.lorriren.quizbtsglobal.RefillStarAlarm;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.MailComposer;
import kr.pridero.core.MessageHandler;
import kr.pridero.core.Point2F;
import kr.pridero.core.callback.MessageCallback;
import kr.pridero.core.events.Constants;
import kr.pridero.core.events.EventMessage;
import kr.pridero.sound.SoundManagerHolder;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.ImageButtonWidget;
import kr.pridero.ui.ScrollContainer;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.WidgetGroup;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.MessageData;
import kr.pridero.ui.common.UiEnums;
import kr.pridero.ui.common.UiEvent;

public class SettingsScreen extends BaseScreen implements MessageCallback{
	protected final String topBgName    = "TopBg";         ///< The name of back view.
	protected final String topBarName   = "TopBgBar";      ///< The name of top bar view.
	protected final String titleName    = "TopTitleName";  ///< The name of title view.
	protected final String scrollViewName = "ScrollView";
	protected final String groupScrollName = "GroupScroll";
	protected final String reqGuideName = "ReqGuide";
	protected final String btnImgName = "BtnImg";
	protected final String btnMailName = "BtnMail";
	protected final float margin = 20.0f;

	/**
	 * Toggle icons are held in creation order: 0 sound, 1 vibration, 2 notification, 3 analytics.
	 * Both update and handleMessage address them by these indexes.
	 */
	protected ArrayList<ImageButtonWidget> buttons = null;
	protected WidgetGroup groupScroll = null;
	protected MailComposer mailComposer = null;

	/**
	 * Stays null until the runnable posted in show runs on the main thread; the toggle methods
	 * skip the icon refresh while it is still null.
	 */
	protected MessageHandler messageHandler = null;

	public SettingsScreen(Context context) {
		super(context);
	}

	@Override
	public void show() {
		// The list must exist before buildSettingsLayout runs, because addToggleButtons adds each
		// icon button to it.
		buttons = new ArrayList<>();
		// the handler has to be created on the main looper
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Passing this as the callback routes the toggle messages into this class's
				// handleMessage.
				messageHandler = new MessageHandler(SettingsScreen.this);
			}
		});
		super.show();
		// The layout reads panel.getSize() throughout, so the panel must already exist and be
		// sized when this runs.
		buildSettingsLayout();

		Kernel.getInstance().addObserver(this);
	}

	@Override
	protected void configureLayout() {
		super.setScreenId(UiTags.SETTINGS);
		// The panel takes 85% of the screen width and 60% of its height; a 1080x1920 screen gives
		// 918x1152.
		panel.setSize(new Point2F(Kernel.getDevice().getScreenSize().x * 0.85f, Kernel.getDevice().getScreenSize().y * 0.6f));
	}

	@Override
	public void destroy() {
		if( null != buttons ) {
			buttons.clear();
			buttons = null;
		}

		Kernel.getInstance().deleteObserver(this);
		super.destroy();
	}

	protected void buildSettingsLayout(){

		TextButton2 bgTop = new TextButton2(context, topBgName);
		bgTop.registerObserver();
		bgTop.setBackground(ShapeFactory.createGradient(
				new float[]{20.0f,20.0f,20.0f,20.0f, 0.0f, 0.0f,0.0f,0.0f}, new int[]{AppColors.TOP_BG_COLOR,AppColors.TOP_BG_COLOR}, 3, 0xdd000000));
		bgTop.setSize(new Point2F(panel.getSize().x, 120.0f));
		bgTop.updateLayoutParams();
		panel.addChild(bgTop);

		TextButton2 bgTopBar = new TextButton2(context, topBarName);
		bgTopBar.setBackground(ShapeFactory.createRoundRect(0.0f, Color.WHITE, 3, 0xdd000000));
		bgTopBar.setAnchor(Anchor.EA_LT);
		bgTopBar.setSize(new Point2F(panel.getSize().x, 10f));
		// The 10-tall white bar is placed at y = 120 - 10 = 110, so it lines the bottom edge of
		// the 120-tall header.
		bgTopBar.setPosition(new Point2F(0, 120 - 10));
		bgTopBar.updateLayoutParams();
		panel.addChild(bgTopBar);

		TextButton2 title = new TextButton2(context, titleName);
		title.registerObserver();
		title.setSize(new Point2F(panel.getSize().half().x, 120.0f));
		// The title is half the panel wide and centre-top anchored at x = half the width, which
		// centres it horizontally.
		title.setPosition(new Point2F(panel.getSize().half().x, 0));
		title.setAnchor(Anchor.EA_CT);
		title.setGravity(Anchor.EA_CC);
		title.setTextColor(Color.WHITE);
		title.setTextSize(35.0f);
		title.setStrokeWidth(3);
		title.setText(context.getString(R.string.setting_name));
		title.updateLayoutParams();
		panel.addChild(title);

		panel.setBackground(ShapeFactory.createRoundRect(20f, AppColors.BOX_BG_COLOR, 3, 0xdd000000));
		panel.setBackgroundColor(0);


		ScrollContainer scrollview = new ScrollContainer(context, scrollViewName);
		scrollview.registerObserver();
		// The scroll area fills everything below the 120 header; a 1152-tall panel leaves 1032.
		scrollview.setSize(new Point2F(panel.getSize().x, panel.getSize().y - 120.0f));
		scrollview.setPosition(new Point2F(0.0f, 120.0f));
		scrollview.updateLayoutParams();
		panel.addChild(scrollview);

		groupScroll = new WidgetGroup(context, groupScrollName);
		groupScroll.registerObserver();

		groupScroll.setPosition(new Point2F(0f, 50f));

		// groupPos is the running layout cursor: x stays at the panel centre and y grows as each
		// row is added. addToggleButtons and addMailButton advance it in place, so their call
		// order is the vertical order.
		Point2F groupPos = new Point2F(panel.getSize().half().x, 0f);


		TextButton reqGuideBtn = new TextButton(context, reqGuideName);
		reqGuideBtn.registerObserver();
		if( true == AppConfig.isDebug() ) {
			reqGuideBtn.setBackgroundColor(Color.BLUE);
		}
		reqGuideBtn.setStateImage(UiEnums.ButtonState.EBTNS_IDLE, String.valueOf(R.drawable.rect_button3));
		reqGuideBtn.setStateImage(UiEnums.ButtonState.EBTNS_PRESS, String.valueOf(R.drawable.rect_button_pressed3));
		reqGuideBtn.setPosition(new Point2F(groupPos));
		reqGuideBtn.setSize(new Point2F(panel.getSize().x * 0.8f, 120f));
		reqGuideBtn.setStrokeWidth(2);
		reqGuideBtn.setStrokeColor(0x88333333);
		reqGuideBtn.setTextColor(AppColors.BUTTON_TEXT);
		reqGuideBtn.setTextSizeDp(32);
		reqGuideBtn.setAnchor(Anchor.EA_CT);
		reqGuideBtn.setText(context.getString(R.string.guide));
		groupScroll.addChild(reqGuideBtn);

		// This moves the cursor past the 120-tall guide button plus a 20 gap.
		groupPos.y += 120f + 20f;

		addToggleButtons(groupScroll, groupPos);
		addMailButton(groupScroll, groupPos);

		// The blank 50-tall widget at the end adds room below the last real row inside the scroll
		// content.
		Point2F size = new Point2F(panel.getSize().x, 50f);
		TextButton2 empty = new TextButton2(context, "EmptyScrollview");
		empty.registerObserver();
		if( true == AppConfig.isDebug() ) {
			empty.setBackgroundColor(Color.BLUE);
		}
		empty.setPosition(new Point2F(groupPos));
		empty.setAnchor(Anchor.EA_CT);
		empty.setGravity(Anchor.EA_CC);
		empty.setSize(size);

		groupPos.y = groupPos.y + size.y + 20f;
		groupScroll.addChild(empty);
		groupScroll.updateLayoutParams();

		scrollview.addChild(groupScroll);
	}

	protected void addToggleButtons(WidgetGroup group, Point2F groupPos){
		boolean sound = AppServices.getDataStore().isSoundEnabled();
		boolean vibration = AppServices.getDataStore().isVibrationEnabled();
		boolean notification = AppServices.getDataStore().isNotificationEnabled();

		String[] images = new String[]{
				true == sound ? "SoundCheck.png"   : "SoundNone.png",
				true == vibration ? "VibrationCheck.png"   : "VibrationNone.png",
				true == notification ? "NotificationCheck.png"   : "NotificationNone.png",
				"Dev.png"
		};

		// position
		float x = panel.getSize().x / 5.0f;
		Point2F[] positions = new Point2F[]{
				new Point2F(x, groupPos.y),
				new Point2F(2.0f * x, groupPos.y),
				new Point2F(3.0f * x, groupPos.y),
				new Point2F(4.0f * x, groupPos.y)
		};

		// anchor
		Anchor[] anchors = new Anchor[]{
				Anchor.EA_CT,
				Anchor.EA_CT,
				Anchor.EA_CT,
				Anchor.EA_CT
		};

		float height = 0f;
		for( int i = 0; i < positions.length; ++i ) {
			// Each name is "BtnImg" plus its index; update rebuilds the same string to find which
			// icon was released.
			ImageButtonWidget btn = new ImageButtonWidget(context, btnImgName + i);
			btn.registerObserver();

			if( true == AppConfig.isDebug() ) {
				// In debug builds each icon gets its own tint, offset from blue by 100 per index.
				btn.setBackgroundColor(Color.BLUE + i * 100);
			}
			btn.setPosition(positions[i]);

			// scaled
			btn.setScaleMatrixEnabled(true);
			btn.setScale(0.5f);
			btn.setStateImage(UiEnums.ButtonState.EBTNS_IDLE, images[i]);
			btn.setAnchor(anchors[i]);
			btn.updateLayoutParams();
			buttons.add(btn);

			// The row height is taken from the last icon, and all four share the same scale.
			height = btn.getSize().y;
			group.addChild(btn);
		}

		// If the icons report no height, the cursor is not moved, so the mail button starts at the
		// same y.
		if( 0.0f < height ) {
			groupPos.y = groupPos.y + height + 20f;
		}
	}

	protected void addMailButton(WidgetGroup group, Point2F groupPos){
		// The mail button is 80% of the panel wide and 100 tall.
		Point2F size = new Point2F(panel.getSize().x * 0.8f, 100.0f);
		TextButton mailBtn = new TextButton(context, btnMailName);
		mailBtn.registerObserver();
		mailBtn.postBackground(ShapeFactory.createRoundRect(4f, AppColors.BOX_BG_COLOR, 3, 0xdd000000));
		mailBtn.setPosition(new Point2F(groupPos));
		mailBtn.setText(context.getString(R.string.send_to_dev));
		mailBtn.setKeepPadding(false);
		mailBtn.setAnchor(Anchor.EA_CT);
		mailBtn.setGravity(Anchor.EA_CC);

		String[] images = new String[]{
				"mail.png",
				"",
				"",
				""
		};
		float rate = 1.28f;
		// The mail icon is 80% of the button height, 100 * 0.8 = 80 tall, and 1.28 times that,
		// 102.4, wide.
		float width = size.y * 0.8f * rate;
		float height = size.y * 0.8f;

		mailBtn.setImages(images, new Point2F(10f, 0f), new Point2F(width, height));
		mailBtn.setSize( size );

		// This advances the cursor past the 100-tall button plus a 20 gap.
		groupPos.y += (size.y + 20f);
		group.addChild(mailBtn);
	}

	@Override
	public void onDismissed(){
		// Tells the rest of the app that settings closed, through the Kernel event queue.
		Kernel.getInstance().postEvent(AppEvent.EAPP_SETTING_DONE.getValue());
	}
	@Override
	public void dismiss() {
		// Hiding is posted to the main looper, so the screen hides and the ad banner reappears on
		// the UI thread whichever thread calls this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setVisible(false);
				AppServices.getAdManager().setBannerVisible(true);
			}
		});
	}
	@Override
	public BaseView getRoot() {
		return panel;
	}

	/**
	 * Ordinals serve as Message.what; both senders and handleMessage use ordinal(), so reordering
	 * keeps them in step, but other code matching raw numbers would break.
	 */
	protected enum MessageType{
		EHM_TOOGLE_SND,
		EHM_TOOGLE_VIBRATOR,
		EHM_TOOGLE_NOTIFICATION,
	}

	protected void toggleSound(){
		// The stored flag is flipped first, so the click sound below plays only when sound has
		// just been turned on; turning it off is silent.
		AppServices.getDataStore().setSoundEnabled(! AppServices.getDataStore().isSoundEnabled());

		if( null != messageHandler ) {
			Message msg = messageHandler.obtainMessage();
			msg.what = MessageType.EHM_TOOGLE_SND.ordinal();
			messageHandler.sendMessage(msg);
		}

		if( true == AppServices.getDataStore().isSoundEnabled() ){
			SoundManagerHolder.getSoundManager().play(
					"Sound/button-click.wav", 1.0f, 0, 1.0f);
		}
	}

	protected void toggleVibration(){
		AppServices.getDataStore().setVibrationEnabled(! AppServices.getDataStore().isVibrationEnabled());

		if( null != messageHandler ) {
			Message msg = messageHandler.obtainMessage();
			msg.what = MessageType.EHM_TOOGLE_VIBRATOR.ordinal();
			messageHandler.sendMessage(msg);
		}

		// Vibration toggles still follow the sound flag for the click, not the vibration flag.
		if( true == AppServices.getDataStore().isSoundEnabled() ){
			SoundManagerHolder.getSoundManager().play(
					"Sound/button-click.wav", 1.0f, 0, 1.0f);
		}
	}

	/**
	 * The refill alarm is cancelled before the new flag is stored and scheduled after it.
	 */
	protected void toggleNotification(){
		// enable holds the new state, the inverse of the stored one.
		boolean enable = ! AppServices.getDataStore().isNotificationEnabled();
		if( false == enable ) {
			RefillStarAlarm.unregister( context );
		}
		else {
			AppServices.getDataStore().setNotificationEnabled(enable);
			RefillStarAlarm.register( context );
		}

		AppServices.getDataStore().setNotificationEnabled(enable);

		if( null != messageHandler ) {
			Message msg = messageHandler.obtainMessage();
			msg.what = MessageType.EHM_TOOGLE_NOTIFICATION.ordinal();
			messageHandler.sendMessage(msg);
		}

		if( true == AppServices.getDataStore().isSoundEnabled() ){
			SoundManagerHolder.getSoundManager().play(
					"Sound/button-click.wav", 1.0f, 0, 1.0f);
		}
	}

	@Override
	public void update(final Observable observable, Object data) {
		EventMessage msg = (EventMessage)data;
		// widgets are identified by the hash code of their name
		if( UiEvent.EUI_BTN_UP.getValue() == msg.id ){
			if( reqGuideName.hashCode() == msg.arg1 )  {
				// The settings screen is closed before the welcome guide is shown.
				Kernel.getInstance().postEvent(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue(), 0, 0, UiTags.SETTINGS);
				AppServices.getGuideScreen().showGuide(context);
			}
			else if( btnMailName.hashCode() == msg.arg1 ) {
				String subject = "Feedback";
				// The composer is built once and reused, so the app and device details in the body
				// are captured on the first mail tap only.
				if( null == mailComposer ) {
					mailComposer = new MailComposer( context, Constants.ShareType.EST_MAIL );
					mailComposer.addTarget( Constants.ShareTarget.EAF_MAIL.getFlag() );
					mailComposer.addTarget( Constants.ShareTarget.EAF_GMAIL.getFlag() );
					String info = "Name : " + context.getString(R.string.app_name) + "\n";
					info += "Brand : " + Build.MANUFACTURER + "\n";
					info += "Device : " + Build.DEVICE + "\n";
					info += "Model : " + Build.MODEL + "\n";
					info += "Ver : " + Build.VERSION.RELEASE + "\n";
					info += "AppVer : " + Kernel.getAppVersion(context) + "\n";

					JsonStore params = new JsonStore("");
					params.put("subject", subject);
					params.put("msg", info);
					params.put("mail", "developer@mail.example");
					mailComposer.setParams(params);
				}
				mailComposer.send();
			}
			else {
				// The loop compares the released id with "BtnImg" + i for each icon and stops at
				// the first match.
				for( int i = 0; i < buttons.size(); ++i ) {
					if( (btnImgName + i).hashCode() == msg.arg1 ) {
						String omsg = "";
						switch (i) {
							case 0: {
								toggleSound();
								omsg = true == AppServices.getDataStore().isSoundEnabled() ?
								context.getString(R.string.sfx_on) : context.getString(R.string.sfx_off);
							} break;

							case 1: {
								toggleVibration();
								omsg = true == AppServices.getDataStore().isVibrationEnabled() ?
										context.getString(R.string.vibrator_on) : context.getString(R.string.vibrator_off);
							} break;

							case 2: {
								toggleNotification();
								omsg = true == AppServices.getDataStore().isNotificationEnabled() ?
										context.getString(R.string.alarm_on) : context.getString(R.string.alarm_off);
							} break;

							// The analytics icon leaves omsg empty, so no message box follows it.
							case 3: {
								AppServices.getAnalytics().logEventWithLabel( AnalyticsName.CATEGORY, AnalyticsName.ACTION, DeviceIds.getDeviceId(context) );
							} break;

							default:
								break;
						}

						// A message box appears only for the three toggles, showing the state read
						// back after the flip.
						if( false == omsg.isEmpty() ) {
							MessageData msgBox = new MessageData();
							msgBox.buttonTexts[UiEnums.DialogButton.EMT_OK.getValue()] = context.getString(R.string.ok);
							msgBox.message = omsg;
							Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_MSGBOX.getValue(), 0, 0, msgBox);
						}
						break;
					}
				}
			}
		}
	}


	@Override
	public void handleMessage(Message message) {
		// Each branch reads the current stored flag rather than data from the message. The size
		// checks keep get() inside the list, for example after destroy has cleared it.
		if( MessageType.EHM_TOOGLE_SND.ordinal() == message.what ) {
			if( 0 < buttons.size() ) {
				ImageButtonWidget btn = buttons.get(0);
				if( null != btn ) {
					btn.setStateImage(UiEnums.ButtonState.EBTNS_IDLE,
							true == AppServices.getDataStore().isSoundEnabled() ? "SoundCheck.png" : "SoundNone.png");
				}
			}
		}
		else if( MessageType.EHM_TOOGLE_VIBRATOR.ordinal() == message.what ) {
			if( 1 < buttons.size() ) {
				ImageButtonWidget btn = buttons.get(1);
				if( null != btn ) {
					btn.setStateImage(UiEnums.ButtonState.EBTNS_IDLE,
							true == AppServices.getDataStore().isVibrationEnabled() ? "VibrationCheck.png" : "VibrationNone.png");
				}
			}
		}
		else if( MessageType.EHM_TOOGLE_NOTIFICATION.ordinal() == message.what ) {
			if( 2 < buttons.size() ) {
				ImageButtonWidget btn = buttons.get(2);
				if( null != btn ) {
					btn.setStateImage(UiEnums.ButtonState.EBTNS_IDLE,
							true == AppServices.getDataStore().isNotificationEnabled() ? "NotificationCheck.png" : "NotificationNone.png");
				}
			}
		}
	}
}
