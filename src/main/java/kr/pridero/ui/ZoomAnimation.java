package kr.pridero.ui;

import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class ZoomAnimation extends ScaleAnimation {
    private long startOffset;
    private boolean running;

    public ZoomAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);

        startOffset = 0;
        running = false;
    }
    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        // While the flag is set, the elapsed time stays at the offset recorded on the first frame.
        if (true == running && 0 == startOffset && START_ON_FIRST_FRAME != getStartTime()) {
            // An offset of 0 counts as unset. Each start() clears it, so the first frame
            // afterwards captures the elapsed time anew. Before the animation's own first frame
            // there is no start time to take it from, so it is taken on the next frame.
            startOffset = (currentTime - getStartTime());
        }
        if (true == running) {
            // With the start time moved forward on every frame, the elapsed time stays fixed. For
            // example, an offset of 150 ms keeps the 150 ms scale.
            setStartTime(currentTime - startOffset);
        }
        return super.getTransformation(currentTime, outTransformation);
    }
    public void start() {
        startOffset = 0;
        running = true;
    }
    public void stop() {
        // The start time is no longer shifted, so the scale resumes from where it was held.
        running = false;
    }
}
