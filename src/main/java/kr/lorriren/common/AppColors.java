/*
 * ARGB colors shared by the widgets: the status bar and hint button, the result dialog box, and
 * button text.
 */
package kr.lorriren.common;

public class AppColors {
    public static final int TOP_BG_COLOR = 0xcc2b1b4a;
    public static final int BOX_BG_COLOR = 0xdd3d4045;
    public static final int BUTTON_TEXT = 0xffffffff;
}
