/*
 * Numbers the game's own events so they stay apart from the engine's. Each constant adds its
 * offset to the id of EVE_APP, and code posts getValue to Kernel and compares it with
 * EventMessage.id in its observers.
 */
package kr.lorriren.common;

import kr.pridero.core.events.Event;

/**
 * The game's events, offsets from EVE_APP: EAPP_PRELOAD_DONE is EVE_APP + 1.
 */
public enum AppEvent {
    /**
     * Offsets must stay unique, because observers match events by id alone. EAPP_BASE is EVE_APP
     * itself, and EAPP_END at offset 10000 marks the top of the range.
     */
    EAPP_BASE(offset(0)),
    EAPP_PRELOAD_DONE(offset(1)),
    EAPP_DBLOAD_DONE(offset(2)),
    EAPP_SAVE_DATA(offset(3)),
    EAPP_EXIT_APP(offset(4)),
    EAPP_REQ_REVIEW(offset(5)),
    EAPP_REQ_UPDATE(offset(6)),
    EAPP_BILLING_INVEN_CHECK(offset(7)),
    EAPP_REFRESH_COIN(offset(8)),
    EAPP_REFRESH_STAR(offset(9)),
    EAPP_REFRESH_POINT(offset(10)),
    EAPP_SETTING_DONE(offset(11)),
    EAPP_UI_SHOW_MSGBOX(offset(12)),
    EAPP_UI_SHOW_WAIT(offset(13)),
    EAPP_UI_SHOW_GUIDE(offset(14)),
    EAPP_UI_SHOW_KEYBOARD(offset(15)),
    EAPP_UI_SHOW_CHAPTER(offset(16)),
    EAPP_UI_SHOW_SHOP(offset(17)),
    EAPP_UI_SHOW_FREE_SHOP(offset(18)),
    EAPP_UI_SHOW_SETTING(offset(19)),
    EAPP_CLOSE_CURRENT_UI(offset(20)),
    EAPP_QUIZ_START(offset(21)),
    EAPP_QUIZ_BEGIN(offset(22)),
    EAPP_QUIZ_PAUSE(offset(23)),
    EAPP_QUIZ_RESUME(offset(24)),
    EAPP_QUIZ_RETRY(offset(25)),
    EAPP_QUIZ_EXIT(offset(26)),
    EAPP_SHOW_AD_BANNER(offset(27)),
    EAPP_SHOW_AD_FULL(offset(28)),
    EAPP_SHOW_AD_INCENTIVE_TAPJOY(offset(29)),
    EAPP_SHOW_AD_INCENTIVE_TNK(offset(30)),
    EAPP_SHOW_AD_INCENTIVE_ADPOPCORN(offset(31)),
    EAPP_END(offset(10000));

    private int value;

    AppEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    protected static int offset(int val) {
        return Event.EVE_APP.getValue() + val;
    }
}
