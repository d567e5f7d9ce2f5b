// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): sign-in, status, server join, channel
// messages with their reply threads, read marks and unread counts, kept in the process.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.QChatService;
import com.netease.nimlib.sdk.qchat.QChatServiceObserver;
import com.netease.nimlib.sdk.qchat.event.QChatStatusChangeEvent;
import com.netease.nimlib.sdk.qchat.event.QChatUnreadInfoChangedEvent;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQueryOption;
import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;
import com.netease.nimlib.sdk.qchat.param.QChatApplyServerJoinParam;
import com.netease.nimlib.sdk.qchat.param.QChatDownloadAttachmentParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageThreadInfosParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetThreadMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatReplyMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.sdk.qchat.result.QChatApplyServerJoinResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageThreadInfosResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetThreadMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatLoginResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class QChatCore implements QChatService, QChatServiceObserver, QChatServerService, QChatMessageService {

    /** Failure code of a call with a missing or unusable parameter. */
    static final int BAD_PARAM = 414;
    private static final int DEFAULT_LIMIT = 100;

    private final NimCore im;
    private volatile StatusCode status = StatusCode.UNLOGIN;
    private final Calls.Observers<QChatStatusChangeEvent> statusObservers = new Calls.Observers<>();
    private final Calls.Observers<QChatUnreadInfoChangedEvent> unreadObservers = new Calls.Observers<>();
    private final Calls.Observers<List<QChatMessage>> receiveObservers = new Calls.Observers<>();
    private final Calls.Observers<QChatMessage> messageStatusObservers = new Calls.Observers<>();
    private final Calls.Observers<AttachmentProgress> progressObservers = new Calls.Observers<>();

    /** Messages per "server:channel", oldest first, and which servers each account joined. */
    private final Map<String, List<QChatMessage>> channels = new HashMap<>();
    private final Map<String, Long> readUpTo = new HashMap<>();
    private final Map<Long, Set<String>> serverMembers = new HashMap<>();

    QChatCore(NimCore im) {
        this.im = im;
    }

    private static String key(long serverId, long channelId) {
        return serverId + ":" + channelId;
    }

    /**
     * No server connection is made. Once the IM account is signed in, the status is set to LOGINED
     * and observers hear of it at once.
     */
    @Override
    public InvocationFuture<QChatLoginResult> login(QChatLoginParam param) {
        if (im.account() == null) {
            return Calls.failure(Calls.NOT_LOGGED_IN);
        }
        status = StatusCode.LOGINED;
        statusObservers.fire(new QChatStatusChangeEvent(StatusCode.LOGINED));
        return Calls.success(new QChatLoginResult());
    }

    @Override
    public void observeStatusChange(Observer<QChatStatusChangeEvent> observer, boolean register) {
        statusObservers.register(observer, register);
    }

    @Override
    public void observeUnreadInfoChanged(Observer<QChatUnreadInfoChangedEvent> observer, boolean register) {
        unreadObservers.register(observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<QChatMessage>> observer, boolean register) {
        receiveObservers.register(observer, register);
    }

    @Override
    public void observeMessageStatusChange(Observer<QChatMessage> observer, boolean register) {
        messageStatusObservers.register(observer, register);
    }

    @Override
    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        progressObservers.register(observer, register);
    }

    @Override
    public InvocationFuture<QChatApplyServerJoinResult> applyServerJoin(QChatApplyServerJoinParam param) {
        String account = im.account();
        if (account == null) {
            return Calls.failure(Calls.NOT_LOGGED_IN);
        }
        synchronized (this) {
            serverMembers.computeIfAbsent(param.getServerId(), s -> new HashSet<>()).add(account);
        }
        return Calls.success(new QChatApplyServerJoinResult(param.getServerId(), account));
    }

    @Override
    public InvocationFuture<QChatSendMessageResult> sendMessage(QChatSendMessageParam param) {
        return send(param, null);
    }

    @Override
    public InvocationFuture<QChatSendMessageResult> replyMessage(QChatReplyMessageParam param) {
        if (param == null || param.getReplyMessage() == null) {
            return Calls.failure(BAD_PARAM);
        }
        return send(param.getSendParam(), param.getReplyMessage().getThreadUuid());
    }

    private InvocationFuture<QChatSendMessageResult> send(QChatSendMessageParam param, String threadUuid) {
        if (param == null) {
            return Calls.failure(BAD_PARAM);
        }
        String account = im.account();
        if (account == null) {
            return Calls.failure(Calls.NOT_LOGGED_IN);
        }
        // No upload takes place. A file attachment is only marked uploaded, and a single progress
        // event below reports the full size as done, whereas the SDK uploads the file and reports
        // progress while it runs.
        MsgAttachment attachment = param.getAttachment();
        if (attachment instanceof FileAttachment) {
            FileAttachment file = (FileAttachment) attachment;
            file.markUploaded();
        }
        QcMessage message = new QcMessage(param.getServerId(), param.getChannelId(), account, param.getType(),
                param.getBody(), attachment, threadUuid);
        if (attachment instanceof FileAttachment) {
            long size = ((FileAttachment) attachment).getSize();
            progressObservers.fire(new AttachmentProgress(message.getUuid(), size, size));
        }
        // The message goes to no server or other member. It is only kept here when history is
        // enabled and reported to the status observers.
        if (param.isHistoryEnable()) {
            store(message);
        }
        messageStatusObservers.fire(message);
        return Calls.success(new QChatSendMessageResult(message));
    }

    private synchronized void store(QChatMessage message) {
        channels.computeIfAbsent(key(message.getQChatServerId(), message.getQChatChannelId()), k -> new ArrayList<>())
                .add(message);
    }

    /** A message from another account arrives in a channel: stored, unread count changes, observers told. */
    QChatMessage receive(long serverId, long channelId, String fromAccount, MsgTypeEnum type, String text,
                         MsgAttachment attachment, String threadUuid) {
        QcMessage message = new QcMessage(serverId, channelId, fromAccount, type, text, attachment, threadUuid);
        store(message);
        receiveObservers.fire(Collections.singletonList(message));
        unreadObservers.fire(new QChatUnreadInfoChangedEvent(serverId, channelId, unreadCount(serverId, channelId)));
        return message;
    }

    private synchronized int unreadCount(long serverId, long channelId) {
        List<QChatMessage> list = channels.get(key(serverId, channelId));
        Long read = readUpTo.get(key(serverId, channelId));
        int count = 0;
        if (list != null) {
            for (QChatMessage m : list) {
                if ((read == null || m.getTime() > read) && !m.getFromAccount().equals(im.account())) {
                    count++;
                }
            }
        }
        return count;
    }

    private static List<QChatMessage> page(List<QChatMessage> source, Long fromTime, Long toTime, Integer limit, Boolean reverse) {
        List<QChatMessage> picked = new ArrayList<>();
        for (QChatMessage m : source) {
            if ((fromTime == null || m.getTime() >= fromTime) && (toTime == null || toTime <= 0 || m.getTime() <= toTime)) {
                picked.add(m);
            }
        }
        int max = limit == null || limit <= 0 ? DEFAULT_LIMIT : limit;
        if (Boolean.TRUE.equals(reverse)) {
            // oldest first, starting at fromTime
            return new ArrayList<>(picked.subList(0, Math.min(max, picked.size())));
        }
        Collections.reverse(picked);
        return new ArrayList<>(picked.subList(0, Math.min(max, picked.size())));
    }

    /** Root messages and replies alike, as the real history lists them. */
    @Override
    public InvocationFuture<QChatGetMessageHistoryResult> getMessageHistory(QChatGetMessageHistoryParam param) {
        List<QChatMessage> all;
        synchronized (this) {
            List<QChatMessage> list = channels.get(key(param.getServerId(), param.getChannelId()));
            all = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        return Calls.success(new QChatGetMessageHistoryResult(
                page(all, param.getFromTime(), param.getToTime(), param.getLimit(), param.isReverse())));
    }

    @Override
    public InvocationFuture<QChatGetMessageThreadInfosResult> getMessageThreadInfos(QChatGetMessageThreadInfosParam param) {
        Map<String, QChatMessageThreadInfo> infos = new HashMap<>();
        if (param.getMsgList() != null) {
            synchronized (this) {
                List<QChatMessage> list = channels.get(key(param.getServerId(), param.getChannelId()));
                for (QChatMessage root : param.getMsgList()) {
                    int total = 0;
                    long last = 0;
                    if (list != null) {
                        for (QChatMessage m : list) {
                            if (!m.isRootThread() && root.getUuid().equals(m.getThreadUuid())) {
                                total++;
                                last = Math.max(last, m.getTime());
                            }
                        }
                    }
                    if (total > 0) {
                        infos.put(root.getUuid(), new QChatMessageThreadInfo(total, last));
                    }
                }
            }
        }
        return Calls.success(new QChatGetMessageThreadInfosResult(infos));
    }

    @Override
    public InvocationFuture<QChatGetThreadMessagesResult> getThreadMessages(QChatGetThreadMessagesParam param) {
        QChatMessage root = param == null ? null : param.getMessage();
        if (root == null) {
            return Calls.failure(BAD_PARAM);
        }
        List<QChatMessage> replies = new ArrayList<>();
        synchronized (this) {
            List<QChatMessage> list = channels.get(key(root.getQChatServerId(), root.getQChatChannelId()));
            if (list != null) {
                for (QChatMessage m : list) {
                    if (!m.isRootThread() && root.getThreadUuid().equals(m.getThreadUuid())) {
                        replies.add(m);
                    }
                }
            }
        }
        long last = replies.isEmpty() ? 0 : replies.get(replies.size() - 1).getTime();
        QChatMessageQueryOption option = param.getMessageQueryOption();
        List<QChatMessage> paged = option == null ? page(replies, null, null, null, null)
                : page(replies, option.getFromTime(), option.getToTime(), option.getLimit(), option.isReverse());
        return Calls.success(new QChatGetThreadMessagesResult(root, new QChatMessageThreadInfo(replies.size(), last), paged));
    }

    /**
     * Nothing is downloaded. Any message with a file attachment succeeds at once, unlike the SDK,
     * which fetches the file.
     */
    @Override
    public InvocationFuture<Void> downloadAttachment(QChatDownloadAttachmentParam param) {
        if (param == null || param.getMessage() == null || !(param.getMessage().getAttachment() instanceof FileAttachment)) {
            return Calls.failure(BAD_PARAM);
        }
        return Calls.success(null);
    }

    /** Everything up to the timestamp (0: up to now) counts as read; the unread observers are told. */
    @Override
    public InvocationFuture<Void> markMessageRead(QChatMarkMessageReadParam param) {
        long upTo = param.getAckTimestamp() <= 0 ? System.currentTimeMillis() : param.getAckTimestamp();
        synchronized (this) {
            String k = key(param.getServerId(), param.getChannelId());
            Long old = readUpTo.get(k);
            readUpTo.put(k, old == null ? upTo : Math.max(old, upTo));
        }
        unreadObservers.fire(new QChatUnreadInfoChangedEvent(param.getServerId(), param.getChannelId(),
                unreadCount(param.getServerId(), param.getChannelId())));
        return Calls.success(null);
    }
}
