/*
 * TranslateAnimation that can be held the same way as the fade. While start() has set running,
 * each frame resets the start time so the elapsed time stays at the offset taken on the first
 * frame after start, freezing the slide. stop() lets it continue from there, and an offset of 0
 * counts as not captured.
 */
package kr.pridero.ui;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class SlideAnimation extends TranslateAnimation {
    private long startOffset;
    private boolean running;
    public SlideAnimation(int type1, float fromXDelta, int type2, float toXDelta, int type3, float fromYDelta, int type4, float toYDelta) {
        super(type1, fromXDelta, type2, toXDelta, type3, fromYDelta, type4, toYDelta);

        startOffset = 0;
        running = false;
    }
    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        // While the flag is set, the elapsed time stays at the offset recorded on the first frame.
        if (true == running && 0 == startOffset) {
            startOffset = (currentTime - getStartTime());
        }
        if (true == running) {
            setStartTime(currentTime - startOffset);
        }
        return super.getTransformation(currentTime, outTransformation);
    }

    public void start() {
        startOffset = 0;
        running = true;
    }
    public void stop() {
        running = false;
    }
}
