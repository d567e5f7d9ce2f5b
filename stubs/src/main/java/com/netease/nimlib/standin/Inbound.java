// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): what the server would push to this device from other
// accounts. Nothing in the app calls this; tests and the run harness use it to play the other side.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

public final class Inbound {

    private Inbound() {
    }

    /** A P2P text from fromAccount to the signed-in account. */
    public static IMMessage receiveText(String fromAccount, String text) {
        IMMessage m = ImMessage.incoming(fromAccount, SessionTypeEnum.P2P, fromAccount, MsgTypeEnum.text, text, null);
        Services.MSG.receive(m);
        return m;
    }

    /** A P2P custom message whose attachment JSON goes through the registered attachment parser. */
    public static IMMessage receiveCustom(String fromAccount, String attachmentJson) {
        IMMessage m = ImMessage.incoming(fromAccount, SessionTypeEnum.P2P, fromAccount, MsgTypeEnum.custom, null,
                Services.MSG.parseCustom(attachmentJson));
        Services.MSG.receive(m);
        return m;
    }

    public static void addFriend(String account, String alias) {
        Services.IM.addFriend(account, alias);
    }

    /** A text in a QChat channel; replyTo (or null) puts it in that message's thread. */
    public static QChatMessage receiveQChatText(long serverId, long channelId, String fromAccount, String text,
                                                QChatMessage replyTo) {
        return Services.QCHAT.receive(serverId, channelId, fromAccount, MsgTypeEnum.text, text, null,
                replyTo == null ? null : replyTo.getThreadUuid());
    }
}
