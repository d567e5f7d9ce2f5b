/*
 * Builds QChat send parameters for text, image and video messages and sends them through the SDK
 * message service, either as new messages or as replies to a source message. Every builder sets
 * the same delivery flags and then calls applyEnvironment, which tags the message as test or
 * production from StorageCompat. The send methods report their outcome through a SendCallback
 * passed with each call, while the reply methods return the SDK future instead. sendText is the
 * only path that checks QChatManager's shared status and may log in before sending; sendImage,
 * sendVideo and the reply methods send directly.
 */
package app.qchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import app.common.main.storage.StorageCompat;
import app.util.log.LogMessageUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.QChatServiceObserver;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatReplyMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;

import java.io.File;

public class QChatMessageSender {

    /**
     * Set lazily by getInstance. Since the constructor is private, getInstance is the only way to
     * obtain an instance from outside.
     */
    private static QChatMessageSender instance = null;

    private QChatMessageSender() {

    }

    /**
     * Forwards to the private sendTextMessage on the given sender. sendText's login callback
     * passes QChatMessageSender.this as that sender.
     */
    public static void sendTextFrom(QChatMessageSender sender, long serverId, long channelId, String text, SendCallback callback) {
        sender.sendTextMessage(serverId, channelId, text, callback);
    }

    public static QChatMessageSender getInstance() {
        if (instance == null) {
            synchronized (QChatMessageSender.class) {
                if (instance == null) {
                    instance = new QChatMessageSender();
                }
            }
        }
        return instance;
    }

