/*
 * Draws a fixed set of falling circles as a self-driving animation. startAnim seeds every flake
 * and posts a frame, and each onDraw paints, advances and re-posts. stopAnim clears the running
 * flag, so the next onDraw returns before posting and the loop ends. Flake bounds come from the
 * area once it is laid out, otherwise from this view.
 */
package com.dortefen.guchejia.ai.tensor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * The "scanning" snow over the camera preview: white flakes falling through the scan area (the
 * RelativeLayout given), redrawn each frame while running; stopping hides that area.
 */
public class SnowAnimView extends View {
    private static final int FLAKES = 40;

    private final RelativeLayout area;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * These are parallel arrays indexed by flake, and seed rewrites all four entries of one index
     * together.
     */
    private final float[] x = new float[FLAKES], y = new float[FLAKES], speed = new float[FLAKES], size = new float[FLAKES];
    private boolean running;

    public SnowAnimView(Context context, RelativeLayout area) {
        super(context);
        this.area = area;
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
    }

    public void startAnim() {
        // This guard stops a second call from reseeding and starting a second frame chain.
        if (running) return;
        running = true;
        setVisibility(VISIBLE);
        for (int i = 0; i < FLAKES; i++) seed(i, true);
        postInvalidateOnAnimation();
    }

    public void stopAnim(RelativeLayout area) {
        running = false;
        setVisibility(GONE);
        // Hides the area passed in here, which need not be the one given to the constructor.
        if (area != null) area.setVisibility(GONE);
    }

    private void seed(int i, boolean anywhere) {
        float w = Math.max(1, width()), h = Math.max(1, height());
        x[i] = random.nextFloat() * w;
        // At start the flakes spread over the whole height; a respawned flake begins at the top.
        y[i] = anywhere ? random.nextFloat() * h : 0;
        // Each flake moves 2 to 8 pixels per frame and has a radius of 2 to 6.
        speed[i] = 2 + random.nextFloat() * 6;
        size[i] = 2 + random.nextFloat() * 4;
    }

    private int width() {
        return area != null && area.getWidth() > 0 ? area.getWidth() : getWidth();
    }

    private int height() {
        return area != null && area.getHeight() > 0 ? area.getHeight() : getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) return;
        float left = area != null ? area.getLeft() : 0, top = area != null ? area.getTop() : 0;
        for (int i = 0; i < FLAKES; i++) {
            canvas.drawCircle(left + x[i], top + y[i], size[i], paint);
            y[i] += speed[i];
            if (y[i] > height()) seed(i, false);
        }
        postInvalidateOnAnimation();
    }
}
