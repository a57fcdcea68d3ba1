package com.tapjoy;

/**
 * Stand-in for Tapjoy's listener of a connection.
 */
public interface TJConnectListener
{
	void onConnectSuccess();

	void onConnectFailure();
}
