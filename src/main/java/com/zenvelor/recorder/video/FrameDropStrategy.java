/*
 * Decides for each captured video frame whether to drop it, by comparing how fast frames come in
 * with how fast the consumer takes them off the queue. The caller calls shouldDropFrame() for
 * every input frame and onFrameDequeued() with the remaining queue size for every consumed frame.
 * Every 2 s the two rates are compared and a drop level from 0 to 5 is chosen, and that level
 * fixes a drop pattern by frame index until the next window. reset() clears everything, so the
 * next frame opens a fresh window.
 */
package com.zenvelor.recorder.video;

import android.util.Log;

public class FrameDropStrategy {
    private int deliveredInWindow;
    private long windowStartMs;
    private float inputFps;
    private float outputFps;
    private int dropLevel = 0;
    private int previousDelivered = 0;
    private int queueSize = 0;
    private int frameIndex = 0;
    private int windowInputFrames = 0;
    protected void reset(){
        previousDelivered = 0;
        queueSize = 0;
        frameIndex = 0;
        windowInputFrames = 0;
        deliveredInWindow = 0;
        inputFps = 0;
        outputFps = 0;
        windowStartMs = 0L;
        dropLevel = 0;
    }
    protected boolean shouldDropFrame() {

        frameIndex++;
        windowInputFrames++;
        // The first frame after reset only opens the window, so there is no rate to compute yet.
        if (windowStartMs == 0L) {
            windowStartMs = System.currentTimeMillis();
        } else {
            updateDropLevel();
        }
        return isFrameDropped();
    }

    // Every 2 s, compares input and dequeue rates and picks how many frames to drop
    private void updateDropLevel() {
        long elapsedMs = System.currentTimeMillis() - windowStartMs;
        if (elapsedMs >= 1000 * 2) {
            Log.d("RecorderStrategy","update drop video frame strtegy");
            // A backlog of 10 frames or fewer counts as keeping up, so dropping is switched off.
            if(queueSize <= 10){
                startNewWindow();
                dropLevel = 0;
                return;
            }
            //计算采集帧率
            inputFps = windowInputFrames * 1000 / elapsedMs;
            //计算转储帧率
            outputFps = (deliveredInWindow+previousDelivered-queueSize) * 1000 / elapsedMs;
            Log.d("RecorderStrategy","Video Frame Input Speed Speed: "+inputFps+",Video Frame DeQueue Speed: "+outputFps);
            // Both rates come from integer division, so they are whole frames per second. For
            // example, 60 inputs in 2000 ms give 30, and 40 dequeued with previousDelivered 12 and
            // queueSize 20 give (40+12-20)*1000/2000 = 16.
            if((inputFps == 0f || inputFps <= outputFps)){
                startNewWindow();
                dropLevel = 0;
                return;
            }
            // Continuing the example, rate = 16/30 ≈ 0.53, which falls in the >0.5 branch. Since
            // 0.5*30 = 15 ≥ 10, the level becomes 4. Each branch picks the strongest level whose
            // multiplier times inputFps stays at least 10 fps. If no level qualifies, or the rate
            // is 0.2 or less, dropLevel keeps its previous value.
            float rate = outputFps/inputFps;
            if(rate>0.8){
                dropLevel = 0;
            }
            else if(rate>0.7){
                if(0.75*inputFps >=10) dropLevel = 2;
                else if(0.8*inputFps >=10) dropLevel = 1;
            }else if(rate>0.6){
                if(0.667*inputFps >=10) dropLevel = 3;
                else if(0.75*inputFps >=10) dropLevel = 2;
                else if(0.8*inputFps >=10) dropLevel = 1;
            }else if(rate>0.5){
                if(0.5*inputFps >=10) dropLevel = 4;
                else if(0.667*inputFps >=10) dropLevel = 3;
                else if(0.75*inputFps >=10) dropLevel = 2;
                else if(0.8*inputFps >=10) dropLevel = 1;
            }else if(rate>0.2){
                if(0.4*inputFps >=10) dropLevel = 5;
                else if(0.5*inputFps >=10) dropLevel = 4;
                else if(0.667*inputFps >=10) dropLevel = 3;
                else if(0.75*inputFps >=10) dropLevel = 2;
                else if(0.8*inputFps >=10) dropLevel = 1;
            }
            Log.e("RecorderStrategy","rate: "+rate);
            startNewWindow();


        }
    }
    private void startNewWindow() {
        windowStartMs = System.currentTimeMillis();
        deliveredInWindow = 0;
        windowInputFrames = 0;
        // Carrying the queue size over means the next window's output figure is corrected by how
        // much the queue grew or shrank.
        previousDelivered = queueSize;
    }

    private boolean isFrameDropped() {
        if(dropLevel == 0){
            return false;
        }
        // Level 1 drops every 5th frame, level 2 every 4th, level 3 every 3rd and level 4 every
        // 2nd. Level 5 keeps only every 3rd frame. The pattern is counted by frameIndex, which
        // reset() sets back to zero.
        boolean result =  (dropLevel==1&&(frameIndex%5==0))||
               (dropLevel==2&&(frameIndex%4==0))||
               (dropLevel==3&&(frameIndex%3==0))||
               (dropLevel==4&&(frameIndex%2==0))||
               (dropLevel==5&&(frameIndex%3!=0));
        Log.d("RecorderStrategy","drop video frame strtegy : "+ dropLevel);
        Log.d("RecorderStrategy","is drop this video frame : " +result);
        return result;
    }


    /**
     * The queue size passed here is the one the next 2 s check uses.
     */
    protected void onFrameDequeued(int queueSize) {
        deliveredInWindow++;
        this.queueSize = queueSize;
    }
}
