/*
 * Animates a numeric text on the main thread. The setText override records the final string in
 * mTarget. start then posts mFrame every 60 ms, and each frame draws through TextView's own
 * setText, which leaves mTarget untouched. After mMaxLine steps the last frame writes mTarget
 * itself. Pending frames are removed on restart and on detach.
 */
package com.dortefen.guchejia.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that rolls into place: start() counts each digit up to its value over maxLine steps,
 * digit i starting pianyilian[i] values below it, and ends on the text that was set.
 */
public class RandomTextView extends TextView {

    private static final long FRAME_MS = 60;

    private int[] mPianyilian;
    private int mMaxLine = 10;
    private String mTarget;
    private int mStep;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mStep++;
            // With mMaxLine 10, the final text appears on the tenth frame, about 600 ms after
            // start.
            if (mStep >= mMaxLine) {
                RandomTextView.super.setText(mTarget, BufferType.NORMAL);
                return;
            }
            RandomTextView.super.setText(frameText(), BufferType.NORMAL);
            mHandler.postDelayed(this, FRAME_MS);
        }
    };

    public RandomTextView(Context context) {
        super(context);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is stored as an empty string so that frameText can always read mTarget's length.
        mTarget = text == null ? "" : text.toString();
        super.setText(text, type);
    }

    public void setPianyilian(int[] pianyilian) {
        mPianyilian = pianyilian;
    }

    public void setMaxLine(int maxLine) {
        // Kept at least 1 so that frameText never divides by zero and the animation always ends.
        mMaxLine = Math.max(1, maxLine);
    }

    public void start() {
        // Cancels a running chain so that two Runnables never advance mStep together.
        mHandler.removeCallbacks(mFrame);
        mStep = 0;
        super.setText(frameText(), BufferType.NORMAL);
        mHandler.postDelayed(mFrame, FRAME_MS);
    }

    /** The digits as they stand at the current step; other characters stay as they are. */
    private String frameText() {
        StringBuilder sb = new StringBuilder();
        int left = mMaxLine - mStep;
        for (int i = 0; i < mTarget.length(); i++) {
            char c = mTarget.charAt(i);
            if (Character.isDigit(c)) {
                int offset = mPianyilian != null && i < mPianyilian.length ? mPianyilian[i] : 0;
                // The shift shrinks linearly to 0 as steps run out. For digit 3 with offset 5 and
                // mMaxLine 10: step 0 gives back 5 and shows 8, step 5 gives back 2 and shows 1,
                // step 9 gives back 0 and shows 3. floorMod keeps the result within 0 to 9 when
                // back exceeds the digit.
                int back = offset * left / mMaxLine;
                sb.append((char) ('0' + Math.floorMod(c - '0' - back, 10)));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mFrame);
        super.onDetachedFromWindow();
    }
}
