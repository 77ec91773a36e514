/*
 * Process-wide facade for local file playback. Every call is forwarded to the MobileAPI singleton
 * fetched in the constructor, and its int or long results are returned unchanged. getInstance
 * creates the one instance lazily under the class lock. localStop stops audio before stopping
 * playback.
 */
package com.syvelix.client.media;

import com.syvelix.client.MobileAPI;
import com.syvelix.client.network.DataReceiverInterface;

import java.util.ArrayList;

public class SCMediaPlayer {
    private static SCMediaPlayer scMediaPlayer = null;
    public MobileAPI mobileApi = null;
    private DataReceiverInterface updater = null;

    public SCMediaPlayer() {
        if(mobileApi == null) {
            mobileApi = MobileAPI.getInstance();
        }
    }

    public static synchronized SCMediaPlayer getInstance() {
        if (scMediaPlayer == null) {
            scMediaPlayer = new SCMediaPlayer();
        }
        return scMediaPlayer;
    }

    /**
     * The field keeps only the first non-null updater. Once it is set, each later call is
     * forwarded to MobileAPI, even with null. The error is printed only when no updater was ever
     * set and the argument is null.
     */
    public void setDataUpdater(DataReceiverInterface newUpdater) {
        if(updater == null) {
            updater = newUpdater;
        }

        if(updater != null) {
            mobileApi.setDataUpdater(newUpdater);
        }
        else {
            System.err.println("DataReceiverInterface is null");
        }
    }

    public int localStart(String filePath) {
        return mobileApi.localStart(filePath);
    }

    public int localPlayPause() {
        return mobileApi.localPause();
    }

    public int localPlayResume() {
        return mobileApi.localResume();
    }

    public int localPlayStep() {
        return mobileApi.localStep();
    }

    public void localPlayMute(int isMute) {
        mobileApi.localPlayMute(isMute);
    }

    public int localPlayFF(int multiple) {
        return mobileApi.localPlayFF(multiple);
    }

    public int localSeek(long timeTick) {
        return mobileApi.localSeek(timeTick);
    }


    public ArrayList<Long> getLocalRange() {
        return mobileApi.getLocalRange();
    }


    public long getLocalTime() {
        return mobileApi.getLocalTime();
    }

    /**
     * Audio is stopped first, and the result returned is that of localStop alone.
     */
    public int localStop() {
        mobileApi.audioStop();
        return mobileApi.localStop();
    }
}
