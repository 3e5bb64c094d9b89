/*
 * Turns touches on the record button into cancel decisions for an AudioRecorder. It converts each
 * touch to window coordinates and compares it with the button's bounds, which are captured on the
 * first move and kept in a static field until destroy clears them. Moving outside shows the cancel
 * view and moving back inside shows the recording view. Lifting outside marks the recording
 * cancelled and stops it.
 */
package com.android.gmacs.audio;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class RecordTouchHelper {
    private static Rect bounds;

    private static void updateBounds(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int right = x + v.getWidth();
        int bottom = y + v.getHeight();
        bounds = new Rect(x, y, right, bottom);
    }

    /**
     * Event coordinates are relative to the view, so adding the view's window position puts them
     * in the same space as bounds: a view at (100, 1800) touched at (20, -50) gives (120, 1750).
     */
    public static void handleTouch(MotionEvent event, AudioRecorder audioRecorder, View view) {
        if (audioRecorder.isRecording()) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int x = (int) event.getX() + location[0];
            int y = (int) event.getY() + location[1];
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Measured once and reused for every later event, so destroy must clear them
                // before a new layout can be picked up.
                if (null == bounds) {
                    updateBounds(view);
                }
                if (!bounds.contains(x, y)) {
                    audioRecorder.showCancelView();
                } else {
                    audioRecorder.showRecordingView();
                }
            } else {
                // A release with no earlier move finds bounds null and changes nothing; a release
                // inside only sets cancelled to false.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (null == bounds) {
                        return;
                    }
                    audioRecorder.cancelled = !bounds.contains(x, y);
                    if (audioRecorder.cancelled) {
                        audioRecorder.stopRecording(false);
                    }
                }
            }
        }
    }

    public static void destroy() {
        bounds = null;
    }
}
