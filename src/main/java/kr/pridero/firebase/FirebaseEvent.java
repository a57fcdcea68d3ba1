/*
 * Firebase event codes, each the value of Event.EVE_FIREBASE plus an offset; for example EEFB_END
 * is that base plus 1000.
 */
package kr.pridero.firebase;

import kr.pridero.core.events.Event;

public enum FirebaseEvent {
    EEFB_BASE(codeOf(0)),
    EEFB_FETCH_END(codeOf(1)),
    EEFB_END(codeOf(1000));

    private int value;

    FirebaseEvent(int value) { 
        this.value = value; 
    }

    public int getValue() {
        return value;
    }

    protected static int codeOf(int offset) {
        return Event.EVE_FIREBASE.getValue() + offset;
    }
}
