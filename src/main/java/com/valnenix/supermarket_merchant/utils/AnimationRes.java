/*
 * Factory for horizontal slide animations used when switching views. Each public method builds a
 * 300 ms TranslateAnimation measured in fractions of the parent's width, with no vertical
 * movement. For example, inFromRight moves from 1.0, one full width to the right, to 0.0, its
 * resting place.
 */
package com.valnenix.supermarket_merchant.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 窗口切换的左右平移动画
 */
public class AnimationRes {
    private static final int DURATION = 300;

    public static Animation inFromRightAnimation() {
        return translate(1.0f, 0.0f);
    }

    public static Animation outToLeftAnimation() {
        return translate(0.0f, -1.0f);
    }

    public static Animation inFromLeftAnimation() {
        return translate(-1.0f, 0.0f);
    }

    public static Animation outToRightAnimation() {
        return translate(0.0f, 1.0f);
    }

    private static Animation translate(float fromX, float toX) {
        // Builds a new animation on each call, so two views never share one animation object.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
