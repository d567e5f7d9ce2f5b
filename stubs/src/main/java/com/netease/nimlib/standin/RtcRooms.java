// Stand-in for the NetEase QChat media SDK (com.netease.nimlib.sdk.qcmedia): who is in which voice channel, kept in
// the process. The QChatMediaKit stand-in (in the app tree, next to the SDK's own qcmedia classes) works on this.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RtcRooms {

    /** Told, on the main thread, when accounts other than the signed-in one join or leave a channel. */
    public interface Listener {
        void onJoin(long serverId, long channelId, List<String> accounts);

        void onLeave(long serverId, long channelId, List<String> accounts);

        void onMute(long serverId, long channelId, String account, boolean mute);
    }

    private static final Map<String, Set<String>> ROOMS = new HashMap<>();
    private static final Map<String, Set<String>> MUTED = new HashMap<>();
    private static final CopyOnWriteArrayList<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private RtcRooms() {
    }

    private static String key(long serverId, long channelId) {
        return serverId + ":" + channelId;
    }

    /** The signed-in IM account, or null. */
    public static String account() {
        return Services.IM.account();
    }

    public static void addListener(Listener listener) {
        LISTENERS.addIfAbsent(listener);
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    /** Adds the account to the channel; listeners hear of it unless it is the signed-in account. */
    public static void join(long serverId, long channelId, String account) {
        // Joining only records the account in a set held in this process. No audio or RTC
        // connection is made, unlike the media SDK.
        synchronized (ROOMS) {
            if (!ROOMS.computeIfAbsent(key(serverId, channelId), k -> new LinkedHashSet<>()).add(account)) {
                return;
            }
        }
        if (!account.equals(account())) {
            List<String> who = Collections.singletonList(account);
            for (Listener l : LISTENERS) {
                Calls.post(() -> l.onJoin(serverId, channelId, who));
            }
        }
    }

    public static void leave(long serverId, long channelId, String account) {
        synchronized (ROOMS) {
            Set<String> room = ROOMS.get(key(serverId, channelId));
            if (room == null || !room.remove(account)) {
                return;
            }
            Set<String> muted = MUTED.get(key(serverId, channelId));
            if (muted != null) {
                muted.remove(account);
            }
        }
        if (!account.equals(account())) {
            List<String> who = Collections.singletonList(account);
            for (Listener l : LISTENERS) {
                Calls.post(() -> l.onLeave(serverId, channelId, who));
            }
        }
    }

    public static void setMuted(long serverId, long channelId, String account, boolean mute) {
        // Only a flag is recorded. No audio stream is muted, unlike the media SDK.
        synchronized (ROOMS) {
            Set<String> muted = MUTED.computeIfAbsent(key(serverId, channelId), k -> new LinkedHashSet<>());
            if (mute ? !muted.add(account) : !muted.remove(account)) {
                return;
            }
        }
        for (Listener l : LISTENERS) {
            Calls.post(() -> l.onMute(serverId, channelId, account, mute));
        }
    }

    public static boolean isMuted(long serverId, long channelId, String account) {
        synchronized (ROOMS) {
            Set<String> muted = MUTED.get(key(serverId, channelId));
            return muted != null && muted.contains(account);
        }
    }

    /** The accounts in the channel, in the order they joined. */
    public static List<String> accounts(long serverId, long channelId) {
        synchronized (ROOMS) {
            Set<String> room = ROOMS.get(key(serverId, channelId));
            return room == null ? new ArrayList<>() : new ArrayList<>(room);
        }
    }

    /** The channel's accounts as server members (nick and avatar from the profiles held). */
    public static List<QChatServerMember> members(long serverId, long channelId) {
        List<QChatServerMember> members = new ArrayList<>();
        for (String a : accounts(serverId, channelId)) {
            members.add(new Member(serverId, a));
        }
        return members;
    }

    private static final class Member implements QChatServerMember {
        private final long serverId;
        private final String accid;

        Member(long serverId, String accid) {
            this.serverId = serverId;
            this.accid = accid;
        }

        @Override
        public long getServerId() {
            return serverId;
        }

        @Override
        public String getAccid() {
            return accid;
        }

        @Override
        public String getNick() {
            NimUserInfo info = Services.IM.getUserInfo(accid);
            return info == null ? null : info.getName();
        }

        @Override
        public String getAvatar() {
            NimUserInfo info = Services.IM.getUserInfo(accid);
            return info == null ? null : info.getAvatar();
        }

        @Override
        public String toString() {
            return "QChatServerMember{server=" + serverId + ", accid=" + accid + "}";
        }
    }
}
