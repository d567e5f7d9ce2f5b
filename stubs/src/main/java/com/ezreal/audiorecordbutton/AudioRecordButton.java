// Stand-in for AudioRecordButton (com.ezreal.audiorecordbutton): hold to record a voice message with
// MediaRecorder, release to finish; recordings under one second are refused. Where the recorder wrote nothing (a
// host without a microphone), the clip is a silent AMR-NB file of the held length.
package com.ezreal.audiorecordbutton;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import java.io.File;
import java.util.UUID;

public class AudioRecordButton extends AppCompatButton {

    public interface OnRecordingListener {
        void recordFinish(String audioPath, long duration);

        void recordError(String message);
    }

    private static final long MIN_MS = 1000;

    private String audioDir;
    private OnRecordingListener listener;
    private MediaRecorder recorder;
    private String currentPath;
    private long startedAt;

    public AudioRecordButton(Context context) {
        super(context);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The directory recordings are written to. */
    public void init(String audioDir) {
        this.audioDir = audioDir;
    }

    public void setRecordingListener(OnRecordingListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
                stopRecording(false);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopRecording(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startRecording() {
        if (audioDir == null) {
            error("录音目录未设置");
            return;
        }
        File dir = new File(audioDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            error("无法创建录音目录");
            return;
        }
        currentPath = new File(dir, UUID.randomUUID() + ".amr").getAbsolutePath();
        try {
            MediaRecorder r = new MediaRecorder();
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            r.setOutputFile(currentPath);
            r.prepare();
            r.start();
            recorder = r;
            startedAt = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            recorder = null;
            error(e.getMessage() == null ? "录音失败" : e.getMessage());
        }
    }

    private void stopRecording(boolean cancel) {
        MediaRecorder r = recorder;
        if (r == null) {
            return;
        }
        recorder = null;
        long duration = SystemClock.elapsedRealtime() - startedAt;
        try {
            r.stop();
        } catch (RuntimeException ignored) {
            // nothing was recorded
        } finally {
            r.release();
        }
        if (cancel) {
            new File(currentPath).delete();
        } else if (duration < MIN_MS) {
            new File(currentPath).delete();
            error("录音时间太短");
        } else if (listener != null) {
            File file = new File(currentPath);
            if (file.length() == 0 && !writeSilence(file, duration)) {
                error("录音失败");
                return;
            }
            listener.recordFinish(currentPath, duration);
        }
    }

    /** AMR-NB: the "#!AMR\n" header, then one NO_DATA frame (0x7C) per 20 ms. */
    private static boolean writeSilence(File file, long durationMs) {
        // For example, 1500 ms gives 6 header bytes plus 75 frames, 81 bytes in all. A remainder
        // under 20 ms gets no frame.
        byte[] bytes = new byte[6 + (int) (durationMs / 20)];
        System.arraycopy("#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, bytes, 0, 6);
        java.util.Arrays.fill(bytes, 6, bytes.length, (byte) 0x7C);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private void error(String message) {
        if (listener != null) {
            listener.recordError(message);
        }
    }
}
