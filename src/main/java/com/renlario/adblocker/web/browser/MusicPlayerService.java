/*
 * Keeps at most one MediaPlayer: load releases the old one before preparing the new source, and
 * stop releases it and clears all three public static flags. Commands arrive through
 * onStartCommand, and prev and next arrive through EventBus on the main thread. The registration
 * made in onCreate is undone in onDestroy.
 */
package com.renlario.adblocker.web.browser;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.log.AppLog;

/**
 * Plays one audio file for the Downloads screen's mini player. "play" with a data_source starts
 * that song; "play" with from_pending toggles play / pause of the current one; "rew" and
 * "rew_forward" seek 10 seconds. State goes out as "play", "pause" and "stop" events; "prev"
 * restarts the song and "next" ends it.
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnCompletionListener {

    /** A song has been chosen, so the mini player's buttons have something to act on. */
    public static boolean songSelected;
    /** A song is loaded and the mini player should be shown. */
    public static boolean running;
    /**
     * True from a start until the next pause or stop; the toggle branch reads it to choose between
     * pause and play.
     */
    public static boolean playing;

    /**
     * In milliseconds, the unit of MediaPlayer positions.
     */
    public static final int SEEK_STEP = 10000;

    public MediaPlayer mediaPlayer;
    public String songName;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, so no branch runs.
        String action = intent == null ? null : intent.getAction();
        if ("play".equals(action)) {
            if (intent.getBooleanExtra("from_pending", false)) {
                if (playing) {
                    pause();
                } else {
                    play();
                }
            } else {
                load(intent.getStringExtra("data_source"), intent.getStringExtra("song_name"));
            }
        } else if (mediaPlayer != null && "rew".equals(action)) {
            // Rewind stops at 0 and fast-forward at the duration; at 4000 ms a rewind goes to 0,
            // not -6000.
            mediaPlayer.seekTo(Math.max(0, mediaPlayer.getCurrentPosition() - SEEK_STEP));
        } else if (mediaPlayer != null && "rew_forward".equals(action)) {
            mediaPlayer.seekTo(Math.min(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition() + SEEK_STEP));
        }
        return START_NOT_STICKY;
    }

    public void load(String source, String name) {
        if (mediaPlayer != null) {
            // Releasing first frees the previous native player before a new one is made.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        songName = name;
        try {
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(source));
            // prepare blocks until the source is ready, and onStartCommand runs on the main
            // thread.
            mediaPlayer.prepare();
        } catch (Exception e) {
            AppLog.log("Cannot play " + source);
            // A source that fails goes through stop, which clears the flags and posts "stop".
            stop();
            return;
        }
        songSelected = true;
        running = true;
        play();
    }

    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        playing = true;
        EventBus.getDefault().post(new DownloadActivity.MessageEvent(new Object[]{"play"}));
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.pause();
        playing = false;
        EventBus.getDefault().post(new DownloadActivity.MessageEvent(new Object[]{"pause"}));
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        songSelected = false;
        running = false;
        playing = false;
        EventBus.getDefault().post(new DownloadActivity.MessageEvent(new Object[]{"stop"}));
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // The end of the song releases the player rather than leaving it paused at the end.
        stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadActivity.MessageEvent event) {
        // The service also receives the MessageEvents it posts itself; "play", "pause" and "stop"
        // match neither test, so those are ignored here.
        if ("prev".equals(event.args[0]) && mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            play();
        } else if ("next".equals(event.args[0]) && mediaPlayer != null) {
            stop();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before stop keeps the "stop" event that stop posts from coming back here.
        EventBus.getDefault().unregister(this);
        stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
