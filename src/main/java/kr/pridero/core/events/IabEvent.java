/*
 * Billing event codes placed after Event.EVE_IAB, so EIAB_INFO is 70001, while EIAB_BASE and
 * EIAB_SETUP share 70000.
 */
package kr.pridero.core.events;

public enum IabEvent {
	EIAB_BASE(offset(0)),
	EIAB_SETUP(offset(0)),
	EIAB_INFO(offset(1)),
	EIAB_PURCHASE(offset(2)),

	EIAB_END(offset(10000));

	private int value;

	IabEvent(int val) {
		value = val;
	}

	public int getValue() {
		return value;
	}

	protected static int offset(int val) {
		return Event.EVE_IAB.getValue() + val;
	}
}
