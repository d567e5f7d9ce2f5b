// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): messages, recent sessions, pinned sessions and
// system notices, kept in the process per account like the IM cloud keeps them: a P2P message sent from one
// account is stored on both sides and counts as unread for its receiver.
package com.netease.nimlib.standin;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MsgCore implements MsgService, MsgServiceObserve, SystemMessageObserver, TeamService {

    /** Failure code of a send without a message or of a placeholder (empty) message. */
    static final int BAD_MESSAGE = 414;

    private final NimCore im;
    private final Map<String, Store> stores = new HashMap<>();
    private String chatting;
    private volatile MsgAttachmentParser parser;

    private final Calls.Observers<List<IMMessage>> receiveObservers = new Calls.Observers<>();
    private final Calls.Observers<IMMessage> statusObservers = new Calls.Observers<>();
    private final Calls.Observers<AttachmentProgress> progressObservers = new Calls.Observers<>();
    private final Calls.Observers<List<RecentContact>> recentObservers = new Calls.Observers<>();
    private final Calls.Observers<RecentContact> recentDeletedObservers = new Calls.Observers<>();
    private final Calls.Observers<SystemMessage> systemObservers = new Calls.Observers<>();

    MsgCore(NimCore im) {
        this.im = im;
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + ":" + sessionId;
    }

    /** What the cloud keeps for one account: its sessions' messages, its recent sessions, its pinned sessions. */
    private static final class Store {
        final Map<String, List<IMMessage>> sessions = new HashMap<>();
        final Map<String, Recent> recents = new HashMap<>();
        final Map<String, StickTopSessionInfo> stickTop = new LinkedHashMap<>();
    }

    private synchronized Store storeOf(String account) {
        return stores.computeIfAbsent(String.valueOf(account), a -> new Store());
    }

    /** The signed-in account's store. */
    private Store store() {
        return storeOf(im.account());
    }

    private static final Comparator<IMMessage> BY_TIME = (a, b) -> Long.compare(a.getTime(), b.getTime());

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (message == null || message.getUuid() == null) {
            return Calls.failure(BAD_MESSAGE);
        }
        if (im.account() == null) {
            message.setStatus(MsgStatusEnum.fail);
            statusObservers.fire(message);
            return Calls.failure(Calls.NOT_LOGGED_IN);
        }
        MsgAttachment attachment = message.getAttachment();
        // The SDK uploads the file over the network and reports progress as the bytes go; here the
        // upload is marked done at once, after a single progress event at full size.
        if (attachment instanceof FileAttachment) {
            FileAttachment file = (FileAttachment) attachment;
            message.setAttachStatus(AttachStatusEnum.transferring);
            progressObservers.fire(new AttachmentProgress(message.getUuid(), file.getSize(), file.getSize()));
            file.markUploaded();
            message.setAttachStatus(AttachStatusEnum.transferred);
        }
        Recent recent;
        // Unlike the SDK, which sends over the network and reports the outcome later, the message
        // is stored, copied into the receiver's store and marked success within this call, so a
        // send by a signed-in account with a uuid never fails.
        synchronized (this) {
            Store own = store();
            List<IMMessage> list = own.sessions.computeIfAbsent(key(message.getSessionId(), message.getSessionType()),
                    k -> new ArrayList<>());
            if (!containsUuid(list, message.getUuid())) {
                list.add(message);
                list.sort(BY_TIME);
                deliver(message);
            }
            message.setStatus(MsgStatusEnum.success);
            recent = touchRecent(own, message, false);
        }
        statusObservers.fire(message);
        recentObservers.fire(Collections.singletonList(recent));
        return Calls.success(null);
    }

    /** A P2P message to another account lands in that account's session with the sender, unread. */
    private void deliver(IMMessage sent) {
        if (sent.getSessionType() != SessionTypeEnum.P2P || TextUtils.equals(sent.getSessionId(), im.account())) {
            return;
        }
        IMMessage copy = ImMessage.delivered(sent, received(sent));
        Store peer = storeOf(sent.getSessionId());
        List<IMMessage> list = peer.sessions.computeIfAbsent(key(copy.getSessionId(), copy.getSessionType()),
                k -> new ArrayList<>());
        list.add(copy);
        list.sort(BY_TIME);
        touchRecent(peer, copy, true);
    }

    /** A custom attachment reaches the receiver as its JSON, read back by the registered parser, as the IM cloud sends it. */
    private MsgAttachment received(IMMessage sent) {
        MsgAttachment attachment = sent.getAttachment();
        if (sent.getMsgType() != MsgTypeEnum.custom || attachment == null) {
            return attachment;
        }
        MsgAttachment parsed = parseCustom(attachment.toJson(false));
        return parsed != null ? parsed : attachment;
    }

    /** A message from someone else arrives: stored, counted unread unless its chat is open, observers told. */
    void receive(IMMessage message) {
        Recent recent;
        synchronized (this) {
            Store own = store();
            List<IMMessage> list = own.sessions.computeIfAbsent(key(message.getSessionId(), message.getSessionType()),
                    k -> new ArrayList<>());
            list.add(message);
            list.sort(BY_TIME);
            boolean open = key(message.getSessionId(), message.getSessionType()).equals(chatting);
            recent = touchRecent(own, message, !open);
        }
        receiveObservers.fire(Collections.singletonList(message));
        recentObservers.fire(Collections.singletonList(recent));
    }

    MsgAttachment parseCustom(String json) {
        MsgAttachmentParser p = parser;
        return p == null ? null : p.parse(json);
    }

    private static boolean containsUuid(List<IMMessage> list, String uuid) {
        for (IMMessage m : list) {
            if (uuid.equals(m.getUuid())) {
                return true;
            }
        }
        return false;
    }

    private static Recent touchRecent(Store store, IMMessage last, boolean unread) {
        String k = key(last.getSessionId(), last.getSessionType());
        Recent old = store.recents.get(k);
        int count = (old == null ? 0 : old.unreadCount) + (unread ? 1 : 0);
        Recent recent = new Recent(last.getSessionId(), last.getSessionType(), last.getContent(), last.getMsgType(),
                last.getTime(), last.getAttachment(), count);
        store.recents.put(k, recent);
        return recent;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit,
                                                                boolean asc) {
        if (anchor == null) {
            return Calls.failure(BAD_MESSAGE);
        }
        List<IMMessage> picked = new ArrayList<>();
        synchronized (this) {
            List<IMMessage> list = store().sessions.get(key(anchor.getSessionId(), anchor.getSessionType()));
            if (list != null) {
                for (IMMessage m : list) {
                    if (anchor.getUuid() != null && anchor.getUuid().equals(m.getUuid())) {
                        continue;
                    }
                    boolean older = m.getTime() <= anchor.getTime();
                    if (direction == QueryDirectionEnum.QUERY_OLD ? older : !older) {
                        picked.add(m);
                    }
                }
            }
        }
        // list is oldest first: QUERY_OLD keeps the newest `limit` before the anchor, QUERY_NEW the oldest after it.
        if (limit > 0 && picked.size() > limit) {
            picked = direction == QueryDirectionEnum.QUERY_OLD
                    ? new ArrayList<>(picked.subList(picked.size() - limit, picked.size()))
                    : new ArrayList<>(picked.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(picked);
        }
        return Calls.success(picked);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts(RecentContact anchor, QueryDirectionEnum direction,
                                                                     int limit) {
        List<RecentContact> all;
        synchronized (this) {
            all = new ArrayList<>(store().recents.values());
        }
        all.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        int from = 0;
        if (anchor != null) {
            for (int i = 0; i < all.size(); i++) {
                RecentContact r = all.get(i);
                if (TextUtils.equals(r.getContactId(), anchor.getContactId()) && r.getSessionType() == anchor.getSessionType()) {
                    from = i + 1;
                    break;
                }
            }
            if (direction == QueryDirectionEnum.QUERY_NEW) {
                List<RecentContact> newer = new ArrayList<>(all.subList(0, Math.max(0, from - 1)));
                return Calls.success(limit > 0 && newer.size() > limit
                        ? new ArrayList<>(newer.subList(newer.size() - limit, newer.size())) : newer);
            }
        }
        int to = limit > 0 ? Math.min(all.size(), from + limit) : all.size();
        return Calls.success(new ArrayList<>(all.subList(Math.min(from, to), to)));
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        Recent removed;
        synchronized (this) {
            removed = store().recents.remove(key(account, sessionType));
        }
        if (removed != null) {
            recentDeletedObservers.fire(removed);
        }
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType, boolean ignore) {
        synchronized (this) {
            store().sessions.remove(key(account, sessionType));
        }
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (Recent r : store().recents.values()) {
            total += r.unreadCount;
        }
        return total;
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        Recent cleared = null;
        synchronized (this) {
            if (account == null || MSG_CHATTING_ACCOUNT_NONE.equals(account) || sessionType == SessionTypeEnum.None) {
                chatting = null;
                return;
            }
            chatting = key(account, sessionType);
            Recent r = store().recents.get(chatting);
            if (r != null && r.unreadCount > 0) {
                cleared = new Recent(r.contactId, r.sessionType, r.content, r.msgType, r.time, r.attachment, 0);
                store().recents.put(chatting, cleared);
            }
        }
        if (cleared != null) {
            recentObservers.fire(Collections.singletonList(cleared));
        }
    }

    @Override
    public synchronized InvocationFuture<StickTopSessionInfo> addStickTopSession(String sessionId, SessionTypeEnum sessionType,
                                                                                 String ext) {
        if (sessionId == null || sessionType == null) {
            return Calls.failure(BAD_MESSAGE);
        }
        StickTopSessionInfo info = store().stickTop.get(key(sessionId, sessionType));
        if (info == null) {
            info = new StickTopSessionInfo(sessionId, sessionType, ext, System.currentTimeMillis());
            store().stickTop.put(key(sessionId, sessionType), info);
        }
        return Calls.success(info);
    }

    @Override
    public synchronized InvocationFuture<Void> removeStickTopSession(String sessionId, SessionTypeEnum sessionType, String ext) {
        store().stickTop.remove(key(sessionId, sessionType));
        return Calls.success(null);
    }

    @Override
    public synchronized boolean isStickTopSession(String sessionId, SessionTypeEnum sessionType) {
        return sessionId != null && store().stickTop.containsKey(key(sessionId, sessionType));
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveObservers.register(observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        statusObservers.register(observer, register);
    }

    @Override
    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        progressObservers.register(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recentObservers.register(observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        recentDeletedObservers.register(observer, register);
    }

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        systemObservers.register(observer, register);
    }

    /** No call in this stand-in creates teams, so none is held. */
    @Override
    public Team queryTeamBlock(String teamId) {
        // The SDK returns the team from its local database when the signed-in account belongs to
        // it; this stub always returns null.
        return null;
    }

    /** No call in this stand-in creates teams, so no member is held. */
    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        // The SDK returns the member entry from its local database; this stub always returns null.
        return null;
    }

    /** An unchanging snapshot of one recent session; a new message or a read replaces it. */
    private static final class Recent implements RecentContact {
        final String contactId;
        final SessionTypeEnum sessionType;
        final String content;
        final MsgTypeEnum msgType;
        final long time;
        final MsgAttachment attachment;
        final int unreadCount;

        Recent(String contactId, SessionTypeEnum sessionType, String content, MsgTypeEnum msgType, long time,
               MsgAttachment attachment, int unreadCount) {
            this.contactId = contactId;
            this.sessionType = sessionType;
            this.content = content;
            this.msgType = msgType;
            this.time = time;
            this.attachment = attachment;
            this.unreadCount = unreadCount;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public String toString() {
            return "RecentContact{" + sessionType + ":" + contactId + ", unread=" + unreadCount + ", time=" + time + "}";
        }
    }
}
