/*
 * The two Play Games events get fixed ids by adding 1 and 2 to the id of EVE_GPGS; getValue
 * returns that id for posting and matching.
 */
package com.lorriren.gpgs;

import kr.pridero.core.events.Event;

/**
 * Events of Play Games, as offsets from EVE_GPGS: a finished sign-in and a closed leaderboard.
 */
public enum GpgsEvent {
	EGPGS_LOGIN(toGpgsEventId(1)),
	EGPGS_CLOSE(toGpgsEventId(2));

	private int value;
	GpgsEvent(int index) {
		this.value = index;
	}
	public int getValue() {
		return value;
	}
	static protected int toGpgsEventId(int index) {
		return Event.EVE_GPGS.getValue() + index;
	}
}
