/*
 * Offerwall events get fixed ids by adding offsets to EVE_AD_TNK; the offsets skip numbers, so
 * EADT_POINT_WITHDRAW is EVE_AD_TNK + 2 and EADT_REWARD_CLOSE is EVE_AD_TNK + 6.
 */
package com.lorriren.tnk.event;

import kr.pridero.core.events.Event;

/**
 * Events of the TNK offerwall, as offsets from EVE_AD_TNK. EADT_POINT_WITHDRAW carries the points
 * withdrawn in arg1.
 */
public enum TnkEvent {
	EADT_POINT_WITHDRAW(toTnkEventId(2)),
	EADT_REWARD_FAILED(toTnkEventId(5)),
	EADT_REWARD_CLOSE(toTnkEventId(6));

	private int value;
	TnkEvent(int index) {
		this.value = index;
	}
	public int getValue() {
		return value;
	}
	static protected int toTnkEventId(int index) {
		return Event.EVE_AD_TNK.getValue() + index;
	}
}
