/*
 * Builds a dialog with one button per entry of cheats and grants the matching reward when one is
 * released. create() lays out the buttons and subscribes to Kernel events. update() finds the
 * button whose name hash equals msg.arg1 and passes its index to apply(), which changes the game
 * data, posts a refresh for what changed and asks for a save.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;

import java.util.Observable;

import kr.lorriren.common.AppColors;
import kr.lorriren.common.AppEvent;
import kr.lorriren.quizbtsglobal.AppServices;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.DialogWidget;
import kr.pridero.ui.Helper;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.UiEvent;

/**
 * The debug build's cheats: coins and stars for trying the game out. The back key closes it.
 */
public class CheatDialog extends BasePanel {
	protected DialogWidget dialog = null;

	protected final String dialogTag = "CheatDialog";
	protected final String buttonPrefix = "CheatDlgBtn";
	/**
	 * The index in this array is the index apply() switches on, so order matters: 0 gives coins
	 * and 1 gives stars.
	 */
	protected final String[] cheats = { "Coin +1000", "Star +5" };

	public CheatDialog(Context context) {
		super(context);
	}

	public void create() {
		dialog = new DialogWidget(context, dialogTag);
		dialog.registerObserver();
		// The height is 20 above, 140 per button and 20 below: two cheats give 40 + 280 = 320.
		Point2F boxSize = new Point2F(Kernel.getDevice().getScreenSize().x * 0.6f, 40.0f + cheats.length * 140.0f);
		dialog.setSize(boxSize);
		dialog.setBackground(ShapeFactory.createRoundRect(20f, AppColors.BOX_BG_COLOR, 3, 0xdd000000));

		for (int i = 0; i < cheats.length; i++) {
			TextButton button = new TextButton(context, Helper.concat(buttonPrefix, i));
			button.registerObserver();
			button.postBackground(ShapeFactory.createRoundRect(8.0f, AppColors.TOP_BG_COLOR, 3, 0xdd000000));
			button.setAnchor(Anchor.EA_CT);
			// Buttons are 120 high and top-centred at y = 20 + 140i, so the second one starts at
			// 160.
			button.setPosition(new Point2F(boxSize.half().x, 20.0f + i * 140.0f));
			button.setSize(new Point2F(boxSize.x * 0.8f, 120.0f));
			button.setGravity(Anchor.EA_CC);
			button.setTextColor(Color.WHITE);
			button.setTextSizeDp(32.0f);
			button.setText(cheats[i]);
			dialog.addChild(button);
		}

		Kernel.getInstance().addObserver(this);
	}

	/**
	 * An index other than 0 or 1 changes nothing but still posts a save.
	 */
	protected void apply(int index) {
		if (0 == index) {
			AppServices.getGameData().addCoin(1000);
			Kernel.getInstance().postEvent(AppEvent.EAPP_REFRESH_COIN.getValue());
		}
		else if (1 == index) {
			AppServices.getGameData().addStars(5);
			Kernel.getInstance().postEvent(AppEvent.EAPP_REFRESH_STAR.getValue());
		}
		Kernel.getInstance().postEvent(AppEvent.EAPP_SAVE_DATA.getValue());
	}

	@Override
	public BaseView getRoot() {
		return dialog;
	}

	@Override
	public void destroy() {
		Kernel.getInstance().deleteObserver(this);

		if (null != dialog) {
			dialog.destroy();
			dialog = null;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		EventMessage msg = (EventMessage)data;
		if (UiEvent.EUI_BTN_UP.getValue() == msg.id) {
			for (int i = 0; i < cheats.length; i++) {
				if (Helper.concat(buttonPrefix, i).hashCode() == msg.arg1) {
					apply(i);
					break;
				}
			}
		}
	}
}
