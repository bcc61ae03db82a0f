/*
 * Robolectric tests for media playback. MediaPlayerActivity is expected to resume a video from the
 * position saved in the "fileSize" preferences, show cues from a same-named .srt file, and save
 * the position when paused. MusicPlayerService is expected to react to intent actions and report
 * its state as DownloadActivity.MessageEvent posts on EventBus, which MiniPlayer records.
 * ShadowMediaPlayer's media-info provider decides each source's duration and preparation delay.
 * AppState.reset() runs after each test.
 */
package com.renlario.adblocker.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppState;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void media() {
        // every file plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Seeks finish on the main looper. */
    private static void idle() {
        // Fully qualified names are used here because Looper and Shadows are not imported in this
        // file.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        AppState.reset();
    }

    @Test
    public void videoResumesWhereItStoppedAndShowsTheSubtitleBesideIt() throws Exception {
        File video = temp.newFile("movie.mp4");
        // Two cues: "Hello there" from 4 s to 8 s, and "Bye" from 9 s to 10 s.
        Files.write(temp.newFile("movie.srt").toPath(), ("1\n00:00:04,000 --> 00:00:08,000\nHello there\n\n"
                + "2\n00:00:09,000 --> 00:00:10,000\nBye\n").getBytes(StandardCharsets.UTF_8));
        // The saved-position key is the file path with every slash removed.
        String key = video.getPath().replace("/", "");
        Context app = RuntimeEnvironment.getApplication();
        // A saved 5000 ms means playback should resume at 5 s, which is inside the first cue, so
        // "Hello there" is expected.
        app.getSharedPreferences("fileSize", Context.MODE_PRIVATE).edit().putInt(key, 5000).commit();

        Intent play = new Intent(app, MediaPlayerActivity.class).setAction("play")
                .putExtra("data_source", video.getPath()).putExtra("song_name", "movie.mp4");
        ActivityController<MediaPlayerActivity> controller = Robolectric.buildActivity(MediaPlayerActivity.class, play).setup();
        MediaPlayerActivity player = controller.get();
        AppState.waitFor(() -> player.prepared);
        assertEquals(5000, player.mediaPlayer.getCurrentPosition());
        AppState.waitFor(() -> "Hello there".contentEquals(player.subtitleView.getText()));

        // Seeking to 9.5 s lands inside the second cue. Pausing must then store 9500 under the
        // same key.
        player.mediaPlayer.seekTo(9500);
        idle();
        controller.pause();
        assertEquals(9500, app.getSharedPreferences("fileSize", Context.MODE_PRIVATE).getInt(key, 0));
        // 250 ms of fake time lets the subtitle refresh pick up the cue at 9.5 s, "Bye".
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        assertEquals("Bye", player.subtitleView.getText().toString());

        // a seek swipe whose end comes after the player has closed
        player.gestureListener.onScroll(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 600, 500, 0),
                android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 900, 500, 0), -3, 0);
        controller.stop().destroy();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
    }

    @Test
    public void leavingWhileTheVideoPreparesKeepsItsSavedPosition() throws Exception {
        // A 5 s preparation delay keeps the video still preparing when the activity is paused.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 5000));
        File video = temp.newFile("slow.mp4");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("fileSize", Context.MODE_PRIVATE).edit().putInt(video.getPath().replace("/", ""), 7000).commit();
        Intent play = new Intent(app, MediaPlayerActivity.class).setAction("play")
                .putExtra("data_source", video.getPath()).putExtra("song_name", "slow.mp4");
        // Paused at once, before prepare finishes; the saved 7000 must survive rather than be
        // overwritten by an unprepared position.
        Robolectric.buildActivity(MediaPlayerActivity.class, play).setup().pause();
        assertEquals(7000, app.getSharedPreferences("fileSize", Context.MODE_PRIVATE).getInt(video.getPath().replace("/", ""), 0));
    }

    /** Receives what the service tells the Downloads screen's mini player. */
    public static class MiniPlayer {
        public final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onEvent(DownloadActivity.MessageEvent event) {
            events.add(event.args[0]);
        }
    }

    @Test
    public void musicServicePlaysSeeksAndReportsItsState() throws Exception {
        File song = temp.newFile("song.mp3");
        MiniPlayer mini = new MiniPlayer();
        EventBus.getDefault().register(mini);
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        Context app = RuntimeEnvironment.getApplication();

        // A play intent that is not from_pending must set the service's three static flags and
        // start the player.
        service.onStartCommand(new Intent(app, MusicPlayerService.class).setAction("play")
                .putExtra("data_source", song.getPath()).putExtra("song_name", "song.mp3").putExtra("from_pending", false), 0, 1);
        assertTrue(MusicPlayerService.songSelected && MusicPlayerService.running && MusicPlayerService.playing);
        assertTrue(service.mediaPlayer.isPlaying());

        // Each rew_forward moves 10 s ahead: 0 → 10000 → 20000. A rew then moves back 10 s to
        // 10000. Seeks finish on the main looper, hence idle() after each.
        service.onStartCommand(new Intent("rew_forward"), 0, 2);
        idle();
        service.onStartCommand(new Intent("rew_forward"), 0, 3);
        idle();
        assertEquals(20000, service.mediaPlayer.getCurrentPosition());
        service.onStartCommand(new Intent("rew"), 0, 4);
        idle();
        assertEquals(10000, service.mediaPlayer.getCurrentPosition());

        // A play with from_pending true acts on the song already playing, pausing it.
        service.onStartCommand(new Intent("play").putExtra("from_pending", true), 0, 5);
        assertFalse(MusicPlayerService.playing);
        // The mini player also receives this "next" post itself. The service is expected to stop
        // in response, so the recorded events read play, pause, next, stop.
        EventBus.getDefault().post(new DownloadActivity.MessageEvent(new Object[]{"next"}));
        assertFalse(MusicPlayerService.running);
        assertEquals(List.of("play", "pause", "next", "stop"), mini.events);
    }
}
