/*
 * Wraps a ZoomAnimation for a BaseView target, scaling from start to end factors around the view's
 * centre, at 0.5 of its own size on each axis. The animator registers itself as the animation's
 * listener. Its start and stop only hold and release the ZoomAnimation's progress.
 */
package kr.pridero.ui;

import android.view.animation.Animation;

import kr.pridero.core.Point2F;
import kr.pridero.ui.common.UiEnums;

public class ScaleAnimator extends BaseAnimator {

    public ScaleAnimator(BaseView target, int animationKind, Point2F start, Point2F end) {
        super(animationKind);
        this.target = target;
        createAnimation(start, end);
    }

    public void createAnimation(Point2F start, Point2F end) {
        // x values give the horizontal scale and y the vertical; for example, start (1, 1) to end
        // (2, 2) doubles the view about its middle.
        animation = new ZoomAnimation(start.x, end.x, start.y, end.y, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setAnimationListener(this);
    }

    public void setInterpolator(UiEnums.InterpolatorKind itType, float repeats) {
        animation.setInterpolator(createInterpolator(itType, repeats));
    }
    public void setDuration(int milliseconds) {
        if (null != animation) {
            animation.setDuration(milliseconds);
        }
    }
    @Override
    public void start() {
        if (null != animation) {
            ((ZoomAnimation)animation).start();
        }
    }

    @Override
    public void stop() {
        if (null != animation) {
            ((ZoomAnimation)animation).stop();
        }
    }
}
