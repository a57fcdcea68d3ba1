/*
 * Shows a modal shop screen at 95% by 85% of the screen. It has a header, a coin counter at the
 * top right and a tab bar with three pages: coin, star and reward coin. show builds the counter
 * before the layout, because buildShopLayout positions it and attaches its root to the panel.
 * While shown, the screen observes the Kernel and forwards every button-release event to the tab
 * bar, which decides which tab or page owns it. destroy releases the counter and the tab bar, then
 * unsubscribes.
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
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.UiEvent;

public class ShopScreen extends BaseScreen {
	protected final String topBgName    = "TopBg";         ///< The name of back view.
	protected final String topBarName   = "TopBgBar";      ///< The name of top bar view.
	protected final String titleName    = "TopTitleName";  ///< The name of title view.

	protected TapBar shopList = null;
	protected ResourceBarPanel coinCounter = null;

	public ShopScreen(Context context) {
		super(context);
	}

	@Override
	public void show() {
		super.show();

		// The counter must be built here, before buildShopLayout; that method dereferences it to
		// place and attach its root.
		coinCounter = new ResourceBarPanel(context);
		coinCounter.build();
		setModal( true );

		buildShopLayout();

		Kernel.getInstance().addObserver( this );
	}

	@Override
	protected void configureLayout() {
		super.setScreenId(UiTags.SHOP);
		// A 1080x1920 screen gives a 1026x1632 panel.
		panel.setSize(new Point2F(Kernel.getDevice().getScreenSize().x * 0.95f, Kernel.getDevice().getScreenSize().y * 0.85f));
	}

	@Override
	public void destroy() {
		if( null != coinCounter ) {
			coinCounter.destroy();
			coinCounter = null;
		}

		if( null != shopList ) {
			shopList.release();
			shopList = null;
		}
		Kernel.getInstance().deleteObserver( this );
		super.destroy();
	}

	@Override
	public boolean shouldDisposeOnClose() {
		return true;
	}

	@Override
	public void dismiss(){
		setVisible( false );
	}

	@Override
	public void onDismissed() {

	}

	protected void buildShopLayout(){
		TextButton2 bgTop = new TextButton2(context, topBgName);
		bgTop.registerObserver();
		bgTop.setBackground(ShapeFactory.createGradient(
				new float[]{20.0f,20.0f,20.0f,20.0f, 0.0f, 0.0f,0.0f,0.0f}, new int[]{AppColors.TOP_BG_COLOR,AppColors.TOP_BG_COLOR}, 3, 0xdd000000));
		bgTop.setSize(new Point2F(panel.getSize().x, 130.0f));
		bgTop.updateLayoutParams();
		panel.addChild(bgTop);

		TextButton2 bgTopBar = new TextButton2(context, topBarName);
		bgTopBar.setBackground(ShapeFactory.createRoundRect(0.0f, Color.WHITE, 3, 0xdd000000));
		bgTopBar.setAnchor(Anchor.EA_LT);
		bgTopBar.setSize(new Point2F(panel.getSize().x, 10f));
		// The 10-tall white bar spans y = 120 to 130, which lies inside the lower part of the
		// 130-tall header.
		bgTopBar.setPosition(new Point2F(0, 120 ));
		bgTopBar.updateLayoutParams();
		panel.addChild(bgTopBar);

		TextButton2 title = new TextButton2(context, titleName);
		title.registerObserver();
		title.setSize(new Point2F(panel.getSize().half().x, 130.0f));
		title.setPosition(new Point2F(panel.getSize().half().x, 0));
		title.setAnchor(Anchor.EA_CT);
		title.setGravity(Anchor.EA_CC);
		title.setTextColor( Color.WHITE );
		title.setTextSize(35.0f);
		title.setStrokeWidth(3);
		title.setText(context.getString(R.string.shop_title));
		title.updateLayoutParams();
		panel.addChild(title);


		// The 155x110 counter sits 5 from the right edge and 5 from the top; with a width of 1026,
		// x = 1026 - 160 = 866.
		coinCounter.setPosition( new Point2F(panel.getSize().x - (155 + 5), 5) );
		coinCounter.setBgSize( new Point2F(155, 110 ) );
		panel.addChild( coinCounter.getRoot() );

		String[] tabName = new String[]{
				context.getString(R.string.coin),
				context.getString(R.string.star),
				context.getString(R.string.reward_coin)
		};

		// 250 (120 + 10 + 120) is taken off the panel height; a 1632-tall panel gives pages 1382
		// tall.
		float pageHeight = panel.getSize().y - (120 + 10 + 120);
		Page[] pages = new Page[]{
			new CoinShopItem(context, new Point2F(panel.getSize().x, pageHeight)),
			new StarShopItem(context, new Point2F(panel.getSize().x, pageHeight)),
			new RewardShopItem(context, new Point2F(panel.getSize().x, pageHeight))
		};

		shopList = new TapBar(context);
		// Tab names and pages are index-aligned, so tab i shows page i, and both arrays must be
		// the same length.
		for( int i = 0; i < tabName.length; ++i ) {
			shopList.addItem(tabName[i], pages[i] );
		}
		shopList.show(new Point2F(panel.getSize().x, 120 ));
		// The tab bar starts at y = 130, directly below the white bar.
		shopList.setPosition(new Point2F(0, 120 + 10 ));

		panel.addChild( shopList.getContainer() );

		panel.setBackground(ShapeFactory.createRoundRect(20f, 0xff6a7ca2, 3, 0xdd000000));
	}

	@Override
	public BaseView getRoot() {
		return panel;
	}

	@Override
	public void update(Observable observable, Object data) {
		EventMessage msg = (EventMessage)data;
		if( UiEvent.EUI_BTN_UP.getValue() == msg.id ) {
			// shopList is null after destroy, and this guard keeps a late event from reaching a
			// released tab bar.
			if( null != shopList ){
				shopList.onTap( msg );
			}
		}
	}
}
