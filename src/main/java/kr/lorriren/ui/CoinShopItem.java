/*
 * Fills a scroll page with one row per coin pack, labelled with its amount, and starts a purchase
 * when a row is released. buildContent() uses the page size and scrollGroup that ScrollPage
 * supplies. onEvent() returns true only when the release was one of its rows, so the caller knows
 * whether the event was used.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;

import kr.lorriren.common.AppColors;
import kr.lorriren.quizbtsglobal.AppServices;
import kr.lorriren.quizbtsglobal.R;
import kr.lorriren.service.InterstitialAdService;
import kr.pridero.core.Point2F;
import kr.pridero.core.TextUtil;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.Helper;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.UiEvent;

/**
 * The shop's coin tab: one row per coin pack of the billing service.
 */
public class CoinShopItem extends ScrollPage {
	protected final String rowPrefix = "CoinShopRow";

	public CoinShopItem(Context context, Point2F size) {
		super(context, size);
	}

	@Override
	protected void buildContent() {
		// Rows are 150 high with 20 between them, centred across the page.
		for (int i = 0; i < InterstitialAdService.coinSkus.length; i++) {
			TextButton row = new TextButton(context, Helper.concat(rowPrefix, i));
			row.registerObserver();
			row.postBackground(ShapeFactory.createRoundRect(8.0f, AppColors.BOX_BG_COLOR, 3, 0xdd000000));
			row.setAnchor(Anchor.EA_CT);
			// Row i's top is at 20 + 170i: 20, 190, 360 and so on.
			row.setPosition(new Point2F(size.half().x, 20.0f + i * 170.0f));
			row.setSize(new Point2F(size.x * 0.9f, 150.0f));
			row.setGravity(Anchor.EA_CC);
			row.setTextColor(Color.WHITE);
			row.setTextSizeDp(32.0f);
			// coinAmounts is read with the same index as coinSkus, so the two arrays must have the
			// same length and order.
			row.setText("+" + TextUtil.format(InterstitialAdService.coinAmounts[i]) + " " + context.getString(R.string.coin));
			scrollGroup.addChild(row);
		}
		scrollGroup.updateLayoutParams();
	}

	/**
	 * A row buys its pack through the billing service, which grants the coins once paid.
	 */
	@Override
	public boolean onEvent(EventMessage msg) {
		if (UiEvent.EUI_BTN_UP.getValue() == msg.id) {
			// Uses the same index order as buildContent(), so row i buys coinSkus[i].
			for (int i = 0; i < InterstitialAdService.coinSkus.length; i++) {
				if (Helper.concat(rowPrefix, i).hashCode() == msg.arg1) {
					AppServices.getInterstitialAd().purchase(InterstitialAdService.coinSkus[i]);
					return true;
				}
			}
		}
		return false;
	}
}
