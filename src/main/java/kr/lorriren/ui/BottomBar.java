/*
 * Builds a fixed 210x70 shop button and turns its release into a request to open the shop.
 * createPanel() builds the group and its three children, then subscribes to the Kernel's event
 * broadcast. update() filters those broadcasts for a button-up on this button, which it recognises
 * by the hash of the button's name. destroy() tears down the group and unsubscribes.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;

import java.util.Observable;

import kr.lorriren.common.AppEvent;
import kr.lorriren.quizbtsglobal.R;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.ImageWidget;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.WidgetGroup;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.UiEvent;
import kr.pridero.listener.PressTouchListener;

/**
 * Non-modal 210x70 button, right-top anchored, that opens the shop.
 */
public class BottomBar extends BasePanel {
	protected final String rootName = "RootBottomBar";
	/**
	 * Its hashCode is how update() recognises this button in msg.arg1, so the name here and the
	 * one given to the button must be the same string.
	 */
	protected final String buttonName = "BottomBarShopBTN";
	protected final String textName = "BottomBarShopText";
	protected WidgetGroup barPanel = null;

	public BottomBar(Context context) {
		super(context);
	}

	/**
	 * Must run before setPosition() or getRoot(). Until then barPanel is null.
	 */
	public void createPanel() {
		barPanel = new WidgetGroup(context, rootName);
		barPanel.registerObserver();
		barPanel.setAnchor(Anchor.EA_RT);
		buildBarLayout();

		barPanel.setViewVisible(true);

		// Subscribing last means no event reaches update() before barPanel and its children exist.
		Kernel.getInstance().addObserver(this);
	}

	@Override
	public void destroy() {
		if (null != barPanel) {
			barPanel.destroy();
			barPanel = null;
		}

		// Runs even when barPanel is already null, so unsubscribing does not depend on the panel
		// having been built.
		Kernel.getInstance().deleteObserver(this);
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public BaseView getRoot() {
		return barPanel;
	}

	public void setPosition(Point2F pos) {
		barPanel.setPosition(pos);
		barPanel.updateLayoutParams();
	}

	protected void buildBarLayout() {
		Point2F size = new Point2F(210, 70);
		TextButton2 bgBtn = new TextButton2(context, buttonName);
		bgBtn.registerObserver();
		bgBtn.setBackground(ShapeFactory.createRoundRect(5f, 0xff5bad61, 6, 0xff4e9353));
		bgBtn.setLayoutListener(new PressTouchListener(bgBtn));
		bgBtn.setSize(new Point2F(size));
		bgBtn.updateLayoutParams();
		barPanel.addChild(bgBtn);

		ImageWidget starImg = new ImageWidget(context, "imgShopStar");
		starImg.registerObserver();
		// A left-centre anchor at y = 35 centres the star vertically on the 70-high button, 10 in
		// from the left edge.
		starImg.setPosition(new Point2F(10, size.y * 0.5f));
		starImg.setScaled(true);
		starImg.setScale(0.4f);
		starImg.setSecondaryImageAsync("star.png");
		starImg.setAnchor(Anchor.EA_LC);
		starImg.updateLayoutParams();
		barPanel.addChild(starImg);

		// The text fills the width right of the image.
		TextButton2 textShop = new TextButton2(context, textName);
		textShop.registerObserver();
		textShop.setText(context.getString(R.string.shop_title));
		textShop.setPosition(new Point2F(starImg.getSize().x + 10, 0));
		// Example: if the star is 40 wide, the text starts at x = 50 and is 210 - (10 + 40 + 10) =
		// 150 wide, ending 10 short of the right edge.
		textShop.setSize(new Point2F(size.x - (starImg.getPosition().x + starImg.getSize().x + 10), size.y));
		textShop.setGravity(Anchor.EA_CC);
		textShop.setTextSize(28);
		textShop.setStrokeWidth(3);
		textShop.setStrokeColor(Color.BLACK);
		textShop.setTextColor(Color.WHITE);
		textShop.updateLayoutParams();
		barPanel.addChild(textShop);

		barPanel.updateLayoutParams();
	}

	@Override
	public void update(Observable observable, Object data) {
		// The cast is unchecked, so every object the Kernel broadcasts is expected to be an
		// EventMessage.
		EventMessage msg = (EventMessage)data;
		// msg.arg1 carries the hash of the released widget's name; matching it against
		// buttonName.hashCode() ignores releases of every other widget.
		if (UiEvent.EUI_BTN_UP.getValue() == msg.id && buttonName.hashCode() == msg.arg1) {
			Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_SHOP.getValue());
		}
	}
}
