/*
 * Slides one SubViewController panel in over a ViewGroup from the right and back out again. A
 * small state machine accepts a push only when closed and a pop only when fully open.
 * pushController adds the controller's view and animates its scroll offset; popController animates
 * it back, removes the view, and calls onPause and onDestory on the controller.
 * refreshNextController forwards a Bundle to the pushed controller while one is present.
 */
package com.dortefen.guchejia.carlist.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortefen.guchejia.carlist.control.base.SubViewController;

public class ControllerUtils {

    //开启动画
    private static int OPENING = 2;
    //折叠动画
    private static int CLOSEING;
    //开启状态
    private static int OPENED = 3;
    //折叠状态
    private static int CLOSED = 1;

    private ViewGroup mSiftGroupView;
    private SubViewController nextContriller;
    /**
     * CLOSEING has no initialiser and so equals 0, which keeps the four states 0 to 3 distinct.
     * While a close runs, the state is 0, which blocks both push and pop.
     */
    private int state = CLOSED;
    private int duration = 500;

    public ControllerUtils(ViewGroup viewGroup) {
        mSiftGroupView = viewGroup;
    }

    public void pushController(SubViewController controller) {
        //加入动画
        if (state != CLOSED) {
            return;
        }
        // The group must already be laid out, because getWidth() is 0 before layout. For a width
        // of 700, maxScreen is 300, so the panel is 400 wide.
        int screenWidth = mSiftGroupView.getWidth();
        // 3/7 of the width
        final int maxScreen = (int) (0.42857142857142855 * screenWidth);
        nextContriller = controller;
        final View nextView = nextContriller.createView();

        // createView() must return a ViewGroup whose first child is a ViewGroup with at least one
        // child; that innermost child is resized to fill the space right of maxScreen.
        mSiftGroupView.addView(nextView);
        ((ViewGroup) ((ViewGroup) nextView).getChildAt(0)).getChildAt(0)
                .setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - maxScreen, RelativeLayout.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofInt(screenWidth, maxScreen);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curScrollInt = (Integer) animation.getAnimatedValue();
                // A negative scroll shifts content right: with a width of 700, the panel starts
                // 700 px over and off-screen, then settles 300 px in, covering the right 400 px.
                nextView.scrollTo(-curScrollInt, 0);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                state = OPENING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                state = OPENED;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public void popController() {
        //加入动画
        if (state != OPENED) {
            return;
        }
        int screenWidth = mSiftGroupView.getWidth();
        // 3/7 of the width
        final int maxScreen = (int) (0.42857142857142855 * screenWidth);
        // A pop needs the pushed panel on top of at least one other child.
        if (mSiftGroupView.getChildCount() < 2) {
            return;
        }
        final View popView = mSiftGroupView.getChildAt(mSiftGroupView.getChildCount() - 1);
        ValueAnimator animator = ValueAnimator.ofInt(maxScreen, screenWidth);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curScrollInt = (Integer) animation.getAnimatedValue();
                popView.scrollTo(-curScrollInt, 0);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                state = CLOSEING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                state = CLOSED;
                // The last child is taken to be the view that pushController added, and the
                // controller is released only after that view has left the screen.
                mSiftGroupView.removeViewAt(mSiftGroupView.getChildCount() - 1);
                nextContriller.onPause();
                nextContriller.onDestory();
                nextContriller = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * 刷新
     */
    public boolean refreshNextController(Bundle bundle) {
        if (nextContriller != null) {
            nextContriller.refresh(bundle);
            return true;
        }
        return false;
    }
}
