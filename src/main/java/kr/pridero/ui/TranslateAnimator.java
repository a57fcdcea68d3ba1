/*
 * Drives a SlideAnimation for a BaseView target. The constructor only posts a clear of the
 * target's current animation. createAnimation must run before setInterpolator, which uses
 * animation without a null check, and before start or stop have any effect. cancel posts a clear
 * to the target, drops the animation, then runs the base cancel.
 */
package kr.pridero.ui;

import android.annotation.SuppressLint;
import android.view.animation.Animation;

import kr.pridero.core.Point2F;
import kr.pridero.ui.common.UiEnums;

public class TranslateAnimator extends BaseAnimator {

    public TranslateAnimator(BaseView target, int animationKind) {
        super(animationKind);
        this.target = target;
        // This is posted through the target's handler, so the clear is applied only when that
        // handler processes it.
        this.target.clearAnimation();
    }

    @Override
    @SuppressLint("NewApi")
    public void cancel() {
        if (null != animation) {
            target.clearAnimation();
            // With the reference gone, start, stop and setDuration do nothing until
            // createAnimation runs again.
            animation = null;
        }
        super.cancel();
    }
    public void createAnimation(Point2F start, Point2F end) {
        // Deltas are fractions of the view's own size: start (0, 0) to end (1, 0) slides the view
        // right by one full width.
        animation = new SlideAnimation(Animation.RELATIVE_TO_SELF, start.x, Animation.RELATIVE_TO_SELF, end.x, Animation.RELATIVE_TO_SELF, start.y, Animation.RELATIVE_TO_SELF, end.y);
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
            ((SlideAnimation)animation).start();
        }
    }

    @Override
    public void stop() {
        if (null != animation) {
            ((SlideAnimation)animation).stop();
        }
    }
}
