/*
 * Runs two-way talk with a device. doDualtalk toggles between start and stop on the isDuakTalking
 * flag, so init must supply the SCDevice, Handler and Context first. A successful start posts
 * message 163 with arg1 1 and switches audio to communication mode. It then opens the microphone
 * at 8000 Hz mono 16-bit and starts a thread that pushes each read to the device while the flag is
 * set. A failed start (-1) posts 165 instead. Stopping clears the flag and posts 163 with arg1 0.
 * It then mutes and stops talk on the device and joins the thread before releasing the recorder.
 */
package com.syvelix.client.mediamanager;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.syvelix.client.network.SCDevice;

public class DualTalkManager {
	private static final String TAG = DualTalkManager.class.getSimpleName();
	private SCDevice mScDevice;
	public static DualTalkManager mLiveDualTalkManager;
	private Handler mHandler;
	private Context mContext;
	private AudioRecord audioRecord;
	private int recBufSize = 960;
	private int sampleRateInHz = 8000;
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int encodingBitrate = AudioFormat.ENCODING_PCM_16BIT;
	private Thread threadRecord;
	/**
	 * Written by the calling thread and read by the record loop; volatile makes the loop see a
	 * cleared flag.
	 */
	private volatile boolean isDuakTalking = false;
	private int dvrId;

	public static DualTalkManager getInstance() {

		if (mLiveDualTalkManager == null) {
			mLiveDualTalkManager = new DualTalkManager();
		}
		return mLiveDualTalkManager;
	}

	public void init(Handler handler, Context context, SCDevice scDevice) {
		mHandler = handler;
		mContext = context;
		mScDevice = scDevice;
	}

	public void doDualtalk(final int DvrId) {
		// Kept so resetDualTalker can stop the last device used.
		dvrId = DvrId;

		if (!isDuakTalking) {
			startDualtalk(DvrId);
		} else {
			stopDualtalk(DvrId);
		}
	}

	private void startDualtalk(final int DvrId) {
		int result = mScDevice.startDualTalk(DvrId);
		if (result == -1) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				// dual talk could not be started
				msg.what = 165;
				mHandler.sendMessage(msg);
			}

		} else {
			isDuakTalking = true;
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				// dual talk status changed
				msg.what = 163;
				msg.arg1 = 1;
				msg.arg2 = DvrId;
				mHandler.sendMessage(msg);
			}
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

			recBufSize = AudioRecord.getMinBufferSize(sampleRateInHz,
					channelConfig, encodingBitrate);
			// The buffer never drops below 960 bytes; if the platform reports 640, or a negative
			// error code, 960 is used.
			if (recBufSize < 960) {
				recBufSize = 960;
			}

			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					sampleRateInHz, channelConfig, encodingBitrate, recBufSize);

			audioRecord.startRecording();

			// forward microphone data to the device while talking
			threadRecord = new Thread(new Runnable() {

				@Override
				public void run() {
					byte[] temp = new byte[recBufSize];
					final AudioRecord recorder = audioRecord;
					while (isDuakTalking) {
						int bufferReadResult = recorder.read(temp, 0,
								recBufSize);
						// The read count goes through as the length, including any negative error
						// code from read.
						mScDevice.sendRecordData(temp, bufferReadResult, DvrId);
					}
				}

			});

			threadRecord.start();
		}

	}

	public void stopDualtalk(int DvrId) {
		// The flag is cleared before the join below, so the record loop ends after its current
		// read.
		isDuakTalking = false;
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 163;
			msg.arg1 = 0;
			msg.arg2 = DvrId;
			mHandler.sendMessage(msg);
		}
		
		mScDevice.liveMute(DvrId, 0, -1);
		mScDevice.stopDualTalk(DvrId);

		if (audioRecord != null) {
			if (threadRecord != null) {
				try {
					// The join comes first so the thread is no longer reading when the recorder is
					// stopped and released.
					threadRecord.join();
				} catch (InterruptedException e) {
					// Restores the interrupt status that catching InterruptedException cleared.
					Thread.currentThread().interrupt();
				}
			}
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
			threadRecord = null;
		}

	}
	
	public void resetDualTalker(){
		if (isDuakTalking) {
			stopDualtalk(dvrId);
		}		
	}

	public boolean isDuakTalking() {
		return isDuakTalking;
	}

	/**
	 * Sets the flag only, without touching the device, recorder or thread.
	 */
	public void setDuakTalking(boolean isDuakTalking) {
		this.isDuakTalking = isDuakTalking;
	}

}
