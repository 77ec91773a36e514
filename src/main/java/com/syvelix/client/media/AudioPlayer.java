/*
 * Plays 16-bit mono PCM through one streaming AudioTrack. The constructor calls init(0,0,0), so
 * the track is built at the 8000 Hz fallback rate. The isinit flag stops later init calls from
 * building a second track until destroy clears it. write starts playback when needed and pushes
 * each buffer to the track under the lock. stop and destroy clear the queue under the same lock.
 * After destroy the track is null, so write does nothing.
 */
package com.syvelix.client.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.LinkedList;

public class AudioPlayer {
    private static final String TAG = AudioPlayer.class.getSimpleName();
    private AudioTrack audioTrack = null;
    int i = 0;
    private boolean isinit = false;
	private boolean isLooping = true;
    private byte[] lock = new byte[0];
    private LinkedList<byte[]> audioDataList = new LinkedList<byte[]>();
    
    public AudioPlayer() {
		init(0,0,0);
        Log.v(TAG, "audio init");
    }

    public void init(int sampleRateInHz, int channelConfig,int audioFormat) {
        // Any zero or -1 argument replaces the sample rate with 8000, even a valid one; for
        // example, init(44100, 4, 0) still opens at 8000 Hz.
        if (sampleRateInHz == 0 || audioFormat == 0 || audioFormat == -1 || sampleRateInHz == -1 || channelConfig == -1) {
            Log.v(TAG, "AudioTrack param is error");
            // fall back to 8 kHz
            sampleRateInHz = 8000;
        }
        if (!isinit) {
            // Only the sample rate reaches the track; channel and encoding are fixed at mono and
            // 16-bit, and the track buffer is ten times the reported minimum.
            int bufferSize= AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO , AudioFormat.ENCODING_PCM_16BIT, bufferSize * 10, AudioTrack.MODE_STREAM);
            isinit = true;
        } else {
            Log.v(TAG, "audioTrack is inited");
        }
    }

    public boolean isAudioPlayerInit() {
        return isinit;
    }

    public void write(byte[] buffer ) {
        if (audioTrack != null ) {
			play();
			// Adding and then polling under one lock means the buffer written is the oldest queued
			// one; with write as the only producer, that is the buffer just passed in.
			synchronized (lock) {
				audioDataList.add(buffer);
				if (!audioDataList.isEmpty()) {
					byte[] dataFirst = audioDataList.poll();
					audioTrack.write(dataFirst, 0, dataFirst.length);
				}
			}
        }

    }

    /**
     * Reads audioTrack without a null check, so callers must have a live track; write checks for
     * one before calling.
     */
    public void play() {
        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.play();
        }
    }

    private void pause() {
        if (audioTrack != null)
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
                audioTrack.pause();
                audioTrack.flush();
            }
    }

    public void stop() {
        if (audioTrack != null)
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				synchronized (lock) {
					audioDataList.clear();
				}
                // Pausing and flushing before stop discards audio already handed to the track
                // instead of letting it drain.
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.stop();
			}
    }

    public void destroy() {
        if (audioTrack != null) {
            try {
				isLooping = false;
				synchronized (lock) {
					audioDataList.clear();
					lock.notify();
				}
                // Clearing isinit lets a later init build a fresh track; exceptions from stop are
                // swallowed so release still runs.
                isinit = false;
                audioTrack.stop();
            } catch (Exception e) {

            }
            audioTrack.release();
            audioTrack = null;
        }
    }
}
