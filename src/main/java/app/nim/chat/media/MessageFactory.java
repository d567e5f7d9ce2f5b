/*
 * Builds outgoing text, image, audio, video and location messages addressed to the session in a
 * ChatSessionInfo, and loads that session's history in pages. insertTimeTags adds empty messages
 * as time labels between messages that are far apart in time. Each create method reads the session
 * id and type when it is called, so later changes to the shared ChatSessionInfo affect later
 * messages.
 */
package app.nim.chat.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.io.File;
import java.util.List;

public class MessageFactory
{
	private static final String TAG = "b";
	/**
	 * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000. Gaps of at least this size get a time
	 * tag.
	 */
	private static final long TIME_GAP_MS = 10 * 60 * 1000;
	private static final int PAGE_SIZE = 20;
	private Context context;
	private ChatSessionInfo attachment;

	public MessageFactory(Context context, ChatSessionInfo attachment)
	{
		this.context = context;
		this.attachment = attachment;
	}

	public IMMessage createAudioMessage(String file, long length)
	{
		return MessageBuilder.createAudioMessage(attachment.getSessionId(), attachment.getSessionType(), new File(file),
				length);
	}

	public IMMessage createImageMessage(String path)
	{
		if (!TextUtils.isEmpty(path) && path.startsWith("file://"))
		{
			path = path.replace("file://", "");
		}
		return MessageBuilder.createImageMessage(attachment.getSessionId(), attachment.getSessionType(), new File(path));
	}

	public IMMessage createLocationMessage(BDLocation bdLocation, String address)
	{
		return MessageBuilder.createLocationMessage(attachment.getSessionId(), attachment.getSessionType(), bdLocation.getLatitude(), bdLocation.getLongitude(), address);
	}

	public IMMessage createTextMessage(String msg)
	{
		return MessageBuilder.createTextMessage(attachment.getSessionId(), attachment.getSessionType(), msg);
	}

	public IMMessage createEmptyMessage(IMMessage ref)
	{
		return MessageBuilder.createEmptyMessage(ref.getSessionId(), ref.getSessionType(), ref.getTime());
	}

	public IMMessage createVideoMessage(String path)
	{
		File videoFile = new File(path);
		// MediaPlayer.create returns null when the file cannot be opened; duration, width and
		// height are then sent as 0.
		MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(videoFile));
		int duration = mp == null ? 0 : mp.getDuration();
		int height = mp == null ? 0 : mp.getVideoHeight();
		int width = mp == null ? 0 : mp.getVideoWidth();
		if (mp != null) {
			mp.release();
		}
		return MessageBuilder.createVideoMessage(attachment.getSessionId(), attachment.getSessionType(), videoFile, duration, width,
				height, null);
	}

	// 在相隔超过十分钟的消息之间插入时间标签（空消息）
	public List<IMMessage> insertTimeTags(List<IMMessage> items, IMMessage anchor)
	{
		// The list must be non-empty and mutable. Its last element is compared with the anchor,
		// and a tag stamped with that element's time goes just before it.
		IMMessage first = items.get(items.size() - 1);
		if (anchor.getTime() - first.getTime() >= TIME_GAP_MS)
		{
			items.add(items.size() - 1, createEmptyMessage(first));
		}
		// Walking downward keeps indices below i valid after an insert. For example, times 0 and
		// 600000 at indices 0 and 1 give a tag at index 1, which moves the second message to index
		// 2.
		for (int i = items.size() - 2; i > 0; i--)
		{
			if (!TextUtils.isEmpty(items.get(i).getUuid()) && !TextUtils.isEmpty(items.get(i - 1).getUuid()))
			{
				if (items.get(i).getTime() - items.get(i - 1).getTime() >= TIME_GAP_MS)
				{
					items.add(i, createEmptyMessage(items.get(i)));
				}
			}
		}

		return items;
	}

	public void queryHistory( IMMessage anchor, MessageQueryCallback callback)
	{
		// Loads up to PAGE_SIZE messages older than the anchor; onQueried receives the same anchor
		// that was passed in.
		NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, PAGE_SIZE, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>()
		{
			@Override
			public void onResult(int code, List<IMMessage> result, Throwable exception)
			{
				if (exception != null)
				{
					callback.onError(exception.getMessage());
				} else if (code != 200)
				{
					callback.onError("code:" + code);
				} else
				{
					callback.onQueried(result, anchor);
				}
			}
		});
	}

	public interface MessageQueryCallback
	{
		void onQueried(List<IMMessage> items, IMMessage newAnchor);

		void onError(String description);
	}
}
