/*
 * Plays one video full screen with an Android MediaPlayer drawn on a VideoView surface, adding
 * on-screen controls, touch gestures and SubRip subtitles. Playback starts when onResume sees an
 * intent with action "play", or when onCreate restores a saved data source. playVideo resets the
 * player and prepares it asynchronously. onPrepared then sizes the view, starts playback, seeks to
 * the stored position and loads a subtitle. Two SharedPreferences are shared across the methods:
 * settingsPrefs holds user settings, and positionPrefs holds the resume position under videoKey
 * and subtitle URIs under videoKey plus "sub" or "subNormal". WeakActivityHandler updates the
 * volume/brightness panel and finishes seeks on the main thread, and onDestroy releases the player
 * and detaches its listeners.
 */
package com.renlario.adblocker.web.browser;

import app.settings.listener.DialogDismissListener;
import app.browser.tabs.GestureHandler;
import app.browser.tabs.MediaController;
import app.browser.tabs.OkClickListener;
import app.browser.tabs.PlayerMenuItemListener;
import app.browser.tabs.PlayerTouchListener;
import app.browser.tabs.SubtitleCheckListener;
import app.browser.tabs.SubtitleSearchTask;
import app.browser.tabs.SurfaceCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.renlario.adblocker.web.browser.pro.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity itself is registered as the player's prepared, completion and error listener in
 * playVideo, and as the listener of the gesture handler and media controller built in onCreate.
 */
