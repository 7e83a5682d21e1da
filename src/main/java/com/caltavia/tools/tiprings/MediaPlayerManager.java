package com.caltavia.tools.tiprings;

import android.media.MediaPlayer;

import com.caltavia.publics.util.PdtLog;

/**
 * Plays one tone at a time: starting a new one stops and releases the one before.
 */
public class MediaPlayerManager {
    private static MediaPlayerManager instance;
    private volatile MediaPlayer player;

    public static synchronized MediaPlayerManager get() {
        if (instance == null)
            instance = new MediaPlayerManager();
        return instance;
    }

    /**
     * Plays a url or a file path once it is prepared; loop repeats it until the next call.
     */
    public void start(String url, boolean loop) {
        if (player != null) {
            player.release();
            player = null;
        }
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            player = mediaPlayer;
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(loop);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            PdtLog.d("播放失败 " + url + " " + e);
        }
    }

    public boolean isPlaying() {
        try {
            MediaPlayer mediaPlayer = player;
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
