// Stand-in for the unserved com.github.hujiaweibujidao.wava (Techniques): the view animations the
// app plays through YoYo, each a fade combined with a horizontal slide.
package com.github.hujiaweibujidao.wava;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public enum Techniques {

    FadeInLeft(0f, 1f, -1),
    FadeInRight(0f, 1f, 1),
    FadeOutLeft(1f, 0f, -1),
    FadeOutRight(1f, 0f, 1);

    private final float mFromAlpha;
    private final float mToAlpha;
    /** -1 when the view comes from or goes to the left, 1 for the right. */
    private final int mSide;

    Techniques(float fromAlpha, float toAlpha, int side) {
        mFromAlpha = fromAlpha;
        mToAlpha = toAlpha;
        mSide = side;
    }

    /** The animation on this view: fading in slides it from its side to its place, fading out slides it away. */
    Animator createAnimator(View target) {
        float distance = mSide * Math.max(target.getWidth(), 1) / 4f;
        boolean fadeIn = mToAlpha > mFromAlpha;
        float fromX = fadeIn ? distance : 0f;
        float toX = fadeIn ? 0f : distance;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, View.ALPHA, mFromAlpha, mToAlpha),
                ObjectAnimator.ofFloat(target, View.TRANSLATION_X, fromX, toX));
        return set;
    }
}
