/*
 * Replaces KeyboardView's key drawing when the keyboard is a BaseKeyboard with a KeyStyle. For
 * each key it draws the style's background, then a label centred on the key. Where the style
 * returns null it falls back to key.label, 18 dp text and dark grey. Any other keyboard, or one
 * with no style, is drawn by KeyboardView unchanged.
 */
package com.dortefen.guchejia.common.view.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * Draws a BaseKeyboard's keys with the backgrounds, labels, sizes and colours its KeyStyle gives.
 */
public class BaseKeyboardView extends KeyboardView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre alignment makes the x passed to drawText the middle of the label.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        if (!(keyboard instanceof BaseKeyboard) || ((BaseKeyboard) keyboard).getKeyStyle() == null) {
            super.onDraw(canvas);
            return;
        }
        BaseKeyboard.KeyStyle style = ((BaseKeyboard) keyboard).getKeyStyle();
        float density = getResources().getDisplayMetrics().density;
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Key coordinates are relative to the keyboard, so the view's padding shifts them.
            int left = key.x + getPaddingLeft();
            int top = key.y + getPaddingTop();
            Drawable background = style.getKeyBackound(key);
            if (background != null) {
                // Passing the key's drawable state lets a state-list background show pressed and
                // checked looks.
                background.setState(key.getCurrentDrawableState());
                background.setBounds(left, top, left + key.width, top + key.height);
                background.draw(canvas);
            }
            CharSequence label = style.getKeyLabel(key);
            if (label == null) {
                label = key.label;
            }
            // A key with no label from either source gets only its background in this path; its
            // icon is not drawn here.
            if (label == null) {
                continue;
            }
            Float size = style.getKeyTextSize(key);
            Integer color = style.getKeyTextColor(key);
            paint.setTextSize(size != null ? size : 18 * density);
            paint.setColor(color != null ? color : 0xFF333333);
            String text = label.toString();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // The baseline sits half the text's bound height below the key's centre. With a key 60
            // high and text 20 high, the baseline is at top + 40, so the glyphs span roughly top +
            // 20 to top + 40.
            canvas.drawText(text, left + key.width / 2f, top + key.height / 2f + bounds.height() / 2f, paint);
        }
    }
}
