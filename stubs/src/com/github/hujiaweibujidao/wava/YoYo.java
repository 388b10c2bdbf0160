// Stand-in for the unserved com.github.hujiaweibujidao.wava (YoYo): plays a Techniques animation on a
// view, with a duration and an optional start delay. Written from the app's calls
// YoYo.with(Techniques).duration(long)[.delay(long)].playOn(View).
package com.github.hujiaweibujidao.wava;

import android.animation.Animator;
import android.view.View;

public final class YoYo {

    private YoYo() {
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {
        private final Techniques mTechnique;
        private long mDuration = 1000;
        private long mDelay;

        private AnimationComposer(Techniques technique) {
            mTechnique = technique;
        }

        public AnimationComposer duration(long duration) {
            mDuration = duration;
            return this;
        }

        public AnimationComposer delay(long delay) {
            mDelay = delay;
            return this;
        }

        /** Starts the animation on the target and returns it (it can be cancelled). */
        public Animator playOn(View target) {
            Animator animator = mTechnique.createAnimator(target);
            animator.setDuration(mDuration);
            animator.setStartDelay(mDelay);
            animator.start();
            return animator;
        }
    }
}
