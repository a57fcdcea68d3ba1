/*
 * Static build settings read without an instance. debug is protected and read only through
 * isDebug. platform is fixed at class load to the payment provider id taken from Constants.
 */
package kr.lorriren.common;

import kr.pridero.core.events.Constants;

/**
 * Build settings of the game.
 */
public class AppConfig {
    /**
     * The debug build shows the log overlay and the cheat button, and uses test ads.
     */
    protected static boolean debug = false;

    /**
     * The store this build is published on.
     */
    public static final int platform = Constants.PaymentProvider.EPT_GOOGLE.getValue();

    /**
     * Defaults of the remote config: one star every 30 minutes, a rewarded video every 10 minutes.
     */
    public static final int starRefillSec = 1800;
    public static final int rewardAdSec = 600;

    public static boolean isDebug() {
        return debug;
    }
}
