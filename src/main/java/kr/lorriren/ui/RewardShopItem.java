/*
 * Builds the reward page's three rows and sends each row's release to its action. Rows are built
 * in the order of the RewardRow enum, and onEvent() finds the row again from the name hash by
 * ordinal, so texts and the enum must stay in the same order. open() shows a video or a waiting
 * message, or asks for the wait panel with an offerwall event to follow.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;

import kr.lorriren.common.AppColors;
import kr.lorriren.common.AppEvent;
import kr.lorriren.quizbtsglobal.AppServices;
import kr.lorriren.quizbtsglobal.GameConfig;
import kr.lorriren.quizbtsglobal.R;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.TextUtil;
import kr.pridero.core.TimeUtil;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.Helper;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.MessageData;
import kr.pridero.ui.common.UiEnums;
import kr.pridero.ui.common.UiEvent;

/**
 * The free coins: the rewarded video and the two offerwalls. The shop's reward tab and the free
 * shop both show this page.
 */
public class RewardShopItem extends ScrollPage {
	protected final String rowPrefix = "RewardShopRow";

	/**
	 * Ordinals 0 to 2 match the row indexes that buildContent() builds.
	 */
	protected enum RewardRow {
		ERR_VIDEO,
		ERR_TAPJOY,
		ERR_TNK,
	}

	public RewardShopItem(Context context, Point2F size) {
		super(context, size);
	}

	@Override
	protected void buildContent() {
		String[] texts = new String[]{
				context.getString(R.string.reward_video),
				context.getString(R.string.reward_tapjoy),
				context.getString(R.string.reward_tnk)
		};

		// Rows are 150 high with 20 between them, centred across the page.
		for (int i = 0; i < texts.length; i++) {
			TextButton row = new TextButton(context, Helper.concat(rowPrefix, i));
			row.registerObserver();
			row.postBackground(ShapeFactory.createRoundRect(8.0f, AppColors.BOX_BG_COLOR, 3, 0xdd000000));
			row.setAnchor(Anchor.EA_CT);
			// Row i's top is at 20 + 170i, so the three rows end at 20 + 340 + 150 = 510.
			row.setPosition(new Point2F(size.half().x, 20.0f + i * 170.0f));
			row.setSize(new Point2F(size.x * 0.9f, 150.0f));
			row.setGravity(Anchor.EA_CC);
			row.setTextColor(Color.WHITE);
			row.setTextSizeDp(32.0f);
			row.setText(texts[i]);
			scrollGroup.addChild(row);
		}
		scrollGroup.updateLayoutParams();
	}

	/**
	 * The video is shown when one is loaded, but only once reward_ad_sec has passed since the last
	 * reward; before that a message tells how long is left. Each offerwall opens behind the wait
	 * panel, which posts it once shown.
	 */
	protected void open(RewardRow row) {
		if (RewardRow.ERR_VIDEO == row) {
			// The ready time is the last reward time plus reward_ad_sec turned into milliseconds;
			// a reward_ad_sec of 300 puts it 300000 later. A positive diff against now means that
			// time is still ahead.
			long wait = TimeUtil.diff(TimeUtil.now(), AppServices.getGameData().getRewardAdTime()
					+ GameConfig.getConfigValue(GameConfig.ConfigKey.reward_ad_sec) * 1000L);
			if (0 < wait) {
				MessageData msg = new MessageData();
				msg.buttonTexts[UiEnums.DialogButton.EMT_OK.getValue()] = context.getString(R.string.ok);
				msg.message = context.getString(R.string.reward_ad_wait, TextUtil.format(wait));
				Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_MSGBOX.getValue(), 0, 0, msg);
				return;
			}
			// Reached only when wait is zero or below, that is, once the ready time has passed.
			AppServices.getAdManager().showVideo();
		}
		else if (RewardRow.ERR_TAPJOY == row) {
			Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_WAIT.getValue(), AppEvent.EAPP_SHOW_AD_INCENTIVE_TAPJOY.getValue());
		}
		else if (RewardRow.ERR_TNK == row) {
			Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_WAIT.getValue(), AppEvent.EAPP_SHOW_AD_INCENTIVE_TNK.getValue());
		}
	}

	@Override
	public boolean onEvent(EventMessage msg) {
		if (UiEvent.EUI_BTN_UP.getValue() == msg.id) {
			for (RewardRow row : RewardRow.values()) {
				// Matches by ordinal, which equals the index that buildContent() used for this
				// row's name.
				if (Helper.concat(rowPrefix, row.ordinal()).hashCode() == msg.arg1) {
					open(row);
					return true;
				}
			}
		}
		return false;
	}
}