public class MediaPlayerActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        GestureHandler.GestureActionListener, MediaController.MediaControllerListener, MediaPlayer.OnTimedTextListener,
        MediaPlayer.OnErrorListener {
    /**
     * Message codes handled by WeakActivityHandler.handleMessage.
     */
    private static final int SEEK_COMPLETE = 2;
    static final int BRIGHTNESS_VIEW = 3;
    private static final int VOLUME_OR_BRIGHT_UNSEEK = 4;
    public MediaPlayer mediaPlayer = null;
    /**
     * Cleared to 0 by the SEEK_COMPLETE message.
     */
    public int pendingSeek;
    /**
     * playbackCompleted blocks the position saves in onPause and onSaveInstanceState, so the 0
     * stored by onCompletion survives. resumeAfterSeek records that playback should restart, after
     * a resume or a finished seek.
     */
    public boolean playbackCompleted = false, resumeAfterSeek = false;
    public ImageView volumeIcon, settingsButton;
    /**
     * The formatter appends into formatBuilder, so formatTime empties the builder before each use.
     */
    public Formatter formatter;
    public StringBuilder formatBuilder;
    public LinearLayout volumeParent, adViewContent;
    public FrameLayout bottomBar;
    public LinearLayout topBar;
    public ProgressBar loadingBar;
    public AudioManager audioManager;
    public SubtitleView subtitleView;
    public RelativeLayout videoParent;
    public TextView movieNameText, currentVolumeText, seekValueText;
    public GestureDetector gestureDetector;
    public MediaController mediaController;
    public ImageView addSubtitleButton;
    public VideoView videoView;
    public GestureHandler gestureListener;
    public SurfaceHolder surfaceHolder;    //For the video
    public SurfaceHolder.Callback surfaceCallback;    //Callback for the surface
    public String songName;
    /**
     * Built during construction on the main thread, so its messages run there; it holds the
     * activity only weakly.
     */
    public final Handler handler = new WeakActivityHandler(this);
    public int screenWidth, screenHeight;
    /**
     * prepared is false from playVideo until the end of onPrepared, and the position saves read it
     * to skip a player that has not started.
     */
    public boolean paused = false, prepared = false;
    public String dataSource;
    public int spareCounter = 0;
    /**
     * Preferences key for this video: the data source with every "/" removed and then trimmed,
     * e.g. "/sdcard/Movies/a.mp4" becomes "sdcardMoviesa.mp4".
     */
    public String videoKey;
    /**
     * Half the screen width, e.g. 1080 px gives 540.
     */
    public float swipeDistance;
    /**
     * Read by the BRIGHTNESS_VIEW message to choose the panel icon.
     */
    public boolean brightnessMode = false;
    public SharedPreferences settingsPrefs, positionPrefs;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // The extra is 1 for plugged in and 0 for unplugged; -1, used when the extra is
                // absent, matches neither branch.
                int state = intent.getIntExtra("state", -1);
                if ((state == 1)) {
                    timber.log.Timber.d("Headset plugged in");
                } else if ((state == 0)) {
                    timber.log.Timber.d("Headset plugged out");
                    // Pauses only a prepared player that is playing, then shows the controller for
                    // 3 seconds.
                    if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                        pausePlayback();
                        mediaController.showFor(3000);
                        mediaController.show();
                    }
                }
            }
        }
    };

    public int getCurrentPosition() {
        // Null after onDestroy, so callers get 0 instead of an exception.
        if (mediaPlayer == null) {
            return 0;
        }
        // Returns the current playback position
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * 0, the default, keeps the video's own size in onPrepared; 1 and 2 pick other sizes.
     */
    public int getScreenSizeSetting() {
        return settingsPrefs.getInt("screen_size_key", 0);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isRemainingTimeShown() {
        return settingsPrefs.getBoolean("showRemain", true);
    }

    /**
     * Unlike onPause, this does not set resumeAfterSeek, so onResume will not restart playback on
     * its own.
     */
    public void pausePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.pause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // store the new intent
        super.onNewIntent(intent);
        // onResume runs after this and reads getIntent(), so replacing the intent lets a new
        // "play" request load a new video.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Lets onResume restart the video that was interrupted.
            resumeAfterSeek = true;
            pausePlayback();
        }
        if (!playbackCompleted && prepared) {
            // Saves the position so the next open of this video can resume. It is skipped after
            // completion, which has already stored 0, and while the video is still preparing.
            positionPrefs.edit().putInt(videoKey, mediaPlayer.getCurrentPosition()).apply();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // 1: 60% of the screen, 2: fill the parent, otherwise the video's own size
        if (getScreenSizeSetting() == 1) {
            // Uses the screen size measured in onCreate, e.g. 1920x1080 gives 1152x648.
            videoView.getLayoutParams().width = screenWidth * 60 / 100;
            videoView.getLayoutParams().height = screenHeight * 60 / 100;
        } else if (getScreenSizeSetting() == 2) {
            // -1 is MATCH_PARENT in ViewGroup.LayoutParams.
            videoView.getLayoutParams().width = -1;
            videoView.getLayoutParams().height = -1;
        } else {
            videoView.getLayoutParams().width = mediaPlayer.getVideoWidth();
            videoView.getLayoutParams().height = mediaPlayer.getVideoHeight();
        }
        player.start();
        // Resumes only when a position was stored and the "resumePlay" setting is on (default
        // true). After a completed run the stored value is 0, so playback restarts from the start.
        if (positionPrefs.contains(videoKey) && settingsPrefs.getBoolean("resumePlay", true)) {
            mediaPlayer.seekTo(positionPrefs.getInt(videoKey, 0));
        }

        // A "subNormal" entry is a complete URI that can be loaded as is. It is checked first, so
        // it wins over a "sub" entry.
        if (positionPrefs.contains(videoKey + "subNormal")) {
            String subUrl = positionPrefs.getString(videoKey + "subNormal", "");
            timber.log.Timber.d("subt normal " + subUrl);
            // The load is posted 10 ms later on this thread's looper, while visibility is updated
            // at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    subtitleView.loadSubtitle(Uri.parse(subUrl), "application/x-subrip");
                }
            }, 10);
            updateSubtitleVisibility();
        } else if (positionPrefs.contains(videoKey + "sub")) {
            String subUrl = positionPrefs.getString(videoKey + "sub", "");
            int lastIndex = dataSource.lastIndexOf("/");
            String playerPath = dataSource.substring(0, lastIndex);
            String dataId = DocumentsContract.getDocumentId(Uri.parse(subUrl));
            final String tempUrl = playerPath + "/" + dataId;
            timber.log.Timber.d("subt " + subUrl);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    subtitleView.loadSubtitle(Uri.parse(tempUrl), "application/x-subrip");
                }
            }, 10);
            updateSubtitleVisibility();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android Q and later, SubtitleSearchTask runs on one background thread and gets a
            // main-looper handler. shutdown lets the queued task finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new SubtitleSearchTask(this, handler));
            executor.shutdown();
        } else {
            // Below Q, the code looks in the public Downloads folder for an .srt file named after
            // the video, e.g. "clip.mp4" gives "clip.srt". A name without a dot is not searched.
            File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (downloadFolder.exists() && downloadFolder.isDirectory()) {
                String name = songName;
                int lastIndex = name.lastIndexOf(".");
                if (lastIndex != -1) {
                    name = name.substring(0, lastIndex);
                    File downloadSubForVideo = new File(downloadFolder, name + ".srt");
                    if (downloadSubForVideo.exists()) {
                        Uri uri = Uri.fromFile(downloadSubForVideo);
                        subtitleView.loadSubtitle(uri, "application/x-subrip");
                        updateSubtitleVisibility();
                        Toast.makeText(this, "Subtitle found", Toast.LENGTH_SHORT).show();
                        // Storing the hit as "subNormal" makes the next open load it through the
                        // first branch without searching again.
                        positionPrefs.edit().putString(videoKey + "subNormal",
                                uri.toString()).apply();
                        timber.log.Timber.d("subt search " + uri.toString());
                    }
                }
            }
        }
        loadingBar.setVisibility(View.GONE);
        mediaController.showFor(3000);
        // Set last, so a pause during preparation does not save a position.
        prepared = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // The "play" action carries the "data_source" and "song_name" extras.
            if (action != null && action.equals("play")) {
                String dataSource = intent.getStringExtra("data_source");
                String songName = intent.getStringExtra("song_name");
                timber.log.Timber.d("Resume " + intent.getStringExtra("subtitle"));
                this.dataSource = dataSource;
                this.songName = songName;
                playVideo(dataSource);
                // Set right after playVideo; the asynchronous prepare reports back later through
                // onPrepared, which reads this key.
                videoKey = dataSource.replace("/", "").trim();
            }
            // Clear the action so the same intent is not handled again on the next resume
            intent.setAction("");
        }
        // paused is set only by onPause, so this block runs when returning to the activity and not
        // on the first resume.
        if (paused) {
            if (mediaController != null) {
                mediaController.showFor(3000);
            }
            if (mediaPlayer != null && resumeAfterSeek) {
                startPlayback();
                resumeAfterSeek = false;
            }
        }
    }

    public void playVideo(String filePath) {
        try {
            // reset returns the player to its idle state, so a new data source can be set even if
            // one is already loaded.
            mediaPlayer.reset();
            prepared = false;
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(filePath));
            // Returns at once; onPrepared, registered below, starts playback when the media is
            // ready.
            mediaPlayer.prepareAsync();
            movieNameText.setText(songName);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            loadingBar.setVisibility(View.VISIBLE);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // The subtitle view gets the player, used with the subtitle loads in onPrepared and
            // onActivityResult.
            subtitleView.setPlayer(mediaPlayer);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot play the video", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstance) {
        super.onSaveInstanceState(saveInstance);
        // Same save as onPause, with extra null checks because state can be saved before setup
        // finishes.
        if (!playbackCompleted && positionPrefs != null && mediaPlayer != null && prepared) {
            positionPrefs.edit().putInt(videoKey, mediaPlayer.getCurrentPosition()).apply();
        }

        // onCreate reads these keys back and restarts playback when the activity is recreated.
        saveInstance.putString("data_sourceextra", dataSource);
        saveInstance.putString("song_nameextra", songName);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "Cannot play the video", Toast.LENGTH_LONG).show();
        finish();
        // Returning false makes MediaPlayer also call onCompletion, which stores position 0.
        return false;
    }

    public void updateSubtitleVisibility() {
        // The "sub" setting (default true) shows or hides the text; the add-subtitle button is
        // shown either way.
        if (settingsPrefs.getBoolean("sub", true)) {
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        addSubtitleButton.setVisibility(View.VISIBLE);
    }

    public void startPlayback() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        // Starting playback also hides the ad container.
        adViewContent.setVisibility(View.GONE);
    }

    public final String formatTime(int timeMs) {
        // Example: 3725000 ms gives 3725 s, so hour 1, min 2, sec 5 and "1:02:05"; 65000 ms gives
        // "01:05".
        int totalSec = timeMs / 1000;
        int sec = totalSec % 60;
        int min = (totalSec / 60) % 60;
        int hour = totalSec / 3600;
        formatBuilder.setLength(0);
        if (hour > 0) {
            return formatter.format("%d:%02d:%02d", hour, min, sec).toString();
        } else {
            return formatter.format("%02d:%02d", min, sec).toString();
        }
    }

    /**
     * Add the necessary elements to the player on the application view
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_player);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Computed in integer math before storing as float, so an odd width drops its half pixel.
        swipeDistance = (screenWidth * 50) / 100;
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        mediaController = new MediaController(this);
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The "fileSize" file stores resume positions and subtitle URIs keyed by videoKey.
        positionPrefs = getSharedPreferences("fileSize", Context.MODE_PRIVATE);
        currentVolumeText = findViewById(R.id.currentVolume);
        volumeParent = findViewById(R.id.vol_parent);
        volumeIcon = findViewById(R.id.volume);
        settingsButton = findViewById(R.id.player_settings);
        adViewContent = findViewById(R.id.adView_content);
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // Restores the stored window brightness; the default 1 is full brightness.
        layout.screenBrightness = settingsPrefs.getFloat("vBrightness", 1);
        getWindow().setAttributes(layout);
        gestureListener = new GestureHandler();
        // Gesture callbacks are routed to this activity.
        gestureListener.listener = this;
        gestureDetector = new GestureDetector(getApplicationContext(), gestureListener);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        IntentFilter headsetIntent = new IntentFilter();
        headsetIntent.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, headsetIntent);
        videoView = findViewById(R.id.videoView);
        topBar = findViewById(R.id.topAppBar);
        bottomBar = findViewById(R.id.bottomAppBar);
        seekValueText = findViewById(R.id.showSeekValueTv);
        subtitleView = findViewById(R.id.subtitleId);
        addSubtitleButton = findViewById(R.id.addSubtitle);
        videoParent = findViewById(R.id.videoParent);
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(bottomBar);
        subtitleView.setShadowLayer(5, 0, 0, getResources().getColor(R.color.black));
        movieNameText = findViewById(R.id.movieName);
        loadingBar = findViewById(R.id.videoLoadingPro);
        // Setting even an empty click listener marks the view clickable.
        videoParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        videoParent.setOnTouchListener(new PlayerTouchListener(this));
        addSubtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubtitle();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(MediaPlayerActivity.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.player_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PlayerMenuItemListener(MediaPlayerActivity.this));
                popupMenu.show();
            }
        });
        // The player and surface callback are created once per activity and torn down in
        // onDestroy.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            surfaceHolder = videoView.getHolder();
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            surfaceCallback = new SurfaceCallback(this);
            surfaceHolder.addCallback(surfaceCallback);
        }
        // A fresh start plays nothing here; playback comes from the intent in onResume.
        if (savedInstanceState == null) {
            return;
        }
        String data_source = savedInstanceState.getString("data_sourceextra");
        String song_name = savedInstanceState.getString("song_nameextra");
        if (data_source != null) {
            dataSource = data_source;
            songName = song_name;
            playVideo(data_source);
        }
    }

    /**
     * Opens a dialog showing the current subtitle file name and the show-subtitle setting. The
     * name is looked up with the same "subNormal" then "sub" precedence as onPrepared.
     */
    private void addSubtitle() {
        final View subtitleDialog = View.inflate(this, R.layout.subtitle_dialog, null);
        final Button ok = subtitleDialog.findViewById(R.id.button_ok);
        final Button cancel = subtitleDialog.findViewById(R.id.button_cancel);
        TextView fileName = subtitleDialog.findViewById(R.id.message_view);
        CheckBox show_subtitle = subtitleDialog.findViewById(R.id.show_subtitle);
        AlertDialog.Builder builder = new AlertDialog.Builder(MediaPlayerActivity.this);
        builder.setView(subtitleDialog);
        final AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.popupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (positionPrefs.contains(videoKey + "subNormal")) {
            String title;
            title = positionPrefs.getString(videoKey + "subNormal", "");
            // An empty stored value is skipped, leaving the name field unchanged.
            if (!title.equals("")) {
                androidx.documentfile.provider.DocumentFile documentFile = androidx.documentfile.provider.DocumentFile.fromSingleUri(getApplicationContext(), Uri.parse(title));
                title = documentFile.getName();
                fileName.setText(title);
            }
        } else if (positionPrefs.contains(videoKey + "sub")) {
            String subUrl = positionPrefs.getString(videoKey + "sub", "");
            // Rebuilds the subtitle path from the video folder plus the document ID, as onPrepared
            // does.
            int lastIndex = dataSource.lastIndexOf("/");
            String playerPath = dataSource.substring(0, lastIndex);
            String dataId = DocumentsContract.getDocumentId(Uri.parse(subUrl));
            subUrl = playerPath + "/" + dataId;
            if (!subUrl.equals("")) {
                androidx.documentfile.provider.DocumentFile documentFile = androidx.documentfile.provider.DocumentFile.fromSingleUri(getApplicationContext(), Uri.parse(subUrl));
                String title = documentFile.getName();
                fileName.setText(title);
            }
        }
        // The checkbox starts from the "sub" setting, and SubtitleCheckListener handles changes to
        // it.
        show_subtitle.setChecked(settingsPrefs.getBoolean("sub", true));
        show_subtitle.setOnCheckedChangeListener(new SubtitleCheckListener(this));
        ok.setOnClickListener(new OkClickListener(MediaPlayerActivity.this, dialog));
        cancel.setOnClickListener(new DialogDismissListener(dialog));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (resultData != null) {
            // On Q and later, the picked URI is loaded and stored as "sub".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = resultData.getData();
                subtitleView.loadSubtitle(uri, "application/x-subrip");
                positionPrefs.edit().putString(videoKey + "sub",
                        uri.toString()).apply();
                // If there is normal sub then delete normal sub
                if (positionPrefs.contains(videoKey + "subNormal")) {
                    // Removing "subNormal" matters because onPrepared checks it first, so it would
                    // otherwise hide the new choice on the next open.
                    positionPrefs.edit().remove(videoKey + "subNormal").commit();
                }
            } else {
                // Below Q, only the picked document's name is kept, and the subtitle is loaded
                // from the Downloads file of that name, e.g. "movie.srt" gives
                // Downloads/movie.srt.
                Uri uri = resultData.getData();
                androidx.documentfile.provider.DocumentFile documentFile = androidx.documentfile.provider.DocumentFile.fromSingleUri(getApplicationContext(), uri);
                File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (downloadFolder.exists() && downloadFolder.isDirectory()) {
                    String name = documentFile.getName();
                    File downloadSubForVideo = new File(downloadFolder, name);
                    uri = Uri.fromFile(downloadSubForVideo);
                    subtitleView.loadSubtitle(uri, "application/x-subrip");
                    positionPrefs.edit().putString(videoKey + "subNormal",
                            uri.toString()).apply();
                }
            }
            super.onActivityResult(requestCode, resultCode, resultData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending seek and panel messages would reach the released player.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            // After release the player cannot be reused, so listeners and references are cleared
            // and the field is set to null; the null checks in other methods rely on this.
            mediaPlayer.release();
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaController.setMediaPlayer(null);
            mediaController = null;
            mediaPlayer = null;
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceCallback = null;
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
            subtitleView.setPlayer(null);
            gestureListener.listener = null;
            gestureListener = null;
            videoView = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Set before the write, so a following onPause does not replace the stored 0 with the end
        // position.
        playbackCompleted = true;
        // commit writes synchronously, and the activity finishes only if the write succeeds.
        if (positionPrefs.edit().putInt(videoKey, 0).commit()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaybackEvent event) {
        throw null;
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        // Timed-text cues reported by the player are shown directly in the subtitle view.
        subtitleView.setText(text.getText());
        timber.log.Timber.d("time called " + text.getText());
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity in memory.
     */
    public static class WeakActivityHandler extends Handler {
        public WeakReference<MediaPlayerActivity> activityRef;

        public WeakActivityHandler(MediaPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerActivity activity = activityRef.get();

            switch (msg.what) {
                case BRIGHTNESS_VIEW:
                    // The panel is shown only if hidden. When brightnessMode is true the volume
                    // icon is shown, and otherwise the brightness icon.
                    boolean brightnessMode = activity.brightnessMode;
                    if (activity.volumeParent.getVisibility() == View.GONE) {
                        activity.volumeParent.setVisibility(View.VISIBLE);
                        if (brightnessMode) {
                            activity.volumeIcon.setImageResource(R.drawable.player_volume_24);
                        } else {
                            activity.volumeIcon.setImageResource(R.drawable.ic_brightness);
                        }
                    }
                    break;
                case SEEK_COMPLETE:
                    // Restarts playback only if it was running before the seek, then clears the
                    // seek text and the pending offset.
                    if (activity.resumeAfterSeek) {
                        activity.mediaPlayer.start();
                        activity.resumeAfterSeek = false;
                    }
                    timber.log.Timber.d("Seek complete");
                    activity.seekValueText.setText("");
                    activity.pendingSeek = 0;
                    break;
                case VOLUME_OR_BRIGHT_UNSEEK:
                    // Hides the volume/brightness panel if it is showing.
                    if (activity.volumeParent.getVisibility() == View.VISIBLE) {
                        activity.volumeParent.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty event type that the EventBus subscriber onMessageEvent receives on the main thread.
     */
    public static class PlaybackEvent {}
}
