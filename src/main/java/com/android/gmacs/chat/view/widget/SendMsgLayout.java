/*
 * Builds the chat input bar from one inflated layout and routes its events to a single
 * SendMsgListener. Typed text with its @-mention info goes out through onSendText, a held
 * recording through onSendVoice, and a more-panel tap through onMoreItemClick with the caller's
 * own index. The emoji and more panels never stay open together; collapsePanels closes both.
 * voiceMode swaps the text field for the hold-to-talk button and, together with the text content,
 * decides whether the send or the more button shows. The more panel stays empty until setMoreItems
 * is called, and nothing is reported while no listener is set.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.audio.AudioRecorder;
import com.android.gmacs.audio.RecordTouchHelper;
import com.android.gmacs.emoji.EmojiGroupProvider;
import com.android.gmacs.emoji.EmojiManager;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's input bar: text with @-mentions and emoji, hold-to-talk voice, and a panel of more
 * items (picture, camera, ...) that the chat screen fills and answers.
 */
public class SendMsgLayout extends LinearLayout implements View.OnClickListener {

    /**
     * What the input bar hands to the chat screen.
     */
    public interface SendMsgListener {
        /**
         * Receives the field's text with mentions included plus the matching at info; the text is
         * never empty or whitespace only.
         */
        void onSendText(String text, Message.AtInfo[] atInfos);

        void onSendVoice(String filePath, int duration);

        void onMoreItemClick(int index);
    }

    private ImageView voiceSwitch;
    private AtEditText editText;
    private TextView recordButton;
    private ImageView emojiButton;
    private ImageView moreButton;
    private TextView sendButton;
    private GridView emojiPanel;
    private GridView morePanel;

    /**
     * One recorder serves the whole bar, and getAudioRecorder hands out this same instance.
     */
    private final AudioRecorder audioRecorder = new AudioRecorder();
    private SendMsgListener listener;
    /**
     * Three parallel lists that setMoreItems keeps the same length: grid position i shows
     * moreIcons[i] and moreLabels[i] and reports moreIndexes[i].
     */
    private final List<Integer> moreIcons = new ArrayList<>();
    private final List<String> moreLabels = new ArrayList<>();
    private final List<Integer> moreIndexes = new ArrayList<>();
    /**
     * True while the hold-to-talk button replaces the text field.
     */
    private boolean voiceMode;

    public SendMsgLayout(Context context) {
        this(context, null);
    }

    public SendMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true adds the bar's views as children of this layout, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.gmacs_send_msg_layout, this, true);
        voiceSwitch = (ImageView) findViewById(R.id.send_voice_switch);
        editText = (AtEditText) findViewById(R.id.send_msg_edit_text);
        recordButton = (TextView) findViewById(R.id.send_voice_record);
        emojiButton = (ImageView) findViewById(R.id.send_emoji_button);
        moreButton = (ImageView) findViewById(R.id.send_more_button);
        sendButton = (TextView) findViewById(R.id.send_text_button);
        emojiPanel = (GridView) findViewById(R.id.send_emoji_panel);
        morePanel = (GridView) findViewById(R.id.send_more_panel);

