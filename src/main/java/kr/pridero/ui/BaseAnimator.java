/*
 * Shares state and helpers among animators: the kind chosen at construction, the BaseView to
 * animate and the Animation that a subclass builds in start. cancel stops that animation if one
 * exists, and createInterpolator maps an InterpolatorKind to an Android interpolator. The listener
 * callbacks do nothing unless a subclass overrides them.
 */
package kr.pridero.ui;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import kr.pridero.ui.common.UiEnums;

/**
 * Base of the animators: a subclass builds animation for target, and the animation reports to this
 * listener.
 */
public abstract class BaseAnimator implements Animation.AnimationListener {

    protected int animationKind;
    protected BaseView target = null;
    protected Animation animation = null;

    public BaseAnimator(int animationKind) {
        this.animationKind = animationKind;
    }

    public abstract void start();

    public abstract void stop();

    public void cancel() {
        // animation stays null until a subclass creates one, so cancel before start does nothing.
        if (null != animation) {
            animation.cancel();
        }
    }

    protected Interpolator createInterpolator(UiEnums.InterpolatorKind itType, float repeats) {
        switch (itType) {
            case EIT_ACCELERATE:
                return new AccelerateInterpolator();
            case EIT_DECELERATE:
                return new DecelerateInterpolator();
            case EIT_ACCELERATE_DECELERATE:
                return new AccelerateDecelerateInterpolator();
            case EIT_BOUNCE:
                return new BounceInterpolator();
            case EIT_CYCLE:
                // Only the cycle interpolator uses repeats: 2 runs two sine cycles over the
                // animation's duration.
                return new CycleInterpolator(repeats);
            default:
                // Any kind not listed above falls back to constant speed.
                return new LinearInterpolator();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
