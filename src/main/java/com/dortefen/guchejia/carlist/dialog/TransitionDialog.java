/*
 * Extends Dialog so that the view with id TransitionDialogBackground plays an in animation after
 * showing and an out animation before closing. Both animations report to this dialog: the end of
 * the in animation calls the listener's showAfterAnimation, and the end of the out animation
 * dismisses. setBackgroundTransition must come before show or dismissOut for the animations to
 * play.
 */
package com.dortefen.guchejia.carlist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.dortefen.guchejia.R;

/**
 * A dialog that can play an animation on its background (TransitionDialogBackground) when it shows
 * and closes. dismissOut plays the closing animation and dismisses at its end; without one it
 * dismisses at once. Back asks the listener first.
 */
public class TransitionDialog extends Dialog implements Animation.AnimationListener {
    private Animation mInAnimation;
    private Animation mOutAnimation;
    private TransitionDialogListener mListener;

    public interface TransitionDialogListener {
        boolean onTransitionDialogBack();

        void showAfterAnimation();
    }

    public TransitionDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Either animation may be null; this dialog becomes the listener of each non-null one,
     * replacing any listener set on it before.
     */
    public void setBackgroundTransition(Animation in, Animation out) {
        mInAnimation = in;
        mOutAnimation = out;
        if (in != null) {
            in.setAnimationListener(this);
        }
        if (out != null) {
            out.setAnimationListener(this);
        }
    }

    public void setTransitionDialogListener(TransitionDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Looked up after super.show(), which creates the dialog on its first call, so a layout
        // set during creation is in place.
        View background = findViewById(R.id.TransitionDialogBackground);
        if (mInAnimation != null && background != null) {
            background.startAnimation(mInAnimation);
        }
    }

    public void dismissOut() {
        View background = findViewById(R.id.TransitionDialogBackground);
        if (mOutAnimation != null && background != null) {
            background.startAnimation(mOutAnimation);
        } else {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when a listener exists and returns true; otherwise the default
        // Dialog handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mListener != null && mListener.onTransitionDialogBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Animations are told apart by identity; without a listener the end of the in animation
        // does nothing.
        if (animation == mInAnimation && mListener != null) {
            mListener.showAfterAnimation();
        } else if (animation == mOutAnimation) {
            dismiss();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
