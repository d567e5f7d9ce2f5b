/*
 * Animates a voice message icon. A Timer thread posts frame numbers 0, 1 and 2 in turn every 500
 * ms to a FrameHandler, which sets the drawable on the thread that called start. stop cancels the
 * timer and sends 3, which restores the idle drawable.
 */
package app.nim.chat.media;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.alneto.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class SoundAnimator
{
	private Timer timer = null;
	private TimerTask timerTask = null;
	private int frame = 0;
	private FrameHandler handler = null;

	public void start(ImageView imageView, boolean left)
	{
		// Stopping first resets the previous icon and keeps two timers from animating at once.
		stop();
		// A Handler built with no Looper argument binds to the calling thread's Looper, so start
		// must be called on a thread that has one, such as the UI thread.
		handler = new FrameHandler(imageView, left);
		timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				handler.obtainMessage(frame).sendToTarget();
				// start does not reset frame, so a restarted animation continues from the next
				// frame in the cycle.
				frame = (frame + 1) % 3;
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 500);
	}

	public void stop()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
		if (handler != null)
		{
			handler.obtainMessage(3).sendToTarget();
		}
	}

	public static class FrameHandler extends Handler
	{
		private final ImageView imageView;
		private final boolean left;
		private int[] leftFrames = new int[]{R.drawable.sound_left_1, R.drawable.sound_left_2, R.drawable.sound_left_3};
		private int[] rightFrames = new int[]{R.drawable.sound_right_1, R.drawable.sound_right_2, R.drawable.sound_right_3};

		public FrameHandler(ImageView imageView, boolean left)
		{
			this.imageView = imageView;
			this.left = left;
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Any what value outside 0..2 selects the idle drawable for the chosen side.
			switch (msg.what)
			{
				case 0:
					imageView.setImageResource(left ? leftFrames[0] : rightFrames[0]);
					break;
				case 1:
					imageView.setImageResource(left ? leftFrames[1] : rightFrames[1]);
					break;
				case 2:
					imageView.setImageResource(left ? leftFrames[2] : rightFrames[2]);
					break;
				default:
					imageView.setImageResource(left ? R.drawable.sound_left_0 : R.drawable.sound_right_0);
					removeCallbacks(null);
					break;
			}
		}
	}
}
