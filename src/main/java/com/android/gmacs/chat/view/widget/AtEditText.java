/*
 * Edit text that keeps a shadow SpannableStringBuilder beside its visible text, where each
 * @-mention is an AtSpan range holding a user id, source and real name. When the @ switch is on,
 * an internal watcher copies each user edit into the shadow. It widens deletions so a mention is
 * removed whole, and it redraws the visible text from the shadow when only part of a mention was
 * hit. Code that sets text itself updates the shadow first and clears ignoreTextChange, so the
 * watcher skips that one change. Selection handling keeps the caret out of mentions, and
 * getContentWithAt and getAllAtInfo read the mentions back.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UpdateAppearance;
import android.util.AttributeSet;
import android.util.Log;

import com.android.gmacs.chat.view.bubble.TextMessageContent;
import com.android.gmacs.logic.GroupMemberProvider;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;

import java.util.Arrays;

public class AtEditText extends AppCompatEditText {
    /**
     * Invoked by the internal watcher when a single '@' character is typed while the @ switch is
     * on.
     */
    public interface AtCallback{
        void onAtCallBack();
    }
    /**
     * Shadow copy of the visible text and the only place the AtSpan ranges live; every mention
     * query reads it rather than getText().
     */
    private SpannableStringBuilder editableText;
    private TextWatcher textWatcher;
    /**
     * Gates all mention handling; while false, the view edits, selects and reports text like a
     * plain edit text, apart from forwarding watcher callbacks.
     */
    private boolean atEnabled;
    /**
     * True means the watcher mirrors the next change into editableText. False makes it skip
     * exactly one change, after which afterTextChanged sets it back to true. Code that has already
     * updated editableText sets it false before calling setText.
     */
    private boolean ignoreTextChange;

    private AtCallback atCallback;

    public AtEditText(Context context) {
        super(context);
        this.editableText = new SpannableStringBuilder();
        this.atEnabled = false;
        this.ignoreTextChange = true;
    }

    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.editableText = new SpannableStringBuilder();
        this.atEnabled = false;
        this.ignoreTextChange = true;
    }

    public AtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.editableText = new SpannableStringBuilder();
        this.atEnabled = false;
        this.ignoreTextChange = true;
    }

    public void setAtSwitch(boolean atSwitch){
        this.atEnabled = atSwitch;
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Only one outside watcher is kept, and it is not registered with the widget; the internal
        // watcher attached in onFinishInflate forwards every callback to it after its own mention
        // bookkeeping.
        this.textWatcher = watcher;
    }

    /**
     * Replaces the shadow with plain text carrying no mentions and makes the watcher skip the next
     * text change. The flag is cleared even when the switch is off.
     */
    void setPlainText(String text){
        this.ignoreTextChange = false;
        if(atEnabled){
            editableText.clear();
            editableText.insert(0,text);
        }
    }

    public void insertAtSpan(boolean isAtLast, String userName, String uid, int source, String realName){
        if(!atEnabled){
            return;
        }
        int start = getSelectionStart();
        if(isAtLast){
            editableText.delete(start - 1,start);
            start = start - 1;
        }
        AtSpan span = new AtSpan(uid, source, realName);
        String atStr = '@' + userName + ' ';
        if(atStr.length() + start > start) {
            // Insertion only happens when the caret offset lies within the shadow text.
            if(editableText.length() >= start) {
                editableText.insert(start, atStr);
                // Exclusive on both sides, so text typed right before or after the mention does
                // not become part of the span.
                editableText.setSpan(span, start, atStr.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The shadow already holds this change, so the watcher must skip the setText that
                // follows.
                ignoreTextChange = false;
                this.setText(editableText);
            }
        }
        // Guards setSelection against an offset past the end of the visible text.
        if(!TextUtils.isEmpty(getText().toString())) {
            if(getText().toString().length() >= atStr.length() + start) {
                setSelection(start + atStr.length());
            }
        }
    }

    /**
     * Appends text after the existing content. With the switch off this is a plain append. With it
     * on, each AtInfo range that fits the text becomes an AtSpan. Its real name is the member's
     * group nickname, else the member's name, else the text inside the range.
     */
    public void appendRichText(CharSequence text, Message.AtInfo[] atInfos, GroupMemberProvider groupMemberProvider){
        if(!atEnabled){
            ignoreTextChange = false;
            int index = getSelectionStart();
            super.append(text);
            setSelection(index + text.length());
        }else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            //解析@信息
            if (atInfos != null && atInfos.length > 0) {
                for (Message.AtInfo atInfo : atInfos) {
                    GroupMember memberInfo = null;
                    if(groupMemberProvider != null){
                        memberInfo = groupMemberProvider.getGroupMember(atInfo.userId, atInfo.userSource);
                    }
                    String realName = "";
                    if(memberInfo != null){
                        realName = memberInfo.getGroupNickName();
                        if(TextUtils.isEmpty(realName)){
                            realName = memberInfo.name;
                        }
                    }else{
                        // Without member data, the mention's own text is used as the real name,
                        // but only when its range lies inside the text.
                        if(atInfo.startPosition >= 0 && atInfo.endPosition <= text.length()){
                            realName = text.subSequence(atInfo.startPosition,atInfo.endPosition).toString();
                        }
                    }
                    AtSpan atSpan = new AtSpan(atInfo.userId, atInfo.userSource, realName);
                    // Ranges that are empty or run past the end of the text get no span.
                    if (atInfo.endPosition > atInfo.startPosition && ssb.length() >= atInfo.endPosition) {
                        ssb.setSpan(atSpan, atInfo.startPosition, atInfo.endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                TextMessageContent.replaceAtNames(ssb, atInfos, groupMemberProvider);
            }

            // The shadow is extended directly below, so the setText must not be mirrored a second
            // time.
            ignoreTextChange = false;
            int index = getSelectionStart();
            editableText.append(ssb);
            setText(editableText);
            // The caret moves on by the length of ssb as it stands after replaceAtNames, counted
            // from where it was before the append.
            setSelection(index + ssb.length());
            // Re-arms mirroring for later user edits.
            ignoreTextChange = true;
        }
    }

    /**
     * Returns the text to send, with each mention's displayed text swapped for '@' + realName + '
     * '. The swap is made in the shadow buffer itself and each mention is re-spanned; the visible
     * text is not touched here.
     */
    public String getContentWithAt(){
        if(!atEnabled){
            return getText().toString();
        }else {
            AtSpan[] spans = getAtSpans(0, editableText.length());
            if (spans.length == 0) {
                return editableText.toString();
            } else {
                for (int i = spans.length - 1; i >= 0; i--) {
                    // Bounds are read just before each replacement, so shifts caused by earlier
                    // replacements are already counted.
                    int start = editableText.getSpanStart(spans[i]);
                    int end = editableText.getSpanEnd(spans[i]);
                    editableText.removeSpan(spans[i]);
                    editableText.replace(start, end, '@' + spans[i].realName + ' ');
                    // A mention whose range had shrunk to nothing is not re-spanned.
                    if (end > start) {
                        AtSpan span = new AtSpan(spans[i].id, spans[i].source, spans[i].realName);
                        String replaceStr = '@' + spans[i].realName + ' ';
                        editableText.setSpan(span, start, replaceStr.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                return editableText.toString();
            }
        }
    }

    /**
     * Returns one AtInfo per span with its current shadow offsets, ordered by
     * Message.AtComparator. It returns null when the switch is off or there is no mention.
     */
    public Message.AtInfo[] getAllAtInfo(){
        if(atEnabled){
            AtSpan[] spans = getAtSpans(0, editableText.length());
            if(spans.length > 0){
                Message.AtInfo[] result = new Message.AtInfo[spans.length];
                for(int i = 0; i < result.length; i++){
                    result[i] = new Message.AtInfo(spans[i].id, spans[i].source, editableText.getSpanStart(spans[i]), editableText.getSpanEnd(spans[i]));
                }
                Arrays.sort(result, new Message.AtComparator());
                return result;
            }else{
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * With the switch off this returns an empty array rather than reading the shadow.
     */
    public AtSpan[] getAtSpans(int start, int end){
        if(!atEnabled){
            return new AtSpan[0];
        }
        return editableText.getSpans(start, end, AtSpan.class);
    }

    public AtSpan[] getSpans(){
        return getAtSpans(0, editableText.length());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The internal watcher goes through super, because the overridden addTextChangedListener
        // only stores the outside watcher.
        super.addTextChangedListener(new TextWatcher() {
            // Where the caret is placed if afterTextChanged has to redraw the visible text.
            int caretPosition;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(textWatcher != null){
                    textWatcher.beforeTextChanged(s,start,count,after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(atEnabled) {
                    if (ignoreTextChange) {
                        // Clearing the flag here lets afterTextChanged re-arm it, unless a partial
                        // mention deletion below sets it to true again to force a redraw.
                        ignoreTextChange = false;
                        // A deletion that touches any mention is widened to remove each touched
                        // mention whole. Example: shadow "a@Bob b" with a span over 1..6; a
                        // backspace deletes 5..6. The span starts before 5, so 1..6 is deleted and
                        // the flag is set, and afterTextChanged shows "ab" with the caret at 1.
                        if (before > 0) {
                            int end = start + before;
                            AtSpan[] spans = getAtSpans(start, end);
                            if (spans.length > 0) {
                                AtSpan startSpan = spans[0];
                                AtSpan endSpan = spans[spans.length - 1];

                                int startSpanStart = editableText.getSpanStart(startSpan);
                                int endSpanStart = editableText.getSpanEnd(endSpan);

                                // Only part of a mention was removed on screen, so the visible
                                // text no longer matches the shadow and must be redrawn from it.
                                if (startSpanStart < start) {
                                    ignoreTextChange = true;
                                } else {
                                    startSpanStart = start;
                                }
                                if (endSpanStart > end) {
                                    ignoreTextChange = true;
                                } else {
                                    endSpanStart = end;
                                }
                                caretPosition = startSpanStart;
                                editableText.delete(startSpanStart, endSpanStart);
                            } else {
                                editableText.delete(start, end);
                            }
                        }
                        // Inserted characters are copied into the shadow at the same offset,
                        // keeping both texts aligned.
                        if (count > 0) {
                            int end = start + count;
                            caretPosition = end;
                            String insertText = s.subSequence(start, end).toString();
                            // Only a single typed '@' triggers the callback; a longer insert that
                            // starts with '@' is just copied.
                            if(insertText.startsWith("@") && insertText.length() == 1) {
                                editableText.insert(start, insertText);
                                if(atCallback != null){
                                    atCallback.onAtCallBack();
                                }
                            }else{
                                editableText.insert(start, insertText);
                            }
                        }
                    }
                }
                if(textWatcher != null){
                    textWatcher.onTextChanged(s,start,before,count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws the visible text from the shadow after a partial mention deletion.
                // Otherwise it re-arms mirroring. The redraw's own setText runs with the flag
                // false, so that change is skipped and the flag ends up true again.
                if(atEnabled) {
                    if (ignoreTextChange) {
                        ignoreTextChange = false;
                        AtEditText.this.setText(editableText);
                        AtEditText.this.setSelection(caretPosition);
                    } else {
                        ignoreTextChange = true;
                    }
                }
                if(textWatcher != null){
                    textWatcher.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * Last accepted caret start, used to send the caret back out of a mention.
     */
    private int lastSelectionStart;

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if(!atEnabled){
            Log.d("TAG", "onSelectionChanged: ");
            return;
        }else{
            if((selStart == selEnd && selStart == 0) || selStart == editableText.length()) {
                lastSelectionStart = selStart;
                return;
            }
            AtSpan[] spans = getAtSpans(selStart, selEnd);
            if(selStart == selEnd){
                if(spans.length > 0){
                    AtSpan atSpan = spans[0];
                    int start = editableText.getSpanStart(atSpan);
                    int end = editableText.getSpanEnd(atSpan);
                    // A caret on a mention's edge is allowed; only a position strictly inside
                    // sends it back to the last accepted start.
                    if(selStart > start && selStart < end){
                        setSelection(lastSelectionStart);
                        return;
                    }
                }
            }else{
                if(spans.length > 0){
                    AtSpan startSpan = spans[0];
                    AtSpan endSpan = spans[spans.length - 1];
                    int startSpanStart = editableText.getSpanStart(startSpan);
                    int endSpanEnd = editableText.getSpanEnd(endSpan);
                    // Example: a span over 2..7 and a selection of 4..9 becomes 2..9.
                    selStart = (startSpanStart < selStart) ? startSpanStart : selStart;
                    selEnd = (endSpanEnd > selEnd) ? endSpanEnd : selEnd;
                    setSelection(selStart, selEnd);
                }
            }
        }
        // Stores the start as possibly widened above.
        lastSelectionStart = selStart;
    }

    public void setRichEditTextListener(AtCallback atCallback){
        this.atCallback = atCallback;
    }

    /**
     * Marker span with no drawing of its own; it only tags a mention range with the user id,
     * source and the real name that getContentWithAt writes out.
     */
    private static class AtSpan implements UpdateAppearance {
        private final String id;
        private final int source;
        private final String realName;
        private AtSpan(String id, int source, String realName){
            this.id = id;
            this.source = source;
            this.realName = realName;
        }
    }
}
