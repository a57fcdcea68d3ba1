/*
 * Odd and even rows take different images, so consecutive result rows alternate. The strings are
 * file names, so renaming an image means changing them here.
 */
package kr.lorriren.common;

/**
 * Background images of the result dialog's rows and title.
 */
public class Defines {
    public static final String titleStyle = "result_title.png";
    public static final String oddRowStyle = "result_row_odd.png";
    public static final String evenRowStyle = "result_row_even.png";
}
