// Stand-in for the NetEase QChat media SDK (com.netease.nimlib.sdk.qcmedia): the voice-channel kit. It is compiled with
// the app, next to the SDK's own qcmedia classes it uses (QCMCallback, QChatMediaType, ...), and keeps who is
// connected where in the stubs' RtcRooms. There is no audio device: connect, disconnect, mute and the member list
// follow the calls made; volume reports list the unmuted members, all silent.
package com.netease.nimlib.sdk.qcmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaAudioOuputDevice;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaEndReason;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaType;
import com.netease.nimlib.sdk.qcmedia.model.QChatMemberVolumeInfo;
import com.netease.nimlib.sdk.qcmedia.param.QChatMediaGetRTCChannelOnlineMembersParam;
import com.netease.nimlib.standin.RtcRooms;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the SDK's kit, nothing here reaches a server or an RTC engine: initialize ignores its
 * context and always reports success.
 */
public final class QChatMediaKit {

  /** RTC codes: 0 success; the others are failures of this stand-in. */
  public static final int CODE_SUCCESS = 0;
  public static final int CODE_NOT_INITIALIZED = 30001;
  public static final int CODE_NOT_LOGGED_IN = 30002;
  public static final int CODE_NOT_CONNECTED = 30003;
  public static final int CODE_BAD_PARAM = 30004;

  private static final QChatMediaKit INSTANCE = new QChatMediaKit();

  private final Handler main = new Handler(Looper.getMainLooper());
  private boolean initialized;
  private Channel channel;

  private QChatMediaKit() {
  }

  public static QChatMediaKit getInstance() {
    return INSTANCE;
  }

  public synchronized boolean isInitialized() {
    return initialized;
  }

  public void initialize(Context context, QCMCallback<Void> callback) {
    synchronized (this) {
      initialized = true;
    }
    deliver(callback, CODE_SUCCESS, null, null);
  }

  public synchronized boolean isConnected() {
    return channel != null;
  }

  /** Joins the signed-in account to the channel; connecting to another channel leaves the current one first. */
  public void connect(long serverId, long channelId, QChatMediaType type, QCMCallback<Void> callback) {
    String account = RtcRooms.account();
    Channel old;
    Channel fresh;
    synchronized (this) {
      if (!initialized) {
        deliver(callback, CODE_NOT_INITIALIZED, "not initialized", null);
        return;
      }
      if (account == null) {
        deliver(callback, CODE_NOT_LOGGED_IN, "not logged in", null);
        return;
      }
      old = channel;
      fresh = new Channel(serverId, channelId, account);
      channel = fresh;
    }
    if (old != null) {
      old.close(QChatMediaEndReason.LEAVE_BY_SELF);
    }
    RtcRooms.addListener(fresh);
    RtcRooms.join(serverId, channelId, account);
    deliver(callback, CODE_SUCCESS, null, null);
    // As in the room kit, one's own entry into the RTC channel follows the connect, reported to the channel's listeners.
    main.post(() -> fresh.onJoin(serverId, channelId, java.util.Collections.singletonList(account)));
  }

  public void disConnect(QCMCallback<Void> callback) {
    Channel old;
    synchronized (this) {
      old = channel;
      channel = null;
    }
    if (old == null) {
      deliver(callback, CODE_NOT_CONNECTED, "not connected", null);
      return;
    }
    old.close(QChatMediaEndReason.LEAVE_BY_SELF);
    deliver(callback, CODE_SUCCESS, null, null);
  }

  /** The connected channel's controls, or null when not connected. */
  public synchronized QChatRTCChannelController getRTCChannelRoomController() {
    return channel;
  }

  public void getRTCChannelOnlineMembers(QChatMediaGetRTCChannelOnlineMembersParam param,
      QCMCallback<List<? extends QChatServerMember>> callback) {
    if (param == null) {
      deliver(callback, CODE_BAD_PARAM, "no param", null);
      return;
    }
    deliver(callback, CODE_SUCCESS, null, RtcRooms.members(param.getServerId(), param.getChannelId()));
  }

  private <T> void deliver(QCMCallback<T> callback, int code, String message, T data) {
    if (callback != null) {
      main.post(() -> callback.onResult(QChatMediaErrorType.ERROR_RTC, code, message, data));
    }
  }

