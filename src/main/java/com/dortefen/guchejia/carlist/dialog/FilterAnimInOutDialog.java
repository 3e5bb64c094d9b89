/*
 * Fades a background view and plays enter or exit animations on a content view, and on dismissal
 * it waits for the exit animation to end before dismissing. setDialogContentView loads the content
 * animations and registers this dialog as the exit animation's listener. It must run before show
 * or dismissOut for any animation to play; otherwise both fall back to the superclass behaviour.
 */
package com.dortefen.guchejia.carlist.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.guchejia.R;

public class FilterAnimInOutDialog extends FilterTransitionDialog {

    Animation mAnimationIn, mAnimationOut;
    private View dialogContentView;
    Animation bgAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
    Animation bgAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);

    public FilterAnimInOutDialog(Context context, int theme) {
        super(context, theme);
        setBackgroundTransition(null, null);
    }

    public void setDialogContentView(View view) {
        dialogContentView = view;
        
        mAnimationOut = AnimationUtils.loadAnimation(
        		getContext(), R.anim.car_dialog_exit_anim);
        mAnimationIn = AnimationUtils.loadAnimation(
        		getContext(), R.anim.car_dialog_enter_anim);
        mAnimationOut.setAnimationListener(this);
    }

    @Override
    public void dismissOut() {
        if (mAnimationOut == null) {
            super.dismissOut();
            return;
        }
        // Resetting rewinds the exit animation so that it replays from the start on each
        // dismissal.
        mAnimationOut.reset();
        findViewById(R.id.TransitionDialogBackground).startAnimation(bgAnimationOut);
        dialogContentView.startAnimation(mAnimationOut);
    }

    @Override
    public void show() {
        super.show();
        if (mAnimationIn != null) {
            mAnimationIn.reset();
            findViewById(R.id.TransitionDialogBackground).startAnimation(bgAnimationIn);
            dialogContentView.startAnimation(mAnimationIn);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        // The identity check makes only the exit animation end in dismiss.
        if (animation == mAnimationOut)
            dismiss();
    }
    
}
