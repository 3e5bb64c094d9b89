/*
 * Handles the pad's three non-character keys in handleSpecialKey and returns false for any other
 * code, so BaseKeyboard.onKey types that code as a character. The done code is read from
 * resources; delete and collapse use Keyboard's KEYCODE_DELETE and KEYCODE_CANCEL.
 */
package com.dortefen.guchejia.common.view.keyboard;

import android.content.Context;
import android.text.Editable;

import com.dortefen.guchejia.R;

/**
 * The number pad of res/xml/keyboard_number.xml: digits and the point type into the field, delete
 * removes before the cursor, done hands the field's text to ActionDoneClickListener and the
 * collapse key asks it to hide the keyboard.
 */
public class NumberKeyboard extends BaseKeyboard {

    public interface ActionDoneClickListener {
        void onActionDone(CharSequence text);

        void hideKeyboard();
    }

    private ActionDoneClickListener actionDoneClickListener;

    public NumberKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        // The final field is declared below but assigned here, once per keyboard.
        actionDone = context.getResources().getInteger(R.integer.action_done);
    }

    private final int actionDone;

    public void setActionDoneClickListener(ActionDoneClickListener listener) {
        actionDoneClickListener = listener;
    }

    @Override
    public boolean handleSpecialKey(int primaryCode) {
        if (primaryCode == actionDone) {
            if (actionDoneClickListener != null) {
                // The listener receives the field's live Editable; onKey calls this method only
                // while etCurrent is set.
                actionDoneClickListener.onActionDone(etCurrent.getText());
            }
            return true;
        }
        if (primaryCode == KEYCODE_DELETE) {
            Editable text = etCurrent.getText();
            int start = etCurrent.getSelectionStart();
            int end = etCurrent.getSelectionEnd();
            // A selection is removed as a whole, in either direction. Otherwise the character
            // before the cursor is deleted, and a cursor at 0 deletes nothing.
            if (start != end) {
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
            return true;
        }
        if (primaryCode == KEYCODE_CANCEL) {
            if (actionDoneClickListener != null) {
                actionDoneClickListener.hideKeyboard();
            }
            return true;
        }
        return false;
    }
}