    /**
     * The attachment records the file's local path rather than its bytes. Its size comes from
     * File.length, which is 0 for a missing file, and the file name becomes its display name.
     */
    private QChatSendMessageParam buildImageMessage(long serverId, long channelId, File file) {
        QChatSendMessageParam qChatSendMessageParam = new QChatSendMessageParam(serverId, channelId, MsgTypeEnum.image);
        //以下为非必需参数
        qChatSendMessageParam.setMentionedAll(false);
        //是否存离线历史消息
        qChatSendMessageParam.setHistoryEnable(true);
        //是否推送消息
        qChatSendMessageParam.setPushEnable(true);
        //是否计入未读
        qChatSendMessageParam.setNeedBadge(true);
        //是否需要昵称
        qChatSendMessageParam.setNeedPushNick(true);
        ImageAttachment attachment = new ImageAttachment();
        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        // decodeFile returns null when the file is missing or not a decodable image, and then
        // width and height are left unset.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            attachment.setWidth(bitmap.getWidth());
            attachment.setHeight(bitmap.getHeight());
        }
        attachment.setDisplayName(file.getName());
        // applyEnvironment returns the object it was given, so this reassignment keeps the same
        // parameter.
        qChatSendMessageParam = applyEnvironment(qChatSendMessageParam);
        qChatSendMessageParam.setAttachment(attachment);
        return qChatSendMessageParam;
    }

    /**
     * MediaPlayer.create returns null when the file cannot be opened as media. That case and a
     * thrown exception both leave mediaPlayer null, and duration, width and height then fall back
     * to 0.
     */
    private QChatSendMessageParam buildVideoMessage(Context context, long serverId, long channelId, File file) {
        QChatSendMessageParam qChatSendMessageParam = new QChatSendMessageParam(serverId, channelId, MsgTypeEnum.video);
        //以下为非必需参数
        qChatSendMessageParam.setMentionedAll(false);
        //是否存离线历史消息
        qChatSendMessageParam.setHistoryEnable(true);
        //是否推送消息
        qChatSendMessageParam.setPushEnable(true);
        //是否计入未读
        qChatSendMessageParam.setNeedBadge(true);
        //是否需要昵称
        qChatSendMessageParam.setNeedPushNick(true);


        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = MediaPlayer.create(context, Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getDuration is in milliseconds, widened to long. For example, a 12.5 s clip gives 12500.
        // The player is released after being read.
        long duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
        int height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
        int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        VideoAttachment attachment = new VideoAttachment();
        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        attachment.setDuration(duration);
        attachment.setWidth(width);
        attachment.setHeight(height);
        attachment.setDisplayName(file.getName());
        qChatSendMessageParam = applyEnvironment(qChatSendMessageParam);
        qChatSendMessageParam.setAttachment(attachment);
        return qChatSendMessageParam;
    }

    private void registerStatusObserver() {
        NIMClient.getService(QChatServiceObserver.class).observeMessageStatusChange(new Observer<QChatMessage>() {
            @Override
            public void onEvent(QChatMessage qChatMessage) {

            }
        }, true);
    }

    /**
     * Does not check login status. sendText calls it directly when status is LOGINED, and
     * otherwise through sendTextFrom once a login completes.
     */
    private void sendTextMessage(long serverId, long channelId, String text, SendCallback callback) {
        NIMClient.getService(QChatMessageService.class).sendMessage(buildTextMessage(serverId, channelId, text)).setCallback(new RequestCallback<QChatSendMessageResult>() {
            @Override
            public void onSuccess(QChatSendMessageResult qChatSendMessageResult) {
                QChatMessage message = qChatSendMessageResult.getSentMessage();
                // The callback is used without a null check, so a null SendCallback throws inside
                // the SDK callback thread.
                callback.onSent(message);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onFailed(QChatManager.EXCEPTION_CODE);
            }
        });
    }

    /**
     * The env value is read from StorageCompat.isTestEnv when the parameter is built. A parameter
     * built before that setting changes keeps the value it was given.
     */
    private QChatSendMessageParam applyEnvironment(QChatSendMessageParam qChatSendMessageParam) {
        if (StorageCompat.isTestEnv()) {
            qChatSendMessageParam.setEnv("test");
        } else {
            qChatSendMessageParam.setEnv("production");
        }
        return qChatSendMessageParam;
    }

    /**
     * Public, so callers can build a parameter and send it themselves. The text goes into the
     * message body, and no attachment is set, unlike the image and video builders.
     */
    public QChatSendMessageParam buildTextMessage(long serverId, long channelId, String text) {
        QChatSendMessageParam qChatSendMessageParam = new QChatSendMessageParam(serverId, channelId, MsgTypeEnum.text);
        qChatSendMessageParam.setBody(text);
        //以下为非必需参数
        qChatSendMessageParam.setMentionedAll(false);
        //是否存离线历史消息
        qChatSendMessageParam.setHistoryEnable(true);
        //是否推送消息
        qChatSendMessageParam.setPushEnable(true);
        //是否计入未读
        qChatSendMessageParam.setNeedBadge(true);
        //是否需要昵称
        qChatSendMessageParam.setNeedPushNick(true);
        qChatSendMessageParam = applyEnvironment(qChatSendMessageParam);

        return qChatSendMessageParam;
    }

    /**
     * 观测消息附件上传进度
     */
    public void observeProgress() {
        // Each progress event logs transferred and total counts joined by ==, for example
        // 512==2048 when a quarter is done. Events are not matched to any particular send here.
        NIMClient.getService(QChatServiceObserver.class).observeAttachmentProgress(new Observer<AttachmentProgress>() {
            @Override
            public void onEvent(AttachmentProgress attachmentProgress) {
                attachmentProgress.getUuid();
                Log.i("xxcc", attachmentProgress.getTransferred() + "==" + attachmentProgress.getTotal());
            }
        }, true);
    }

    /**
     * buildImageMessage decodes the image synchronously on the calling thread before the request
     * goes out. On success the sent message is logged before it is handed to the callback.
     */
    public void sendImage(long serverId, long channelId, File file, SendCallback callback) {
        QChatSendMessageParam qChatSendMessageParam = buildImageMessage(serverId, channelId, file);
        NIMClient.getService(QChatMessageService.class).sendMessage(qChatSendMessageParam).setCallback(new RequestCallback<QChatSendMessageResult>() {
            @Override
            public void onSuccess(QChatSendMessageResult qChatSendMessageResult) {
                QChatMessage message = qChatSendMessageResult.getSentMessage();
                Log.i("QChat", LogMessageUtils.newBuilderString("success:").append(message.toString()).toString());
                callback.onSent(message);
            }

            @Override
            public void onFailed(int code) {
                Log.i("QChat", "onFailed:" + code);
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onFailed(QChatManager.EXCEPTION_CODE);
            }
        });
    }

    /**
     * Unlike sendImage, replies return the future so the caller attaches its own callback. Bitmap
     * decode failures leave width and height unset.
     */
    public InvocationFuture<QChatSendMessageResult> replyWithImage(QChatMessage srcMsg, long serverId, long channelId, File file) {
        QChatSendMessageParam param = buildImageMessage(serverId, channelId, file);
        QChatReplyMessageParam replyParam = new QChatReplyMessageParam(param, srcMsg);
        return NIMClient.getService(QChatMessageService.class).replyMessage(replyParam);
    }

    // logs in first when the QChat status is not LOGINED
    public void sendText(long serverId, long channelId, String text, SendCallback callback) {
        StatusCode status = QChatManager.getInstance().status;
        // Logs the status value, or null when no status event has arrived yet.
        Log.i("xcc", (status == null ? null : status.getValue()) + "===");
        // Any status other than LOGINED, including null, forces a login first. If that login fails
        // with anything but 408, the text is not sent and the callback's onFailed gets the code.
        if (QChatManager.getInstance().status != StatusCode.LOGINED) {
            QChatManager.getInstance().loginWithCallback(new QChatManager.LoginCallback() {
                @Override
                public void onComplete() {
                    // Sends without checking status again, because the login has just completed.
                    sendTextFrom(QChatMessageSender.this, serverId, channelId, text, callback);
                }

                @Override
                public void onFailed(int code) {
                    // The login's failure code goes to the same onFailed that send failures use.
                    callback.onFailed(code);
                }
            });
        } else {
            sendTextMessage(serverId, channelId, text, callback);
        }
    }

    /**
     * Builds the same parameter as buildTextMessage and pairs it with the source message. No login
     * check is made. The caller learns the result only by attaching a callback to the returned
     * future.
     */
    public InvocationFuture<QChatSendMessageResult> replyWithText(QChatMessage srcMsg,
                                                                  long serverId,
                                                                  long channelId,
                                                                  String text) {
        QChatSendMessageParam param = buildTextMessage(serverId, channelId, text);
        QChatReplyMessageParam replyParam = new QChatReplyMessageParam(param, srcMsg);
        return NIMClient.getService(QChatMessageService.class).replyMessage(replyParam);
    }

    /**
     * The video is probed with MediaPlayer on the calling thread before sending. A file that
     * cannot be read as media is still sent, with zero duration, width and height.
     */
    public void sendVideo(Context context, long serverId, long channelId, File file, SendCallback callback) {
        QChatSendMessageParam qChatSendMessageParam = buildVideoMessage(context, serverId, channelId, file);
        NIMClient.getService(QChatMessageService.class).sendMessage(qChatSendMessageParam).setCallback(new RequestCallback<QChatSendMessageResult>() {
            @Override
            public void onSuccess(QChatSendMessageResult qChatSendMessageResult) {
                QChatMessage message = qChatSendMessageResult.getSentMessage();
                callback.onSent(message);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onFailed(QChatManager.EXCEPTION_CODE);
            }
        });
    }

    public InvocationFuture<QChatSendMessageResult> replyWithVideo(QChatMessage srcMsg,
                                                                   Context context,
                                                                   long serverId,
                                                                   long channelId,
                                                                   File file) {
        // Probes the video the same way as sendVideo, so an unreadable file still produces a reply
        // with zero duration, width and height.
        QChatSendMessageParam param = buildVideoMessage(context, serverId, channelId, file);
        QChatReplyMessageParam replyParam = new QChatReplyMessageParam(param, srcMsg);
        return NIMClient.getService(QChatMessageService.class).replyMessage(replyParam);
    }

    public SendCallback getCallback() {
        return callback;
    }

    public void setCallback(SendCallback callback) {
        this.callback = callback;
    }

    private SendCallback callback;

    /**
     * Exactly one of these is called per send: on success, or with a failure code
     * (QChatManager.EXCEPTION_CODE when the SDK reports an exception).
     */
    public interface SendCallback {
        void onSent(QChatMessage message);

        void onFailed(int code);
    }

}
