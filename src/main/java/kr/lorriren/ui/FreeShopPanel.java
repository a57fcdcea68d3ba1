/*
 * Wraps a RewardShopItem page in its own dialog under UiTags.FREE_SHOP and passes button releases
 * on to it. initialize() builds the dialog, the title and the page, then subscribes to Kernel
 * events. update() hands each button-up to the page, whose onEvent() decides whether the release
 * was one of its rows. destroy() closes the page before destroying the dialog that holds the
 * page's container.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;

import java.util.Observable;

import kr.lorriren.common.AppColors;
import kr.lorriren.common.UiTags;
import kr.lorriren.quizbtsglobal.R;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.DialogWidget;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.common.UiEvent;

/**
 * The free shop that the reward-coin button opens: a title over the reward page.
 */
public class FreeShopPanel extends BasePanel {
	protected DialogWidget dialog = null;
	protected RewardShopItem page = null;

	protected final String titleTag = "FreeShopTitle";

	public FreeShopPanel(Context context) {
		super(context);
	}

	public void initialize() {
		dialog = new DialogWidget(context, UiTags.FREE_SHOP);
		dialog.registerObserver();
		// Example: a 1080x1920 screen gives a 918x768 box: a 120-high title, the page below it.
		Point2F boxSize = new Point2F(Kernel.getDevice().getScreenSize().x * 0.85f, Kernel.getDevice().getScreenSize().y * 0.4f);
		dialog.setSize(boxSize);
		dialog.setBackground(ShapeFactory.createRoundRect(20f, AppColors.BOX_BG_COLOR, 3, 0xdd000000));

		TextButton2 title = new TextButton2(context, titleTag);
		title.registerObserver();
		title.setSize(new Point2F(boxSize.x, 120.0f));
		title.setTextColor(Color.WHITE);
		title.setTextSize(45.0f);
		title.setText(context.getString(R.string.reward_coin));
		dialog.addChild(title);

		// The page is 130 shorter than the box and is offset 130 down, which leaves 10 between the
		// 120-high title and the rows: 918x638 in the example.
		page = new RewardShopItem(context, new Point2F(boxSize.x, boxSize.y - 130.0f));
		page.init();
		dialog.addChild(page.getContainer());
		page.setOffset(new Point2F(0.0f, 130.0f));
		page.show();

		Kernel.getInstance().addObserver(this);
	}

	@Override
	public BaseView getRoot() {
		return dialog;
	}

	@Override
	public void destroy() {
		Kernel.getInstance().deleteObserver(this);

		if (null != page) {
			page.close();
			page = null;
		}

		if (null != dialog) {
			dialog.destroy();
			dialog = null;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		EventMessage msg = (EventMessage)data;
		// The null check covers events that arrive after destroy() has cleared the page.
		if (UiEvent.EUI_BTN_UP.getValue() == msg.id && null != page) {
			page.onEvent(msg);
		}
	}
}