  /** One connection to a channel: its listeners, speaker state and volume reports. */
  private final class Channel implements QChatRTCChannelController, RtcRooms.Listener {
    private final long serverId;
    private final long channelId;
    private final String account;
    private final CopyOnWriteArrayList<QChatRTCChannelListener> listeners = new CopyOnWriteArrayList<>();
    private boolean speakerOn = true;
    private int volumeIntervalMs;
    private boolean open = true;
    private final Runnable volumeReport = new Runnable() {
      @Override
      public void run() {
        if (!open || volumeIntervalMs <= 0) {
          return;
        }
        List<QChatMemberVolumeInfo> volumes = new ArrayList<>();
        for (String a : RtcRooms.accounts(serverId, channelId)) {
          if (!RtcRooms.isMuted(serverId, channelId, a)) {
            volumes.add(new QChatMemberVolumeInfo(a, 0));
          }
        }
        for (QChatRTCChannelListener l : listeners) {
          l.onRtcAudioVolumeIndication(volumes, 0);
        }
        main.postDelayed(this, volumeIntervalMs);
      }
    };

    Channel(long serverId, long channelId, String account) {
      this.serverId = serverId;
      this.channelId = channelId;
      this.account = account;
    }

    private boolean mine(long s, long c) {
      return open && s == serverId && c == channelId;
    }

    void close(QChatMediaEndReason reason) {
      open = false;
      main.removeCallbacks(volumeReport);
      RtcRooms.removeListener(this);
      RtcRooms.leave(serverId, channelId, account);
      for (QChatRTCChannelListener l : listeners) {
        main.post(() -> l.onRTCChannelEnded(reason));
      }
    }

    @Override
    public void onJoin(long s, long c, List<String> accounts) {
      if (mine(s, c)) {
        for (QChatRTCChannelListener l : listeners) {
          l.onMemberJoinRTCChannel(accounts);
        }
      }
    }

    @Override
    public void onLeave(long s, long c, List<String> accounts) {
      if (mine(s, c)) {
        for (QChatRTCChannelListener l : listeners) {
          l.onMemberLeaveRTCChannel(accounts);
        }
      }
    }

    @Override
    public void onMute(long s, long c, String who, boolean mute) {
      if (mine(s, c)) {
        for (QChatRTCChannelListener l : listeners) {
          l.onMemberAudioMuteChanged(String.valueOf(channelId), mute, who);
        }
      }
    }

    @Override
    public void addRTCChannelListener(QChatRTCChannelListener listener) {
      if (listener != null) {
        listeners.addIfAbsent(listener);
      }
    }

    @Override
    public void removeRTCChannelListener(QChatRTCChannelListener listener) {
      listeners.remove(listener);
    }

    @Override
    public void enableAudioVolumeIndication(boolean enable, int intervalMs) {
      main.removeCallbacks(volumeReport);
      volumeIntervalMs = enable ? Math.max(100, intervalMs) : 0;
      if (enable && open) {
        main.postDelayed(volumeReport, volumeIntervalMs);
      }
    }

    @Override
    public void setSpeakerphoneOn(boolean on) {
      if (speakerOn != on) {
        speakerOn = on;
        QChatMediaAudioOuputDevice device = on ? QChatMediaAudioOuputDevice.SPEAKER_PHONE
            : QChatMediaAudioOuputDevice.EARPIECE;
        for (QChatRTCChannelListener l : listeners) {
          main.post(() -> l.onRtcAudioOutputDeviceChanged(device));
        }
      }
    }

    @Override
    public boolean isSpeakerphoneOn() {
      return speakerOn;
    }

    @Override
    public void muteAudio(String who, QCMCallback<Void> callback) {
      setMute(who, true, callback);
    }

    @Override
    public void unMuteAudio(String who, QCMCallback<Void> callback) {
      setMute(who, false, callback);
    }

    private void setMute(String who, boolean mute, QCMCallback<Void> callback) {
      if (!open) {
        deliver(callback, CODE_NOT_CONNECTED, "not connected", null);
        return;
      }
      String target = who == null ? account : who;
      RtcRooms.setMuted(serverId, channelId, target, mute);
      deliver(callback, CODE_SUCCESS, null, null);
    }
  }
}
