/*
 * Fixed category and action strings shared by every analytics sender: one category for each ad
 * kind, plus a general user request and a left-app action.
 */
package kr.lorriren.common;

/**
 * Categories and actions of the analytics events.
 */
public class AnalyticsName {
    public static final String CATEGORY = "User";
    public static final String ACTION = "Request";

    public static final String CATEGORY_BANNER = "AdBanner";
    public static final String CATEGORY_FULL = "AdFull";
    public static final String CATEGORY_VIDEO = "AdVideo";
    public static final String CATEGORY_NATIVE = "AdNative";
    public static final String ACTION_LEFT_APP = "LeftApp";
}
