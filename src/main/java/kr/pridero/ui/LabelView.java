/*
 * Extends TextView with two drawing extras: an outline drawn under the glyphs, and a fit that
 * keeps a multi-line text whole inside a fixed height. The stroke setters only store the value and
 * invalidate, and onDraw reads the fields on each pass. A text change requests layout, so
 * onMeasure recomputes spacing and padding for the new line count; it may run the base measure up
 * to three times, each after it changed spacing or padding.
 */
package kr.pridero.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.widget.TextView;

/**
 * The text view of TextButton2: a TextView whose text can be outlined, as OutlinedButton does for
 * buttons.
 */
public class LabelView extends TextView {

    /**
     * In pixels, handed to the paint's stroke width; the default 0 skips the outline pass.
     */
    protected int strokeWidth = 0;
    protected int strokeColor = Color.BLACK;

    public LabelView(Context context) {
        super(context);
    }

    /**
     * Redraws only when the value changes. A width of 0 or less turns the outline pass off.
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

    /**
     * A label of a fixed size is not measured again for a new text; onMeasure has to see it.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    /**
     * A text taller than its fixed height shows whole: its lines are packed to the height over
     * their count, and it is centred on the label, so the room the font keeps above and below its
     * glyphs falls outside. The resource bar's rows are such labels, "7/8" over "29:57" in one
     * row. A text that fits keeps the font's own line spacing and no padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        int height = getMeasuredHeight();
        // A wrap-content or bounded height has nothing to fit, so spacing and padding set by an
        // earlier exact pass are left as they are.
        if (null == layout || MeasureSpec.EXACTLY != MeasureSpec.getMode(heightMeasureSpec)) return;

        int lines = layout.getLineCount();
        int fontHeight = getPaint().getFontMetricsInt(null);
        // Two lines with a font height of 30 in a height of 50: 60 > 50, so add = 25 - 30 = -5 and
        // each line takes 25 pixels.
        float add = (1 < lines && lines * fontHeight > height) ? (float) height / lines - fontHeight : 0.0f;
        if (add != getLineSpacingExtra()) {
            setLineSpacing(add, 1.0f);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // Half the overflow goes above and half below; a layout of 57 in 50 gives over = 3, the
        // odd pixel dropped by integer division.
        int over = Math.max(0, getLayout().getHeight() - height) / 2;
        if (-over != getPaddingTop() || -over != getPaddingBottom()) {
            setPadding(getPaddingLeft(), -over, getPaddingRight(), -over);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first in strokeColor, then the filled text on top.
        if (strokeWidth > 0) {
            // The whole ColorStateList is kept so every state's colour comes back after the
            // outline pass.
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
