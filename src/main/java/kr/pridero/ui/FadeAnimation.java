/*
 * AlphaAnimation whose fade can be held. start() sets running and clears the offset; while
 * running, each getTransformation call moves the start time so the elapsed time stays at the
 * offset captured on the first frame afterwards. stop() clears the flag, and the fade continues
 * from the point where it was held.
 */
package kr.pridero.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

public class FadeAnimation extends AlphaAnimation {
    /**
     * Zero means not yet captured, so a captured value of 0 is taken again on the next frame.
     */
    private long startOffset;
    private boolean running;
    public FadeAnimation(float fromAlpha, float toAlpha) {
        super(fromAlpha, toAlpha);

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
