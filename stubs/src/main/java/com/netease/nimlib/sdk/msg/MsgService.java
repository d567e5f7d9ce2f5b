// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): messages, recent sessions and pinned sessions, kept in the process.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;

import java.util.List;

public interface MsgService {
    /** Passed to setChattingAccount when no chat screen is open. */
    String MSG_CHATTING_ACCOUNT_NONE = "none";

    /** Stores the message in its session, marks it sent and updates the recent session (observers fire). */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Up to limit messages of the anchor's session before (QUERY_OLD) or after (QUERY_NEW) it, the anchor excluded. */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** Recent sessions, newest first, after the anchor (null: from the newest). */
    InvocationFuture<List<RecentContact>> queryRecentContacts(RecentContact anchor, QueryDirectionEnum direction, int limit);

    /** Removes the recent session (its messages stay) and tells the deletion observers. */
    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    /** Deletes the session's messages; the recent session is kept unless it is to be removed too. */
    void clearChattingHistory(String account, SessionTypeEnum sessionType, boolean ignore);

    /** Unread messages over all recent sessions. */
    int getTotalUnreadCount();

    /** The session whose chat screen is open: its incoming messages do not count as unread. */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    InvocationFuture<StickTopSessionInfo> addStickTopSession(String sessionId, SessionTypeEnum sessionType, String ext);

    InvocationFuture<Void> removeStickTopSession(String sessionId, SessionTypeEnum sessionType, String ext);

    boolean isStickTopSession(String sessionId, SessionTypeEnum sessionType);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
