/*
 * Builds the slide puzzle from a layout, adds the piece view over the background, and loads three
 * images asynchronously through CaptchaHttp. The slider stays disabled until both the background
 * and the piece have arrived; its value counts background-image pixels and is scaled to frame
 * pixels only to move the piece on screen. Releasing the slider passes that value to the dialog's
 * verify, showResult displays the outcome, and the refresh button asks the dialog to load a new
 * puzzle.
 */
package com.dortefen.xxzl.vcode.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortefen.xxzl.vcode.CaptchaDialog;
import com.dortefen.xxzl.vcode.R;
import com.dortefen.xxzl.vcode.net.CaptchaHttp;

/**
 * The slide puzzle: the background with a gap, the piece cut from it, and a slider that moves the
 * piece. Releasing the slider sends the piece's position (in the background image's pixels) to
 * CaptchaDialog.verify. The refresh button loads a new puzzle.
 */
public class SlideCaptchaView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private final CaptchaDialog dialog;
    private final int level;
    private final ViewGroup puzzleFrame;
    private final ImageView imageView;
    private final ImageView pieceView;
    private final SeekBar slider;
    private final View resultBar;
    private final TextView resultText;
    private Bitmap background;
    private Bitmap piece;
    /**
     * Only showResult reads this, to replace the background after a pass; it may still be null
     * then.
     */
    private Bitmap source;

    public SlideCaptchaView(CaptchaDialog dialog, int level) {
        super(dialog.getContext());
        this.dialog = dialog;
        this.level = level;
        LayoutInflater.from(getContext()).inflate(R.layout.slide_captcha, this, true);
        puzzleFrame = (ViewGroup) findViewById(R.id.rr);
        imageView = (ImageView) findViewById(R.id.image);
        slider = (SeekBar) findViewById(R.id.slide);
        resultBar = findViewById(R.id.rl_success);
        resultText = (TextView) findViewById(R.id.txt_msg);
        pieceView = new ImageView(getContext());
        pieceView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Inserted at child index 1 of the frame with width 0; onImagesLoaded gives it its real
        // width once the bitmaps are known.
        puzzleFrame.addView(pieceView, 1, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        slider.setOnSeekBarChangeListener(this);
        // Enabled only by onImagesLoaded, so no answer can be sent for a puzzle whose images are
        // missing.
        slider.setEnabled(false);
        findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideCaptchaView.this.dialog.loadCaptcha();
            }
        });
    }

    public int getLevel() {
        return level;
    }

    /**
     * Loads the background (with the gap), the piece (as tall as the background, clear around the
     * piece) and the whole picture shown once the puzzle is passed.
     */
    public void loadImages(String bgUrl, String puzzleUrl, String sourceUrl) {
        // Clearing both keeps the slider disabled until the new pair has arrived, since
        // onImagesLoaded needs both non-null.
        background = null;
        piece = null;
        reset();
        slider.setEnabled(false);
        CaptchaHttp.getBitmap(bgUrl, new CaptchaHttp.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                background = bitmap;
                // Both callbacks call onImagesLoaded; whichever arrives second finds both set and
                // enables the puzzle, and if either download fails the puzzle stays disabled.
                onImagesLoaded();
            }
        });
        CaptchaHttp.getBitmap(puzzleUrl, new CaptchaHttp.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                piece = bitmap;
                onImagesLoaded();
            }
        });
        CaptchaHttp.getBitmap(sourceUrl, new CaptchaHttp.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // Not waited for: a puzzle passed before this arrives keeps showing the
                // background.
                source = bitmap;
            }
        });
    }

    private void onImagesLoaded() {
        if (background == null || piece == null) {
            return;
        }
        imageView.setImageBitmap(background);
        pieceView.setImageBitmap(piece);
        // Scales the piece from image pixels to frame pixels: a 60 px piece on a 300 px background
        // in a 600 px frame becomes 120 px wide.
        pieceView.getLayoutParams().width = piece.getWidth() * frameWidth() / background.getWidth();
        pieceView.requestLayout();
        // One slider step is one pixel of the background image.
        slider.setMax(background.getWidth() - piece.getWidth());
        slider.setProgress(0);
        slider.setEnabled(true);
    }

    private int frameWidth() {
        int width = puzzleFrame.getWidth();
        // Before the frame is laid out getWidth returns 0, so the width declared in its layout
        // params is used instead.
        return width > 0 ? width : puzzleFrame.getLayoutParams().width;
    }

    public void showResult(boolean ok, String msg) {
        resultBar.setVisibility(VISIBLE);
        resultText.setText(msg);
        resultText.setCompoundDrawablesWithIntrinsicBounds(ok ? R.drawable.captcha_success : R.drawable.captcha_error, 0, 0, 0);
        if (ok && source != null) {
            imageView.setImageBitmap(source);
            pieceView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Back to the start of the same puzzle.
     */
    public void reset() {
        resultBar.setVisibility(GONE);
        pieceView.setVisibility(VISIBLE);
        slider.setProgress(0);
        pieceView.setTranslationX(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (background != null) {
            // Same scale as the piece width: progress 120 on a 300 px background in a 600 px frame
            // moves the piece 240 px.
            pieceView.setTranslationX((float) progress * frameWidth() / background.getWidth());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Hides the previous result as soon as a new drag starts.
        resultBar.setVisibility(GONE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (background != null && piece != null) {
            // The progress goes as a decimal string in background-image pixels, not screen pixels.
            dialog.verify(String.valueOf(seekBar.getProgress()));
        }
    }
}
