/*
 * Builds and starts view animations: an arrow flip and its reverse, a slide, an endless pulsing
 * scale, a fade-out that then clears the background, and a combined slide-and-shrink that reports
 * its end through OnAnimationEnd. Each method creates a fresh animation per call. imageAnimation
 * only returns its animation, leaving the caller to start it.
 */
package com.dortefen.guchejia.carlist.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
    /**
     * 开始旋转动画
     *
     * @param mTargetImage 要旋转的图片
     */
    public static void rotate(View mTargetImage) {
        // Clearing first drops any running flip, so the new one starts from 0 degrees instead of
        // stacking. fillAfter keeps the view at 180 degrees afterwards, until rotateRever turns it
        // back.
        mTargetImage.clearAnimation();
        RotateAnimation mRotate = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotate.setDuration(700);
        mRotate.setFillAfter(true);
        mTargetImage.startAnimation(mRotate);
    }

    /**
     * 开始旋转动画
     *
     * @param arrowView 要旋转的图片
     */
    public static void rotateRever(View arrowView) {
        arrowView.clearAnimation();
        RotateAnimation mRotate = new RotateAnimation(180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // The return flip is faster than rotate: 500 ms against 700 ms.
        mRotate.setDuration(500);
        mRotate.setFillAfter(true);
        arrowView.startAnimation(mRotate);
    }

    /**
     * 平移动画
     *
     * @param arrowView 要变换的图片
     */
    public static void trans(View arrowView) {
        // Offsets are fractions of the view's own size. For a 100x40 view, x goes from 50 px to 0
        // and y from 20 px to 40 px, and fillAfter holds the end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        arrowView.startAnimation(translateAnimation);
    }

    /**
     * 缩放动画
     *
     * @param arrowView 要放大的图片
     */
    public static void scale(View arrowView) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        // A repeat count of -1 means infinite, and REVERSE plays every other cycle backwards. The
        // view therefore pulses between 1x and 1.5x about its centre, 200 ms each way, until
        // stopScale clears it.
        scaleAnimation.setRepeatCount(-1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        arrowView.startAnimation(scaleAnimation);
    }

    /**
     * 停止缩放动画
     *
     * @param arrowView 已经放大的图片
     */
    public static void stopScale(View arrowView) {
        arrowView.clearAnimation();
    }

    /**
     * 透明动画
     *
     * @param perchView 产生变化的view
     */
    public static void alpha(final View perchView) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fillAfter, the view returns to full opacity when the fade ends, so the
                // background is set transparent here and only the background stays removed.
                perchView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
        });
        perchView.startAnimation(alphaAnimation);
    }

    /**
     * 图片移动方向加大小
     *
     * @param perchView    产生变化的view
     * @param onAnimationEnd 监听
     */
    public static void animationSet(final View perchView, final OnAnimationEnd onAnimationEnd) {
        // Passing true makes the children share the set's interpolator, and the 700 ms duration
        // set below applies to both children.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animationSet.addAnimation(translateAnimation);
        // Shrinks to zero around a pivot at 20% of the width and the bottom edge, while the
        // translation moves the view 20% of its width right and one full height down.
        ScaleAnimation CtrlAnimation = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 1f);
        animationSet.addAnimation(CtrlAnimation);
        animationSet.setDuration(700);
        animationSet.start();
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onAnimationEnd must not be null, since it is called here without a check.
                onAnimationEnd.onFinishAnimation();
            }
        });
        perchView.startAnimation(animationSet);
    }

    public interface OnAnimationEnd {
        void onFinishAnimation();
    }

    public static AlphaAnimation imageAnimation() {
        AlphaAnimation mImageAlpha = null;
        mImageAlpha = new AlphaAnimation(0, 1);
        mImageAlpha.setDuration(300);
        mImageAlpha.setInterpolator(new AccelerateInterpolator());
        return mImageAlpha;
    }
}
