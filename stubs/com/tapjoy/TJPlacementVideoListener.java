package com.tapjoy;

/**
 * Stand-in for Tapjoy's listener of a placement's video.
 */
public interface TJPlacementVideoListener
{
	void onVideoStart(TJPlacement placement);

	void onVideoError(TJPlacement placement, String error);

	void onVideoComplete(TJPlacement placement);
}
