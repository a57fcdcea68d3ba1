/*
 * Each ad event gets a fixed id by adding its offset to the id of EVE_AD, so EAD_LOADED is EVE_AD
 * + 1 and EAD_GDPR_UPDATED is EVE_AD + 7; getValue returns that id for posting and matching.
 */
package com.lorriren.ads.common;

import kr.pridero.core.events.Event;

/**
 * Events the ad controllers send, as offsets from EVE_AD. data carries the ad's name ("Banner",
 * "Full", "Video"); EAD_RECV_REWARD carries the reward as a JsonStore instead.
 */
public enum AdEvent {
	EAD_LOADED(toAdEventId(1)),
	EAD_OPENED(toAdEventId(2)),
	EAD_START(toAdEventId(3)),
	EAD_CLOSED(toAdEventId(4)),
	EAD_LEFT_APP(toAdEventId(5)),
	EAD_RECV_REWARD(toAdEventId(6)),
	EAD_GDPR_UPDATED(toAdEventId(7));

	private int value;
	AdEvent(int index) {
		this.value = index;
	}
	public int getValue() {
		return value;
	}
	static protected int toAdEventId(int index) {
		return Event.EVE_AD.getValue() + index;
	}
}
