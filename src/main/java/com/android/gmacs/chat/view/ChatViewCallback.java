/*
 * Callbacks a chat screen provides to its message list and bubbles: soft keyboard state and
 * hiding, UI refresh, access to the send layout, the message after an audio one, editing revoked
 * text and resending a message.
 */
package com.android.gmacs.chat.view;

import com.android.gmacs.chat.view.widget.SendMsgLayout;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.parse.message.Message;

public interface ChatViewCallback {

    public void openInputActivity(IMMessage iMMessage);

    public boolean inputSoftIsShow();

    public void refreshUI();

    public void onHideInputSoft();

    public SendMsgLayout getSendMsgLayout();

    public IMMessage getNextIMMessage(IMAudioMsg audioMsg);

    public void onRevokeMessageEdit(CharSequence sendText, Message.AtInfo[] atInfos);

    public void onReSendMessage(Message message);
}
