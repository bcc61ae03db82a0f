/*
 * Static helpers for the browser: writing a bitmap or raw bytes to storage, wiping cache files,
 * cookies and the saved-tab table, converting dp to pixels, building a download file name from a
 * URL host and a timestamp, formatting a byte count and scaling a bitmap. The methods keep no
 * state between calls, and clearCache relies on deleteRecursive to do its work.
 */
package app.browser.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.browser.database.SavedTabsDbHelper;
import app.log.AppLog;

public class BrowserUtils {

    // Method to save the bitmap
    public static boolean saveBitmap(Context context, Bitmap screenShot, String fileName) {
        // Writes under fileName in the app's private files directory, replacing any existing file;
        // any exception, including one from compress, returns false.
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            screenShot.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static SharedPreferences prefs;

    public BrowserUtils() {
    }

    public static void clearCache(Context context) {
        try {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                // deleteRecursive also removes the cache directory itself, and its boolean result
                // is not used here.
                deleteRecursive(cacheDir);
            }
        } catch (Exception e) {
            Log.w("browser", "Error clearing cache");
        }

    }

    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // flush persists pending cookie changes first; the removal runs asynchronously, and the
        // callback discards its result.
        cookieManager.flush();
        cookieManager.removeAllCookies(EmptyValueCallback.INSTANCE);
    }


    public static void clearSavedTabs(Context context) {
        SavedTabsDbHelper helper = new SavedTabsDbHelper(context);
        SQLiteDatabase database = helper.getWritableDatabase();
        // Removes every row of saveRestoreTab but keeps the table itself.
        database.execSQL("DELETE FROM saveRestoreTab");
        helper.close();
    }

    /**
     * Works depth-first, deleting children before their directory. The first child that fails
     * returns false at once and leaves its remaining siblings in place.
     */
    public static boolean deleteRecursive(File file) {
        boolean isDirectory = file.isDirectory();
        boolean deleted = false;
        if (isDirectory) {
            String[] children = file.list();
            int count = children.length;

            for (int index = 0; index < count; ++index) {
                String child = children[index];
                if (!deleteRecursive(new File(file, child))) {
                    return false;
                }
            }
        }

        // The result is true only if this file or directory itself was removed.
        if (file.delete()) {
            deleted = true;
        }

        return deleted;
    }

    public static float dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        return dp * resources.getDisplayMetrics().density;
    }

    public static String buildFileName(final String downloadUrl) {
        String dateFormat = "yyyy-MM-dd_HH-mm-ss";
        String timestamp = new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date());
        final String host = Uri.parse(downloadUrl).getHost();

        // A URL without a host, such as a bare path, throws NullPointerException here.
        Objects.requireNonNull(host);
        String fileName = host.replace("www.", "").trim().replace(".", "_").trim() + "_" + timestamp.trim();
        return  fileName;
    }

    /**
     * Picks the largest unit whose value exceeds 1 and formats it with at most two decimals. 1536
     * gives "1.5KB". Exactly 1048576 gives "1024KB", because 1.0 MB is not greater than 1. 500
     * gives "500B", and zero or negative sizes come back as a bare number.
     */
    public static String formatSize(final long size) {
        final double readableKb = size / 1024D;
        final double readableMb = readableKb / 1024D;
        final double readableGb = readableMb / 1024D;


        final DecimalFormat decimalFormat = new DecimalFormat(".##");
        return readableGb > 1 ? decimalFormat.format(readableGb).concat("GB")
                : readableMb > 1 ? decimalFormat.format(readableMb).concat("MB")
                : readableKb > 1 ? decimalFormat.format(readableKb).concat("KB")
                :(size <= 0
                    ? String.valueOf(size)
                    : decimalFormat.format(size).concat("B"));
    }

    /**
     * CENTER keeps the aspect ratio, so a 200x100 input with a 100x100 target is scaled by 0.5 and
     * returned at 100x50, not at the full target size.
     */
    public static Bitmap scaleBitmap(Bitmap input, int toWidth, int toHeight) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, input.getWidth(), input.getHeight()),
                new RectF(0, 0, toWidth, toHeight), Matrix.ScaleToFit.CENTER);

        return Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);

    }

    /**
     * Overwrites the file. An IOException is logged and swallowed, so the caller gets no failure
     * signal.
     */
    public static void writeBytes(byte[] bytes, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            AppLog.log("matsala");
            e.printStackTrace();
        }
    }

}
