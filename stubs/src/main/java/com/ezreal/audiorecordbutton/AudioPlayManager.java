// Stand-in for AudioRecordButton (com.ezreal.audiorecordbutton): plays one voice message at a time with MediaPlayer.
package com.ezreal.audiorecordbutton;

import android.content.Context;
import android.media.MediaPlayer;

public final class AudioPlayManager {

    public interface OnPlayAudioListener {
        void onPlay();

        void onComplete();

        void onError(String message);
    }

    private static MediaPlayer player;
    private static boolean paused;

    private AudioPlayManager() {
    }

    /** Stops whatever plays and plays the file; the listener hears start, end or failure. */
    public static synchronized void playAudio(Context context, String path, final OnPlayAudioListener listener) {
        release();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(path);
            mp.setOnCompletionListener(p -> {
                release();
                if (listener != null) {
                    listener.onComplete();
                }
            });
            mp.setOnErrorListener((p, what, extra) -> {
                release();
                if (listener != null) {
                    listener.onError("播放出错: " + what);
                }
                return true;
            });
            mp.prepare();
            mp.start();
            paused = false;
            if (listener != null) {
                listener.onPlay();
            }
        } catch (Exception e) {
            release();
            if (listener != null) {
                listener.onError(e.getMessage() == null ? "播放出错" : e.getMessage());
            }
        }
    }

    public static synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public static synchronized void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public static synchronized void release() {
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException ignored) {
                // already released
            }
            player = null;
        }
        paused = false;
    }

    public static synchronized boolean isPlaying() {
        return player != null && !paused;
    }
}
