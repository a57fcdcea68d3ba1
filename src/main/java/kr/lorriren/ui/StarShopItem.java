/*
 * Lists star packs priced in coins from the game config and buys one when its row is released.
 * stars and prices are parallel arrays: index i gives both the row label in buildContent() and the
 * amounts in buy(), which onEvent() reaches by matching msg.arg1 against the hash of rowPrefix +
 * i. A purchase changes coins and stars in the game data, then posts save and refresh events.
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
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.Helper;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.MessageData;
import kr.pridero.ui.common.UiEnums;
import kr.pridero.ui.common.UiEvent;

/**
 * The shop's star tab: one row per pack, charge_starN stars for buy_starN coins.
 */
public class StarShopItem extends ScrollPage {
	protected final String rowPrefix = "StarShopRow";

	/**
	 * Must be the same length as prices, since every loop is bounded by stars.length alone.
	 */
	protected final GameConfig.ConfigKey[] stars = {
			GameConfig.ConfigKey.charge_star1, GameConfig.ConfigKey.charge_star2,
			GameConfig.ConfigKey.charge_star3, GameConfig.ConfigKey.charge_star4 };
	protected final GameConfig.ConfigKey[] prices = {
			GameConfig.ConfigKey.buy_star1, GameConfig.ConfigKey.buy_star2,
			GameConfig.ConfigKey.buy_star3, GameConfig.ConfigKey.buy_star4 };

	public StarShopItem(Context context, Point2F size) {
		super(context, size);
	}

	@Override
	protected void buildContent() {
		// Rows are 150 high with 20 between them, centred across the page.
		for (int i = 0; i < stars.length; i++) {
			TextButton row = new TextButton(context, Helper.concat(rowPrefix, i));
			row.registerObserver();
			row.postBackground(ShapeFactory.createRoundRect(8.0f, AppColors.BOX_BG_COLOR, 3, 0xdd000000));
			row.setAnchor(Anchor.EA_CT);
			// Row i's top is at 20 + 170i; the fourth row ends at 20 + 510 + 150 = 680.
			row.setPosition(new Point2F(size.half().x, 20.0f + i * 170.0f));
			row.setSize(new Point2F(size.x * 0.9f, 150.0f));
			row.setGravity(Anchor.EA_CC);
			row.setTextColor(Color.WHITE);
			row.setTextSizeDp(32.0f);
			// Example: charge_star1 of 5 with buy_star1 of 1000 gives a row of "+5", the star
			// string, a slash, the formatted 1000 and the coin string.
			row.setText("+" + GameConfig.getConfigValue(stars[i]) + " " + context.getString(R.string.star)
					+ "  /  " + TextUtil.format(GameConfig.getConfigValue(prices[i])) + " " + context.getString(R.string.coin));
			scrollGroup.addChild(row);
		}
		scrollGroup.updateLayoutParams();
	}

	/**
	 * Too few coins: a message box, and nothing is spent.
	 */
	protected void buy(int index) {
		int price = GameConfig.getConfigValue(prices[index]);

		// A price equal to the balance is allowed and leaves zero coins.
		if (AppServices.getGameData().getCoin() < price) {
			MessageData msg = new MessageData();
			msg.buttonTexts[UiEnums.DialogButton.EMT_OK.getValue()] = context.getString(R.string.ok);
			msg.message = context.getString(R.string.need_coin);
			Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_MSGBOX.getValue(), 0, 0, msg);
			return;
		}

		// Coins are taken before stars are added, and the save is posted only after both changes.
		AppServices.getGameData().addCoin(-price);
		AppServices.getGameData().addStars(GameConfig.getConfigValue(stars[index]));
		Kernel.getInstance().postEvent(AppEvent.EAPP_SAVE_DATA.getValue());
		Kernel.getInstance().postEvent(AppEvent.EAPP_REFRESH_COIN.getValue());
		Kernel.getInstance().postEvent(AppEvent.EAPP_REFRESH_STAR.getValue());
	}

	@Override
	public boolean onEvent(EventMessage msg) {
		if (UiEvent.EUI_BTN_UP.getValue() == msg.id) {
			for (int i = 0; i < stars.length; i++) {
				if (Helper.concat(rowPrefix, i).hashCode() == msg.arg1) {
					buy(i);
					return true;
				}
			}
		}
		return false;
	}
}
