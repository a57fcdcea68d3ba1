/*
 * Each string must equal the title the matching panel gives its root widget; a string that differs
 * matches no open panel.
 */
package kr.lorriren.common;

/**
 * Root titles of the panels, by which PanelManager finds an open one.
 */
public class UiTags {
    public static final String WAIT = "WaitPanel";
    public static final String CHAPTER = "ChapterPanel";
    public static final String SHOP = "ShopScreen";
    public static final String FREE_SHOP = "FreeShopPanel";
    public static final String SETTINGS = "SettingsScreen";
    public static final String GUIDE = "GuidePanel";
}
