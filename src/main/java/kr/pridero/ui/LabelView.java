package kr.pridero.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * The text view of TextButton2: a TextView whose text can be outlined, as OutlinedButton does for
 * buttons.
 */
public class LabelView extends TextView {

    protected int strokeWidth = 0;
    protected int strokeColor = Color.BLACK;

    public LabelView(Context context) {
        super(context);
    }

    /**
     * Redraws only when the value changes. A width of 0 or less turns the outline pass off.
     */
    public void setStrokeWidth2(int value) {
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
        // The outline is drawn first in strokeColor, then the filled text on top.
        if (strokeWidth > 0) {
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