        voiceSwitch.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        editText.setOnClickListener(this);
        // Every edit, including the clear after sending, re-runs updateSendButton so the send and
        // more buttons follow the content.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        recordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRecordTouch(v, event);
            }
        });
        // moreAdapter is an instance field with an initializer. Initializers run before this
        // constructor body, so the field is already set here.
        morePanel.setAdapter(moreAdapter);
        morePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WmdaAgent.onItemClick(parent, view, position, id);
                if (listener != null) {
                    // Reports the caller's original index, not the grid position. With four items
                    // and index 1 hidden, tapping grid position 1 reports 2.
                    listener.onMoreItemClick(moreIndexes.get(position));
                }
            }
        });
        // Sets the starting state before anything is typed: more shows and send is hidden.
        setupEmojiPanel();
        updateSendButton();
    }

    public void setSendMsgListener(SendMsgListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the more panel. An item needs both an icon and a label; indexes listed in hidden are
     * left out. A click reports the item's index in these arrays.
     */
    public void setMoreItems(int[] iconResIds, String[] labels, int[]... hidden) {
        moreIcons.clear();
        moreLabels.clear();
        moreIndexes.clear();
        // Icons or labels beyond the shorter array are ignored, and a null array counts as empty.
        // Only the first array passed as hidden is read.
        int count = Math.min(iconResIds == null ? 0 : iconResIds.length, labels == null ? 0 : labels.length);
        for (int i = 0; i < count; i++) {
            if (hidden.length > 0 && hidden[0] != null && contains(hidden[0], i)) {
                continue;
            }
            moreIcons.add(iconResIds[i]);
            moreLabels.add(labels[i]);
            moreIndexes.add(i);
        }
        moreAdapter.notifyDataSetChanged();
    }

    /**
     * Closes an open emoji or more panel. Returns true when one was open, so a back press that only
     * closed a panel does not leave the screen.
     */
    public boolean collapsePanels() {
        boolean wasOpen = emojiPanel.getVisibility() == VISIBLE || morePanel.getVisibility() == VISIBLE;
        emojiPanel.setVisibility(GONE);
        morePanel.setVisibility(GONE);
        return wasOpen;
    }

    public Message.AtInfo[] getAtInfo() {
        return editText.getAllAtInfo();
    }

    public AtEditText getEditText() {
        return editText;
    }

    public void setText(CharSequence text, Message.AtInfo[] atInfos) {
        // Clearing first makes this call replace the content; appendRichText then adds the text
        // with the given at info.
        editText.setText("");
        editText.appendRichText(text, atInfos, null);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setAtEnabled(boolean enabled) {
        editText.setAtSwitch(enabled);
    }

    /**
     * Puts "@name " into the text at the caret, carrying the member's id and source for sending.
     */
    public void insertAtMention(boolean isAtLast, String userName, String uid, int source, String realName) {
        editText.insertAtSpan(isAtLast, userName, uid, source, realName);
    }

    /**
     * Uses the field's window token and does nothing when the input method service is unavailable.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public AudioRecorder getAudioRecorder() {
        return audioRecorder;
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.send_voice_switch) {
            setVoiceMode(!voiceMode);
        } else if (id == R.id.send_emoji_button) {
            // Read before collapsePanels, which hides both panels, so a second tap on the emoji
            // button only closes the panel it opened.
            boolean show = emojiPanel.getVisibility() != VISIBLE;
            collapsePanels();
            if (show) {
                // Leaving voice mode brings back the text field that emoji are inserted into. The
                // more panel below leaves voice mode as it is.
                setVoiceMode(false);
                hideSoftInput();
                emojiPanel.setVisibility(VISIBLE);
            }
        } else if (id == R.id.send_more_button) {
            boolean show = morePanel.getVisibility() != VISIBLE;
            collapsePanels();
            if (show) {
                hideSoftInput();
                morePanel.setVisibility(VISIBLE);
            }
        } else if (id == R.id.send_text_button) {
            String content = editText.getContentWithAt();
            // Content that is empty or whitespace only sends nothing and leaves the field
            // unchanged.
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                return;
            }
            Message.AtInfo[] atInfos = editText.getAllAtInfo();
            if (listener != null) {
                listener.onSendText(content, atInfos);
            }
            // Clearing after the hand-off fires the text watcher, which hides send and shows more
            // again.
            editText.setText("");
        } else if (id == R.id.send_msg_edit_text) {
            // Tapping the field to type closes any open panel.
            collapsePanels();
        }
    }

    /**
     * Turning voice on also closes the panels and the keyboard. Turning it off only swaps the
     * views back and leaves both closed.
     */
    private void setVoiceMode(boolean voice) {
        voiceMode = voice;
        voiceSwitch.setImageResource(voice ? R.drawable.gmacs_ic_keyboard : R.drawable.gmacs_ic_voice_input);
        recordButton.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
        if (voice) {
            collapsePanels();
            hideSoftInput();
        }
        updateSendButton();
    }

    private void updateSendButton() {
        // Example: in voice mode with leftover text, hasText is false, so more shows and send is
        // hidden.
        boolean hasText = !voiceMode && editText.getText() != null && editText.getText().length() > 0;
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        moreButton.setVisibility(hasText ? GONE : VISIBLE);
    }

    /**
     * Press starts recording, moving out of the button shows "release to cancel", release sends
     * unless it was cancelled.
     */
    private boolean onRecordTouch(View v, MotionEvent event) {
        // Returning true for every action claims the gesture, so this listener keeps receiving the
        // move and up events of a press it saw start.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordButton.setPressed(true);
                recordButton.setText(R.string.record_release_to_send);
                // A cancelled recording reports nothing; only a finished one reaches onSendVoice.
                audioRecorder.startRecording(getContext(), true, new AudioRecorder.RecordCallback() {
                    @Override
                    public void onRecordCancelled() {
                    }

                    @Override
                    public void onRecordFinished(String filePath, int duration) {
                        if (listener != null) {
                            listener.onSendVoice(filePath, duration);
                        }
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                RecordTouchHelper.handleTouch(event, audioRecorder, v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recordButton.setPressed(false);
                recordButton.setText(R.string.record_hold_to_talk);
                // The helper sees the release before the recorder is stopped, and
                // stopRecording(false) runs only if recording is still going after that.
                RecordTouchHelper.handleTouch(event, audioRecorder, v);
                if (audioRecorder.isRecording()) {
                    audioRecorder.stopRecording(false);
                }
                RecordTouchHelper.destroy();
                break;
        }
        return true;
    }

    private void setupEmojiPanel() {
        // Only the first emoji group fills the panel. With no provider or no groups the list stays
        // empty, so the adapter and click handler below never reach provider.
        final EmojiGroupProvider provider = EmojiManager.getInstance().getEmojiGroupProvider();
        final List<Object> emojis = new ArrayList<>();
        if (provider != null && provider.getEmojiGroups() != null && !provider.getEmojiGroups().isEmpty()) {
            emojis.addAll((List<?>) provider.getEmojiGroups().get(0));
        }
        emojiPanel.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.size();
            }

            @Override
            public Object getItem(int position) {
                return emojis.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                view.setGravity(android.view.Gravity.CENTER);
                view.setPadding(0, 16, 0, 16);
                // Each cell shows the item as text with emoji spans at size 24; the same code
                // inserted into the field gets size 20.
                android.text.SpannableStringBuilder text = new android.text.SpannableStringBuilder(String.valueOf(emojis.get(position)));
                provider.applyEmojiSpan(text, 0, text.length(), 24);
                view.setText(text);
                return view;
            }
        });
        emojiPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WmdaAgent.onItemClick(parent, view, position, id);
                String code = String.valueOf(emojis.get(position));
                // getSelectionStart is -1 when the field has no selection, so it is clamped to 0
                // and the emoji goes to the start.
                int start = Math.max(editText.getSelectionStart(), 0);
                editText.getText().insert(start, code);
                // Only the inserted range gets spans, so earlier text is left untouched.
                provider.applyEmojiSpan(editText.getText(), start, start + code.length(), 20);
            }
        });
    }

    /**
     * Reads the three parallel lists; its count follows moreLabels, which has the same length as
     * the other two.
     */
    private final BaseAdapter moreAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return moreLabels.size();
        }

        @Override
        public Object getItem(int position) {
            return moreLabels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its inflated layout and only gets a new icon and label.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.gmacs_send_more_item, parent, false);
            ((ImageView) view.findViewById(R.id.send_more_item_icon)).setImageResource(moreIcons.get(position));
            ((TextView) view.findViewById(R.id.send_more_item_label)).setText(moreLabels.get(position));
            return view;
        }
    };

    /**
     * Linear scan; an empty array contains nothing.
     */
    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
