package com.dortefen.guchejia.common.view.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

/**
 * An in-app keyboard typing into one EditText. KeyStyle lets its owner give each key its own
 * background, label, text size and colour (null keeps the default); BaseKeyboardView draws them.
 */
public abstract class BaseKeyboard extends Keyboard implements KeyboardView.OnKeyboardActionListener {

    public interface KeyStyle {
        Drawable getKeyBackound(Keyboard.Key key);

        Float getKeyTextSize(Keyboard.Key key);

        Integer getKeyTextColor(Keyboard.Key key);

        CharSequence getKeyLabel(Keyboard.Key key);
    }

    protected EditText etCurrent;
    private KeyStyle keyStyle;

    public BaseKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public void setEditText(EditText etCurrent) {
        this.etCurrent = etCurrent;
    }

    public EditText getEditText() {
        return etCurrent;
    }

    public KeyStyle getKeyStyle() {
        return keyStyle;
    }

    public void setKeyStyle(KeyStyle keyStyle) {
        this.keyStyle = keyStyle;
    }

    /**
     * Handles one key; returns whether it was a key of the keyboard's own (not a character).
     */
    public abstract boolean handleSpecialKey(int primaryCode);

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (etCurrent == null || handleSpecialKey(primaryCode)) {
            return;
        }
        int start = Math.max(etCurrent.getSelectionStart(), 0);
        int end = Math.max(etCurrent.getSelectionEnd(), 0);
        etCurrent.getText().replace(Math.min(start, end), Math.max(start, end), String.valueOf((char) primaryCode));
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
