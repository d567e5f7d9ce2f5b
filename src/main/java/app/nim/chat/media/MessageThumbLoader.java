/*
 * Supplies chat bubble helpers: cached thumbnails for image and video attachments, duration
 * labels, a check for messages still sending, and audio bubble sizing. Image and video calls share
 * one LRU cache keyed by file path. A cache miss decodes the file from disk and stores the bitmap
 * only when decoding succeeds.
 */
package app.nim.chat.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.util.ImageLoader;

public class MessageThumbLoader
{
	private Context context;
	private LruCache<String, Bitmap> thumbCache;

	public MessageThumbLoader(Context context)
	{
		this.context = context;
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The cache budget is an eighth of the heap limit in bytes, so a 256 MB limit gives 32 MB.
		// sizeOf counts row bytes × height, so both sides are measured in bytes.
		int cacheSize = maxMemory / 8;

		thumbCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@Override
			public int sizeOf(String key, Bitmap value)
			{
				int bytes = value.getRowBytes();
				int count = value.getHeight();
				return bytes * count;
			}
		};
	}

	public String formatAudioDuration(long durationMs)
	{
		// Seconds with a fraction, followed by the mark; 3500 ms gives 3.5.
		return String.valueOf(durationMs / 1000D) + "‘";
	}

	public Bitmap getImageThumb(ImageAttachment attachment)
	{
		// A thumbnail path is preferred over the original file path, and the cache key is
		// whichever path was used. Null is returned when both paths are empty or the decode fails.
		if (!TextUtils.isEmpty(attachment.getThumbPath()))
		{
			Bitmap bitmap = thumbCache.get(attachment.getThumbPath());
			if (bitmap == null)
			{
				bitmap = ImageLoader.decodeSampledFile(attachment.getThumbPath(), 400, 180);
				// LruCache.put throws on a null value, so a failed decode is not cached.
				if (bitmap != null)
					thumbCache.put(attachment.getThumbPath(), bitmap);
			}
			return bitmap;
		} else if (!TextUtils.isEmpty(attachment.getPath()))
		{
			Bitmap bitmap = thumbCache.get(attachment.getPath());
			if (bitmap == null)
			{
				bitmap = ImageLoader.decodeSampledFile(attachment.getPath(), 400, 180);
				if (bitmap != null)
					thumbCache.put(attachment.getPath(), bitmap);
			}

			return bitmap;
		}
		return null;
	}

	public Bitmap getVideoThumb(VideoAttachment attachment)
	{
		if (!TextUtils.isEmpty(attachment.getThumbPath()))
		{
			Bitmap bitmap = thumbCache.get(attachment.getThumbPath());
			if (bitmap == null)
			{
				bitmap = ImageLoader.decodeSampledFile(attachment.getThumbPath(), 400, 180);
				if (bitmap != null)
					thumbCache.put(attachment.getThumbPath(), bitmap);
			}

			return bitmap;
		}else if (!TextUtils.isEmpty(attachment.getPath()))
		{
			Bitmap bitmap = thumbCache.get(attachment.getPath());
			if (bitmap == null)
			{
				// Without a thumbnail file, a frame is grabbed from the local video and cached at
				// its full decoded size.
				MediaMetadataRetriever retriever = new MediaMetadataRetriever(); //创建一个MediaMetadataRetriever对象
				retriever.setDataSource(attachment.getPath()); //设置要取得缩略图的视频对应的文件路径
				bitmap = retriever.getFrameAtTime();
				if (bitmap != null)
					thumbCache.put(attachment.getPath(), bitmap);
			}

			return bitmap;
		}
		return null;
	}

	public String formatVideoDuration(long durationMs)
	{
		// Whole seconds, truncated: 7000 ms gives 0:07 and 45000 ms gives 0:45.
		int duration = (int) (durationMs / 1000);

		if (duration < 10)
		{
			return "0:0" + String.valueOf(duration);
		} else
		{
			return "0:" + String.valueOf(duration);
		}
	}

	public boolean isSending(IMMessage item)
	{
		// && binds tighter than ||, so this is true while the message itself is sending, or while
		// its attachment is still transferring.
		return item.getStatus() == MsgStatusEnum.sending || item.getAttachment() != null && item.getAttachStatus() ==
				AttachStatusEnum.transferring;
	}

	public void setAudioBubbleWidth(RelativeLayout layout, long duraMs)
	{
		int min = 60, max = 240;
		float pxRatio = 4f;
		float multiple = pxRatio * (duraMs / 1000F);
		// Width is 4 dp per second, clamped to 60..240 dp: 10 s gives 60, 30 s gives 120 and 90 s
		// gives 240.
		float dips = Math.max(min, Math.min(max, multiple));

		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources()
				.getDisplayMetrics());
		// The layout must already have LayoutParams, since only their width is overwritten.
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.width = pixel;
		layout.setLayoutParams(params);
	}
}
