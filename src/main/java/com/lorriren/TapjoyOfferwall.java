/*
 * Shows a Tapjoy offerwall for a named placement: requestPlacement builds a placement with a
 * listener, attaches a video listener and requests content, which is shown as soon as it is ready.
 * Outcomes go to Kernel as OFFERWALL_SHOW and OFFERWALL_CLOSE events. Dismissing the wall or
 * finishing a video asks the manager to refetch the currency balance, so earned currency comes
 * back through TapjoyManager's balance event. setContext stores the context; start does nothing.
 */
package com.lorriren;

import android.content.Context;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import kr.pridero.core.Kernel;

public class TapjoyOfferwall extends OfferwallAdapter {
	private TJPlacement placement = null;

	public TapjoyOfferwall(TapjoyManager manager) {
		super(manager);
	}
	@Override
	public void setContext(android.content.Context ctx) {
		this.context = ctx;
	}
	@Override
	public void start() {
	}
	public void requestPlacement(String placementName) {
		// The field is replaced on each call; inside the listener, the callback's own placement
		// parameter shadows it.
		placement = Tapjoy.getPlacement(placementName, new TJPlacementListener() {
			@Override
			public void onRequestSuccess(TJPlacement placement) {
				Kernel.log("[Tapjoy]onRequestSuccess for placement " + placement.getName());
				// if there is no content available for this placement
				if (!placement.isContentAvailable()) {
					Kernel.log("[Tapjoy]No Offerwall content available");
					// Each failure path here and below sends EADTAP_OFFERWALL_CLOSE, the same
					// event as a dismissed wall, so the caller handles both alike.
					Kernel.getInstance().sendEvent(TapjoyEvent.EADTAP_OFFERWALL_CLOSE.getValue());
				}
			}
			@Override
			public void onRequestFailure(TJPlacement placement, TJError error) {
				Kernel.log("[Tapjoy]Offerwall error: " + error.message);
				Kernel.getInstance().sendEvent(TapjoyEvent.EADTAP_OFFERWALL_CLOSE.getValue());
			}
			@Override
			public void onContentReady(TJPlacement placement) {
				Kernel.log("[Tapjoy]onContentReady for placement " + placement.getName());
				Kernel.log("[Tapjoy]Offerwall request success");
				// if content is ready
				if (placement.isContentReady()) { 
					// show the content
					placement.showContent();
				}
				else {
					Kernel.getInstance().sendEvent(TapjoyEvent.EADTAP_OFFERWALL_CLOSE.getValue());
				}
			}
			@Override
			public void onContentShow(TJPlacement placement) {
				Kernel.log("[Tapjoy]onContentShow for placement " + placement.getName());
				// SHOW is sent only once the SDK reports the content on screen, not when it
				// becomes ready.
				Kernel.getInstance().sendEvent(TapjoyEvent.EADTAP_OFFERWALL_SHOW.getValue());
			}
			@Override
			public void onContentDismiss(TJPlacement placement) {
				Kernel.log("[Tapjoy]onContentDismiss for placement " + placement.getName());
				// manager is the one from the constructor and may be null. The balance is
				// fetched again so currency earned in the wall gets picked up.
				if (null != manager) {
					manager.fetchCurrencyBalance();
				}
				Kernel.getInstance().sendEvent(TapjoyEvent.EADTAP_OFFERWALL_CLOSE.getValue());
			}
			// Purchase and reward requests are ignored; currency reaches the game only through the
			// balance refresh.
			@Override
            public void onPurchaseRequest(TJPlacement placement, final TJActionRequest request, final String productId) {
			}
			@Override
			public void onRewardRequest(TJPlacement placement, final TJActionRequest request, final String itemId, int quantity) {
			}
		});
		// The video listener is attached before requestContent runs; a completed video refreshes
		// the balance just as a dismissed wall does.
		placement.setVideoListener(new TJPlacementVideoListener() {
			@Override
			public void onVideoStart(TJPlacement placement) {
				Kernel.log("Video has started has started for: " + placement.getName());
			}
			@Override
			public void onVideoError(TJPlacement placement, String error) {
				Kernel.log("Video error: " + error + " for " + placement.getName());
			}
			@Override
			public void onVideoComplete(TJPlacement placement) {
				Kernel.log("Video has completed for: " + placement.getName());
				if (null != manager) {
					manager.fetchCurrencyBalance();
				}
			}
		});
		// The result arrives through the listener callbacks above, not as a return value.
		placement.requestContent();
	}
}
