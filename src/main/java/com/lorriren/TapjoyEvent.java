/*
 * Numbers Tapjoy events as offsets from Event.EVE_AD_TAPJOY: each constant stores that base plus
 * its index, e.g. EADTAP_OFFERWALL_SHOW is base + 10, and getValue returns the sum passed to
 * Kernel.
 */
package com.lorriren;

import kr.pridero.core.events.Event;

public enum TapjoyEvent {
	EADTAP_BASE(toAdEventId(0)),
	EADTAP_HAS_BALANCE(toAdEventId(1)),
	EADTAP_SPENDED(toAdEventId(2)),
	EADTAP_AWARED(toAdEventId(3)),
	EADTAP_OFFERWALL_SHOW(toAdEventId(10)),
	EADTAP_OFFERWALL_CLOSE(toAdEventId(11)),
	EADTAP_REWARD_SHOW(toAdEventId(4)),
	EADTAP_REWARD_FAILED(toAdEventId(5)),
	EADTAP_REWARD_CLOSE(toAdEventId(6)),
	EADTAP_REWARD_RECEVED(toAdEventId(7)),
	EADTAP_END(toAdEventId(1000));
	
	private int value;
	TapjoyEvent(int index) {
        this.value = index;
    }
    public int getValue() {
        return value;
    }
    static protected int toAdEventId(int index) {
		return Event.EVE_AD_TAPJOY.getValue() + index;
    }
}
