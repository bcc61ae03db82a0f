/*
 * loadSubtitle turns the file into cues in milliseconds and calls run once. run shows the first
 * cue covering the player's position and reposts itself. setPlayer restarts that cycle, which ends
 * when no player is set or the player throws IllegalStateException.
 */
package com.renlario.adblocker.web.browser;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.AppLog;

/**
 * Shows the line of a SubRip (.srt) subtitle file that belongs to the player's position. The
 * position is checked every 200 ms while a player is set.
 */
public class SubtitleView extends AppCompatTextView implements Runnable {

    /**
     * Groups 1 to 4 hold the start's hours, minutes, seconds and fraction, and groups 5 to 8 hold
     * the end's; a comma or dot may precede the fraction.
     */
    public static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    /** One cue: start and end in milliseconds, then its text. */
    public static final class Cue {
        public final long start;
        public final long end;
        public final String text;

        public Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    public final List<Cue> cues = new ArrayList<>();
    public MediaPlayer player;

    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the cues of the file at uri; mime names its format, and only SubRip is read. */
    public void loadSubtitle(Uri uri, String mime) {
        // Old cues go first, so a load that fails leaves none and the view shows an empty line.
        cues.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getContext().getContentResolver().openInputStream(uri), "UTF-8"))) {
            String line;
            Matcher timing = null;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIMING.matcher(line);
                // A cue is only added at a blank line or at the file's end; a timing line before
                // then replaces the pending one and drops its text.
                if (matcher.find()) {
                    timing = matcher;
                    text.setLength(0);
                } else if (line.trim().isEmpty()) {
                    addCue(timing, text);
                    timing = null;
                } else if (timing != null) {
                    text.append(text.length() > 0 ? "\n" : "").append(line);
                }
            }
            // Adds the last cue, as a file need not end with a blank line.
            addCue(timing, text);
        } catch (Exception e) {
            AppLog.log("Subtitle not loaded: " + uri);
        }
        run();
    }

    public void addCue(Matcher timing, StringBuilder text) {
        if (timing != null) {
            cues.add(new Cue(millis(timing, 1), millis(timing, 5), text.toString()));
        }
    }

    public static long millis(Matcher matcher, int group) {
        // For example 01:02:03,450 gives 3600000 + 120000 + 3000 + 450 = 3723450 ms; the fraction
        // is read as a plain number, so ",45" counts as 45 ms.
        return Long.parseLong(matcher.group(group)) * 3600000L
                + Long.parseLong(matcher.group(group + 1)) * 60000L
                + Long.parseLong(matcher.group(group + 2)) * 1000L
                + Long.parseLong(matcher.group(group + 3));
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
        // Clearing pending runs first keeps a single polling cycle; a null player ends it.
        removeCallbacks(this);
        if (player != null) {
            post(this);
        }
    }

    @Override
    public void run() {
        if (player == null) {
            return;
        }
        long position;
        try {
            position = player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return;
        }
        String line = "";
        for (Cue cue : cues) {
            // Both bounds are inclusive, and when cues overlap the first in file order wins.
            if (position >= cue.start && position <= cue.end) {
                line = cue.text;
                break;
            }
        }
        // setText is skipped when the line is unchanged; no matching cue gives an empty line.
        if (!line.contentEquals(getText())) {
            setText(line);
        }
        removeCallbacks(this);
        postDelayed(this, 200);
    }
}
