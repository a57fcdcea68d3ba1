/*
 * Numbers the events sent on the Kernel hub in ranges built from offsets, such as
 * EVE_ASYNC_LOAD_DONE at 100 and EVE_IAB at 70000, leaving room for subsystem enums.
 */
package kr.pridero.core.events;

public enum Event {
    EVE_BASE(0),

    EVE_SYS_PAUSE(1),
    EVE_SYS_RESUME(2),
    EVE_PERMISSION_ALLOW(3),
    EVE_SYS_BACK(4),
    EVE_UNREG_OBSERVER(5),

    EVE_ASYNC_LOAD_DONE(offset(100)),
    EVE_ASYNC_URL_SEND_DONE(offset(101)),
    EVE_ASYNC_ED_LOAD_DONE(offset(102)),

    EVE_LRC_PARSE_DONE(offset(200)),

    EEV_COUNTDOWN_TICK(offset(300)),
    EEV_COUNTDOWN_START(offset(301)),
    EEV_COUNTDOWN_FINISH(offset(302)),
    EEV_UPDATE(offset(400)),
    EVE_UI(offset(10000)),

    EVE_GUI(offset(20000)),

    EVE_SND(offset(30000)),

    EVE_APP(offset(50000)),
    EVE_AD(offset(60000)),
    EVE_AD_TNK(offset(61000)),
    EVE_AD_ADBRIX(offset(62000)),
    EVE_AD_TAPJOY(offset(63000)),
    EVE_AD_VIDEO(offset(65000)),
    EVE_IAB(offset(70000)),
    EVE_GPGS(offset(80000)),
    EVE_FIREBASE(offset(90000));

    private int value;

    Event(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reading EVE_BASE works here because it is constructed first; its value is 0, so offset(100)
     * is 100.
     */
    protected static int offset(int val) {
        return EVE_BASE.getValue() + val;
    }
}
