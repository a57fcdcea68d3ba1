/*
 * Builds a small tappable reward panel: a green rounded button, a coin image and a label. When
 * that button is released, it posts an event that opens the free shop. createPanel builds the
 * widgets and subscribes to the Kernel observable, and update receives each EventMessage and
 * matches the button by the hash code of its name. destroy tears down the panel and unsubscribes,
 * so a panel that is created and later destroyed leaves no observer behind.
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

public class RewardBanner extends BasePanel{
	protected final String rewardRootName = "RootRewardTnk";
	/**
	 * update matches this name's hashCode() against msg.arg1, so renaming the button changes the
	 * value a release must carry to open the shop.
	 */
	protected final String buttonName = "RewardTnkBTN";
	protected final String textName = "RewardTkText";
	protected WidgetGroup rewardPanel = null;

	public RewardBanner(Context context) {
		super(context);
	}

	/**
	 * Must run before setPosition() or getRoot(). Until then rewardPanel is null.
	 */
	public void createPanel() {
		rewardPanel = new WidgetGroup(context, rewardRootName);
		rewardPanel.registerObserver();
		rewardPanel.setAnchor(Anchor.EA_LT);
		buildRewardLayout();

		rewardPanel.setViewVisible( true );

		// Observes the Kernel hub. destroy() removes it.
		Kernel.getInstance().addObserver(this);
	}

	@Override
	public void destroy() {
		if( null != rewardPanel ) {
			rewardPanel.destroy();
			rewardPanel = null;
		}

		Kernel.getInstance().deleteObserver(this);
	}

	@Override
	public void onDismissed() {

	}

	@Override
	public void dismiss() {

	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public BaseView getRoot() {
		return rewardPanel;
	}

	public void setPosition( Point2F pos ) {
		rewardPanel.setPosition( pos );
		rewardPanel.updateLayoutParams();
	}
	protected void buildRewardLayout() {
		Point2F size = new Point2F(210, 70);
		TextButton2 bgBtn = new TextButton2(context, buttonName);
		bgBtn.registerObserver();
		bgBtn.setBackground(ShapeFactory.createRoundRect(5f, 0xff5bad61, 6, 0xff4e9353) );
		bgBtn.setLayoutListener( new PressTouchListener(bgBtn) );
		bgBtn.setSize(new Point2F(size));
		bgBtn.updateLayoutParams();
		rewardPanel.addChild(bgBtn);

		ImageWidget starImg = new ImageWidget(context, "imgStar");
		starImg.registerObserver();
		// The image is anchored left-centre at y = 70 * 0.5 = 35, which centres it vertically in
		// the 70-tall button.
		starImg.setPosition(new Point2F(10, size.y * 0.5f) );
		starImg.setScaled( true );
		starImg.setScale( 0.4f );
		starImg.setSecondaryImageAsync("coin.png");
		starImg.setAnchor(Anchor.EA_LC);
		starImg.updateLayoutParams();
		rewardPanel.addChild( starImg );

		TextButton2 textFree = new TextButton2(context, textName);
		textFree.registerObserver();
		textFree.setText( context.getString(R.string.reward_coin) );
		// The label starts 10 past the image width and takes the rest of the 210 width; with a
		// 40-wide image it sits at x = 50 with width 210 - (10 + 40 + 10) = 150.
		textFree.setPosition(new Point2F( starImg.getSize().x + 10, 0));
		textFree.setSize(new Point2F( size.x - ( starImg.getPosition().x + starImg.getSize().x + 10),size.y ) );
		textFree.setGravity(Anchor.EA_CC);
		textFree.setTextSize(28);
		textFree.setStrokeWidth(3);
		textFree.setStrokeColor(Color.BLACK);
		textFree.setTextColor(Color.WHITE);
		textFree.updateLayoutParams();
		rewardPanel.addChild(textFree);

		// The group's layout is refreshed only after all three children are added, so it sees
		// their final sizes and positions.
		rewardPanel.updateLayoutParams();
	}

	protected void openFreeShop() {
		Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_FREE_SHOP.getValue());
	}


	@Override
	public void update(Observable observable, Object data) {
		// Every notification reaching this observer must carry an EventMessage; any other payload
		// throws ClassCastException here.
		EventMessage msg = (EventMessage)data;
		if( UiEvent.EUI_BTN_UP.getValue() == msg.id ) {
			// Only releases of the background button open the shop; releases of the image or the
			// label are ignored.
			if( buttonName.hashCode() == msg.arg1 ) {
				openFreeShop();
			}
		}
	}
}
