/*
 * Every helper is static and keeps no state, so calls need no order; the preference writes use
 * apply, which returns before the value is on disk.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.browser.BaseThemedActivity;

/**
 * Small shortcuts shared across the app: string building, preference writes, per-site flags and
 * view inflation. A per-site flag is stored under key + suffix, e.g. "https://a.com" + "audio".
 */
public final class PrefsHelper {

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startBuilder(String start, String next) {
        return new StringBuilder(start).append(next);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatWithInt(String text, int number) {
        return text + number;
    }

    /**
     * The builder is appended to, not cleared: a builder holding "x" with "a" and "/b" gives
     * "xa/b".
     */
    public static String joinUrl(StringBuilder builder, String base, String path) {
        return builder.append(base).append(path).toString();
    }

    public static void setNumberText(String prefix, int number, TextView view) {
        view.setText(prefix + number);
    }

    public static void setBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void setInt(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Reads and writes join key and suffix the same way, so a flag is read back only with the pair
     * it was written under.
     */
    public static boolean readFlag(String key, String suffix, SharedPreferences prefs, boolean defaultValue) {
        return prefs.getBoolean(key + suffix, defaultValue);
    }

    public static void writeFlag(String key, String suffix, SharedPreferences.Editor editor, boolean value) {
        // apply runs on the given editor, so changes already put into it are saved together with
        // this flag.
        editor.putBoolean(key + suffix, value).apply();
    }

    public static View inflate(ViewGroup context, int layout, ViewGroup root, boolean attachToRoot) {
        // The inflater comes from the first view group's context; with attachToRoot true,
        // LayoutInflater returns root instead of the new view.
        return LayoutInflater.from(context.getContext()).inflate(layout, root, attachToRoot);
    }

    /**
     * Starts the activity class from the context, with the app's chosen transition.
     */
    public static void launch(Context context, Class<?> activityClass, Activity activity) {
        context.startActivity(new Intent(context, activityClass));
        // The transition is applied to activity, which is passed apart from context and is used
        // only here.
        BaseThemedActivity.applyActivityAnimation(activity);
    }
}
