/*
 * Button whose text gets an outline. When strokeWidth is positive, onDraw first draws the text as
 * a stroke in strokeColor, then restores fill style and the saved colours and draws again on top;
 * with width 0, only the normal pass runs.
 */
package kr.pridero.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Button;

public class OutlinedButton extends Button {

    protected int strokeWidth = 0;
    protected int strokeColor = Color.BLACK;

    public OutlinedButton(Context context) {
        super(context);
    }

    /**
     * Redraws only when the value changes; setStrokeColor works the same way.
     */
    public void setStrokeWidth(int value) {
        if (strokeWidth != value) {
            strokeWidth = value;
            invalidate();
        }
    }

    public void setStrokeColor(int color) {
        if (strokeColor != color) {
            strokeColor = color;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // Saved as the whole ColorStateList, so state-dependent text colours come back after
            // the outline pass.
            ColorStateList tempTextColor = getTextColors();

            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);

            setTextColor(strokeColor);
            super.onDraw(canvas);
            getPaint().setStyle(Paint.Style.FILL);

            setTextColor(tempTextColor);
        }
        super.onDraw(canvas);
    }
}
