package com.syvelix.client.decode;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the short beep that goes with a snapshot. The flag given at construction turns the beep
 * on; updatePrefs (called on resume) checks again that the ringer is not silenced.
 */
public class BeepManager {
	private static final int BEEP_VOLUME = 80;
	private static final int BEEP_MS = 150;

	private final Activity mActivity;
	private final boolean mPlayBeep;
	private boolean mShouldBeep;
	private ToneGenerator mToneGenerator;

	public BeepManager(Activity activity, boolean playBeep) {
		mActivity = activity;
		mPlayBeep = playBeep;
		updatePrefs();
	}

	public void updatePrefs() {
		AudioManager audio = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		mShouldBeep = mPlayBeep && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		if (mShouldBeep && mToneGenerator == null) {
			// The volume keys then set the level of the beep.
			mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			try {
				mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
			} catch (RuntimeException e) {
				// No tone generator on this device: stay silent.
				mShouldBeep = false;
			}
		}
	}

	public void playBeepSoundAndVibrate() {
		if (mShouldBeep && mToneGenerator != null) {
			mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
		}
	}
}
