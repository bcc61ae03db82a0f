/*
 * Copies the browser's bookmarks, history, open tabs with their thumbnails, and offline pages
 * between app storage and a folder named Adblock Backup in Downloads, either through java.io.File
 * paths or through Storage Access Framework DocumentFile entries under MainBrowser.downloadUri.
 * Every backup, restore and delete method switches on the same one-letter section code (B, H, T or
 * P). Backups write text lines joined by ">:<" (history and tab settings through formatRecord),
 * and restores split them with parseUrl, parseTitle and parseId before inserting rows through
 * BackupDatabase and writing the "fileSize" SharedPreferences. Progress messages reach the UI
 * thread through reportProgress, which needs the Context to be an Activity. The remaining static
 * helpers stand alone: WebView settings access through the androidx.webkit glue, view size
 * animations, RecyclerView scrollbar arithmetic, cursor column lookup, Glide image header probes
 * and a cached check for Android tracing.
 */
package app.backup;

import app.download.ui.CollapseWidthAnimation;
import app.download.ui.ExpandHeightAnimation;
import app.download.ui.ExpandWidthAnimation;
import app.browser.database.BackupDatabase;
import app.download.model.IndexHolder;
import app.download.model.NamePair;
import app.download.model.RecentFile;
import app.download.model.SiteRecord;
import app.browser.support.BrowserUtils;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Trace;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.backup.BackupCustomPrefButtons;
import com.bumptech.glide.load.ImageHeaderParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import androidx.webkit.internal.ApiFeature;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.OrientationHelper;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

import app.log.AppLog;

/**
 * All members are static; the two trace fields act as a lazily filled cache shared across
 * isTracingEnabled calls.
 */
public final class BackupHelper {

    /**
     * Value of Trace.TRACE_TAG_APP, read by reflection in isTracingEnabled and set in the same
     * step as isTagEnabledMethod, so it is only meaningful once that method is cached.
     */
    public static long traceTagApp;
    /**
     * Cached Trace.isTagEnabled(long); while it is null isTracingEnabled first tries
     * Trace.isEnabled, and once it is set that direct call is skipped on every later call.
     */
    public static Method isTagEnabledMethod;
    /**
     * The restore methods take a parameter with this same name, which shadows the field inside
     * their bodies.
     */
    public static BackupDatabase backupDb;

    /**
     * Restores one section, chosen by type, from Downloads/Adblock Backup using plain File access.
     * B and H add rows to the bookmarks and recordDb tables, T copies tab state files and
     * thumbnails into app-private files and rebuilds per-tab settings, and P copies saved pages
     * into the app-specific Documents directory. Rows are inserted without deleting existing ones
     * first, and an unknown type does nothing after the folder checks.
     */
    public static void restoreFromFiles(Context context, BackupPage page, String type, BackupDatabase backupDb) {

        try {

            // Every progress update goes through reportProgress, so context must be an Activity
            // for any part of this method to run.
            reportProgress(context,page,"Please wait..");
            String directoryName = "Adblock Backup";
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            // A missing Downloads directory ends the call through onBackupFailed; this cast
            // requires page to be a BackupCustomPrefButtons, otherwise it throws
            // ClassCastException.
            if (!dir.exists()) {
                ((BackupCustomPrefButtons)page).onBackupFailed();
                return;
            }

            // The folder name is fixed and is the same one backupToFiles creates and
            // deleteFileBackup clears.
            dir = new File(dir.getAbsolutePath(), directoryName);

            if (!dir.exists()) {
                ((BackupCustomPrefButtons)page).onBackupFailed();
                return;
            }

            switch (type)
            {
                case "B":

                    reportProgress(context,page,"Bookmarks");
                    final File bookmarks = new File(dir.getAbsolutePath(), "Bookmarks_backup.bmk");
                    if (bookmarks.exists())
                    {
                        try {
                            // Reading and inserting share one try, so an exception on any line
                            // stops this section at that line while rows already inserted remain.
                            BufferedReader reader = new BufferedReader(new FileReader(bookmarks));
                            String line;
                            // backupDb.database is used for inserts only after this open;
                            // helper.close() after the loop ends that session on a normal finish.
                            backupDb.open(true);
                            while ((line = reader.readLine()) != null)
                            {

                                AppLog.log("Line B ==== "+line);
                                String url = parseUrl(line);
                                String title = parseTitle(line);
                                reportProgress(context,page,"Bookmarks/"+title);

                                AppLog.log("Url = "+url+" Title = "+title);

                                // A line without a separator gives null for both url and title and
                                // is skipped, as are lines whose url or title is blank, so
                                // malformed lines are dropped rather than inserted.
                                if (url == null || url.trim().isEmpty())
                                    continue;

                                if (title == null || title.trim().isEmpty())
                                    continue;

                                ContentValues row = new ContentValues();
                                row.put("b_title",title);
                                row.put("b_url", url);

                                backupDb.database.insert("bookmarks", null, row);


                            }

                            // Reached only when the whole file was read without an exception.
                            backupDb.helper.close();
                            reader.close();

                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case "H":

                    reportProgress(context,page,"History");
                    final File history = new File(dir.getAbsolutePath(), "History_backup.htr");
                    if (history.exists())
                    {
                        try {
                            BufferedReader reader = new BufferedReader(new FileReader(history));
                            String line;
                            backupDb.open(true);
                            while ((line = reader.readLine()) != null)
                            {
                                AppLog.log("Line H ==== "+line);
                                String url = parseUrl(line);
                                String title = parseTitle(line);
                                String stringTime = parseId(line);
                                AppLog.log("Url = "+url+" Title = "+title+" Date = "+stringTime);

                                reportProgress(context,page,"History/"+title);
                                // The time is parsed before the url and title checks, so a line
                                // with no separator (null) or a non-numeric last field throws here
                                // and the catch below ends the history import at that line.
                                long time = Long.parseLong(stringTime);

                                if (url == null || url.trim().isEmpty())
                                    continue;

                                if (title == null || title.trim().isEmpty())
                                    continue;

                                // Negative times are skipped while zero passes; rows go to
                                // recordDb under the URL, title and time columns.
                                if (time < 0)
                                    continue;

                                ContentValues row = new ContentValues();
                                row.put("URL",url);
                                row.put("title", title);
                                row.put("time", time);

                                backupDb.database.insert("recordDb",null,row);
                            }

                            backupDb.helper.close();
                            reader.close();

                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case "T":

                    reportProgress(context,page,"Tabs");
                    // Tab state files sit directly in Tabs, thumbnails in Tabs/Thumbs, and the
                    // per-tab settings in a file named settings beside Tabs.
                    final File tabFolder = new File(dir.getAbsolutePath(), "Tabs");
                    final File tabSettings = new File(dir.getAbsolutePath(), "settings");

                    // The "fileSize" preferences hold per-tab titles under "title"+id and per-tab
                    // booleans under the bare id, the same keys backupToFiles and
                    // backupToDocuments read.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("fileSize", Context.MODE_PRIVATE);

                    // Stores the index of the last entry of MainBrowser.tabList as lastTabSize
                    // before any restored state is written; nothing is stored when the list is
                    // null or empty.
                    if (MainBrowser.tabList != null && MainBrowser.tabList.size() > 0)
                        sharedPreferences.edit().putInt("lastTabSize", MainBrowser.tabList.get(MainBrowser.tabList.size()-1).index).apply();

                    if (tabFolder.exists())
                    {
                        // recentlyRestored is set only when a Tabs folder exists, and before any
                        // file is copied.
                        sharedPreferences.edit().putBoolean("recentlyRestored",true).apply();
                        final File thumbFolder = new File(tabFolder.getAbsolutePath(), "Thumbs");
                        // Only regular files are copied here, so the Thumbs subfolder is skipped
                        // and handled after the settings; each file keeps its name, so a backed-up
                        // "tab3" becomes the private file "tab3" again.
                        final File[] files = tabFolder.listFiles();
                        for (final File file : files)
                        {
                            if (file.isFile()) {
                                byte[] array = readFileBytes(file);
                                // openFileOutput in MODE_PRIVATE replaces any existing private
                                // file of the same name, so restored tab state overwrites current
                                // state for that name.
                                FileOutputStream outputStream = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
                                outputStream.write(array);
                                outputStream.flush();
                                outputStream.close();
                            }
                        }

                        if (tabSettings.exists()) {

                            try {
                                BufferedReader reader = new BufferedReader(new FileReader(tabSettings));
                                String line;
                                // The database is opened only when the settings file exists; the
                                // tab files above are copied without it.
                                backupDb.open(true);
                                while ((line = reader.readLine()) != null) {

                                    AppLog.log("Line ID ==== " + line);
                                    // Settings lines follow formatRecord(private, title, index):
                                    // for "false>:<Home>:<3" id is "3", title is "Home", and
                                    // parseUrl returns the first field "false" as privateValue.
                                    String id = parseId(line);
                                    String title = parseTitle(line);
                                    String privateValue = parseUrl(line);

                                    // parseId returns null only when the line has no separator at
                                    // all; such lines are logged and skipped with nothing written.
                                    if (id == null)
                                    {
                                        AppLog.log("Something is wrong Tab title = "+title+"Tab id = "+id);
                                        continue;
                                    }

                                    sharedPreferences.edit().putString("title"+id, title).apply();
                                    AppLog.log("Settings "+privateValue+" Tab title = "+title+"Tab id = "+id);

                                    // A non-numeric id throws NumberFormatException here, ending
                                    // the settings loop through the catch below after the title
                                    // for that id has already been stored.
                                    int tabNumber = Integer.parseInt(id);

                                    // Index -1 still gets its title and boolean preferences but no
                                    // saveRestoreTab row.
                                    if (tabNumber != -1)
                                    {
                                        ContentValues row = new ContentValues();
                                        row.put("TabIds", tabNumber);
                                        backupDb.database.insert("saveRestoreTab", null, row);
                                    }


                                    // Boolean.parseBoolean yields true only for "true" in any
                                    // letter case, so any other first field stores false under the
                                    // bare id.
                                    sharedPreferences.edit().putBoolean(id, Boolean.parseBoolean(privateValue)).apply();
                                    reportProgress(context,page,"Tabs/"+title);

                                }

                                backupDb.helper.close();
                                reader.close();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Thumbnails are copied last under their own names, so thumbnail "3" lands
                        // beside "tab3" in private storage. If Tabs exists but Thumbs does not,
                        // listFiles returns null and the loop throws into the outer catch, which
                        // calls onBackupFailed.
                        final File[] thumbFiles = thumbFolder.listFiles();
                        for (final File file : thumbFiles)
                        {
                            if (file.isFile()) {
                                byte[] array = readFileBytes(file);
                                FileOutputStream outputStream = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
                                outputStream.write(array);
                                outputStream.flush();
                                outputStream.close();

                                AppLog.log("Thumb title = "+file.getName()+" Thumb bytes = "+array.length);
                            }
                        }

                    }

                    break;

                case "P":

                    reportProgress(context,page,"Offline pages");
                    // Saved pages live in the app-specific Documents directory on external
                    // storage; getExternalFilesDir returns null when that storage is unavailable,
                    // and the call then throws into the outer catch.
                    final String savedPagesRoot = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                    final File pagesFolder = new File(dir.getAbsolutePath(), "Offline Pages");
                    // If Offline Pages is absent, listFiles returns null and iterating it throws
                    // into the outer catch, which calls onBackupFailed.
                    final File[] files = pagesFolder.listFiles();
                    for (final File file : files)
                    {

                        if (file.isFile()) {
                            byte[] array = readFileBytes(file);

                            File newFile = new File(savedPagesRoot, file.getName());
                            // createNewFile leaves an existing file in place and returns false;
                            // BrowserUtils.writeBytes then receives the backup bytes for that
                            // path.
                            newFile.createNewFile();
                            BrowserUtils.writeBytes(array, newFile);

                            reportProgress(context,page,"Offline pages/"+file.getName());
                        }
                    }
                    break;

            }

        } catch (Exception e) {
            ((BackupCustomPrefButtons)page).onBackupFailed();
        }

    }

    /**
     * Storage Access Framework counterpart of restoreFromFiles: finds Adblock Backup under the
     * tree URI held in MainBrowser.downloadUri and restores the same four sections from
     * DocumentFile entries. Unlike the file variant, a missing backup folder returns without
     * calling onBackupFailed, any outer failure is only logged, and restored tab ids are passed to
     * deleteTab before their rows are inserted.
     */
    public static void restoreFromDocuments(Context context, BackupPage page, String type, BackupDatabase backupDb) {

        try {
            reportProgress(context,page,"Please wait..");
            // fromTreeUri needs MainBrowser.downloadUri to be a tree URI the app has access to;
            // findFile scans the children by display name and returns null when none matches.
            DocumentFile root = DocumentFile.fromTreeUri(context, MainBrowser.downloadUri);
            DocumentFile dir = root.findFile("Adblock Backup");

            if (dir == null)
                return; // backup folder does not exist

            reportProgress(context,page,"Validating Backup folders");

            DocumentFile doc;
            switch (type)
            {
                case "B":

                    reportProgress(context,page,"Bookmarks");
                    doc = dir.findFile("Bookmarks_backup.bmk");
                    if (doc != null)
                    {
                        // The descriptor is opened read-only and wrapped in a FileReader, so the
                        // same line parsing as the file variant applies to content the app cannot
                        // reach by path.
                        FileDescriptor descriptor = context.getContentResolver().openFileDescriptor(doc.getUri(),"r").getFileDescriptor();
                        try {
                            BufferedReader reader = new BufferedReader(new FileReader(descriptor));
                            String line;
                            backupDb.open(true);
                            while ((line = reader.readLine()) != null)
                            {
                                AppLog.log("Line B ==== "+line);
                                String url = parseUrl(line);
                                String title = parseTitle(line);

                                AppLog.log("Url = "+url+" Title = "+title);
                                // Blank or unparsable lines are skipped by this condition but
                                // still produce a progress update, with title null for a line that
                                // has no separator.
                                if (url != null && !url.trim().isEmpty() && title != null && !title.trim().isEmpty())
                                {
                                    ContentValues row = new ContentValues();
                                    row.put("b_title",title);
                                    row.put("b_url", url);

                                    backupDb.database.insert("bookmarks", null, row);
                                }

                                reportProgress(context,page,"Bookmarks/"+title);

                            }

                            // finishRestore ends the database session here, where the file variant
                            // calls helper.close().
                            backupDb.finishRestore();
                            reader.close();

                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case "H":

                    reportProgress(context,page,"History");
                    doc = dir.findFile("History_backup.htr");
                    if (doc != null)
                    {
                        FileDescriptor descriptor = context.getContentResolver().openFileDescriptor(doc.getUri(),"r").getFileDescriptor();
                        try {
                            BufferedReader reader = new BufferedReader(new FileReader(descriptor));
                            String line;
                            backupDb.open(true);
                            while ((line = reader.readLine()) != null)
                            {
                                AppLog.log("Line H ==== "+line);

                                String url = parseUrl(line);
                                String title = parseTitle(line);
                                String stringTime = parseId(line);

                                reportProgress(context,page,"History/"+title);
                                AppLog.log("Url = "+url+" Title = "+title+" Date = "+stringTime);

                                // As in the file variant, a missing or non-numeric time field
                                // throws here before the url and title checks, ending the history
                                // import at that line.
                                long time = Long.parseLong(stringTime);

                                if (url == null || url.trim().isEmpty())
                                    continue;

                                if (title == null || title.trim().isEmpty())
                                    continue;

                                if (time < 0)
                                    continue;

                                ContentValues row = new ContentValues();
                                row.put("URL",url);
                                row.put("title", title);
                                row.put("time", time);

                                backupDb.database.insert("recordDb",null,row);

                            }


                            backupDb.finishRestore();
                            reader.close();

                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case "T":

                    reportProgress(context,page,"Tabs");
                    // findFile returns null for missing entries, and each null is checked before
                    // use, so a backup without Tabs only records lastTabSize.
                    final DocumentFile tabFolder = dir.findFile("Tabs");
                    final DocumentFile tabSettings = dir.findFile("settings");

                    SharedPreferences sharedPreferences = context.getSharedPreferences("fileSize", Context.MODE_PRIVATE);

                    if (MainBrowser.tabList != null && MainBrowser.tabList.size() > 0)
                        sharedPreferences.edit().putInt("lastTabSize", MainBrowser.tabList.get(MainBrowser.tabList.size()-1).index).apply();

                    if (tabFolder != null)
                    {
                        sharedPreferences.edit().putBoolean("recentlyRestored",true).apply();
                        // Thumbs is looked up now but used only after the tab files and the
                        // settings have been restored.
                        final DocumentFile thumbFolder = tabFolder.findFile("Thumbs");
                        final DocumentFile[] files = tabFolder.listFiles();
                        for (final DocumentFile file : files)
                        {

                            if (file.isFile())
                            {
                                // readUriBytes streams the document through the ContentResolver,
                                // since DocumentFile entries have no File path.
                                byte[] array = readUriBytes(context, file.getUri());
                                FileOutputStream outputStream = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
                                outputStream.write(array);
                                outputStream.flush();
                                outputStream.close();
                            }

                        }

                        if (tabSettings != null)
                        {

                            // The settings document is read the same way as the bookmark and
                            // history documents, through a read-only descriptor.
                            FileDescriptor descriptor = context.getContentResolver().openFileDescriptor(tabSettings.getUri(),"r").getFileDescriptor();

                            try {
                                BufferedReader reader = new BufferedReader(new FileReader(descriptor));
                                String line;
                                backupDb.open(true);
                                while ((line = reader.readLine()) != null) {

                                    AppLog.log("Line ID ==== " + line);
                                    String id = parseId(line);
                                    String title = parseTitle(line);
                                    String privateValue = parseUrl(line);

                                    if (id == null)
                                    {
                                        AppLog.log("Something is wrong Tab title = "+title+"Tab id = "+id);
                                        continue;
                                    }

                                    sharedPreferences.edit().putString("title"+id, title).apply();
                                    AppLog.log("Settings "+privateValue+" Tab title = "+title+"Tab id = "+id);

                                    int tabNumber = Integer.parseInt(id);

                                    // An id already reported by backupDb.hasTab is passed to
                                    // deleteTab before the insert below; the file variant has no
                                    // such step.
                                    if (backupDb.hasTab(String.valueOf(tabNumber))) {
                                        backupDb.deleteTab(tabNumber);
                                    }

                                    if (tabNumber != -1)
                                    {
                                        ContentValues row = new ContentValues();
                                        row.put("TabIds", tabNumber);
                                        backupDb.database.insert("saveRestoreTab", null, row);
                                    }


                                    sharedPreferences.edit().putBoolean(id, Boolean.parseBoolean(privateValue)).apply();
                                    reportProgress(context,page,"Tabs/"+title);

                                }

                                backupDb.finishRestore();
                                reader.close();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        // A missing Thumbs folder is only logged here, and the tabs and settings
                        // restored above stay in place.
                        if (thumbFolder != null)
                        {
                            final DocumentFile[] thumbFiles = thumbFolder.listFiles();
                            for (final DocumentFile file : thumbFiles)
                            {

                                if (file.isFile())
                                {
                                    byte[] array = readUriBytes(context, file.getUri());
                                    FileOutputStream outputStream = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
                                    outputStream.write(array);
                                    outputStream.flush();
                                    outputStream.close();
                                    AppLog.log("Thumb title = "+file.getName()+" Thumb bytes = "+array.length);
                                }

                            }
                        }
                        else
                        {
                            AppLog.log("Thumb folder not found");
                        }

                    }

                    break;

                case "P":

                    reportProgress(context,page,"Offline pages");

                    final String savedPagesRoot = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();

                    final DocumentFile pagesFolder = dir.findFile("Offline Pages");

                    // A missing Offline Pages document is skipped without error, unlike the file
                    // variant.
                    if (pagesFolder != null)
                    {
                        final DocumentFile[] files = pagesFolder.listFiles();
                        for (final DocumentFile file : files)
                        {

                            if (file.isFile()) {
                                byte[] array = readUriBytes(context, file.getUri());
                                File newFile = new File(savedPagesRoot,file.getName());
                                newFile.createNewFile();
                                BrowserUtils.writeBytes(array, newFile);
                                reportProgress(context,page,"Offline pages/"+file.getName());

                            }

                        }
                    }
                    break;

            }

        } catch (Exception e) {
            // Failures are printed and logged only; page receives no onBackupFailed call from this
            // method.
            e.printStackTrace();
            AppLog.log("Backup failed");
        }


    }

    /**
     * Reads the whole file into memory in 1 KB chunks. An IOException, including a missing file,
     * is printed and the bytes read so far are returned, so a file that cannot be opened yields an
     * empty array instead of an exception.
     */
    public static byte[] readFileBytes(final File file) {
        final byte[] buf = new byte[1024];
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            inputStream = new FileInputStream(file);
            int read = 0;
            // read returns -1 at end of stream, and only the read bytes of each pass are appended,
            // so a short final chunk adds no stale buffer data.
            while ((read = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, read);
            }
        }
        catch (final IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            }
            catch (final IOException ex) {
                ex.printStackTrace();
            }
        }
        // baos is created before the stream is opened and is non-null here; closing a
        // ByteArrayOutputStream has no effect, so toByteArray still returns the collected bytes.
        return baos.toByteArray();
    }

    /**
     * Same chunked read as readFileBytes, but the stream comes from the ContentResolver for a
     * content URI, and an IOException likewise yields the bytes read so far.
     */
    public static byte[] readUriBytes(final Context context, final Uri uri) {
        final byte[] buf = new byte[1024];
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            inputStream = context.getContentResolver().openInputStream(uri);
            int read = 0;
            while ((read = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, read);
            }
        }
        catch (final IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            }
            catch (final IOException ex) {
                ex.printStackTrace();
            }
        }
        return baos.toByteArray();
    }

    /**
     * Returns the text after the second separator, or after the first when only one exists, with
     * every ">:<" removed; "u>:<t>:<5" gives "5", "u>:<t" gives "t", and "u" gives null.
     */
    public static String parseId(String fullUrl) {
        int index = fullUrl.indexOf(">:<");
        if (index != -1) {
            // Searching from index + 3 skips the three-character separator just found.
            int lastIndex = fullUrl.indexOf(">:<", index + 3);
            if (lastIndex != -1) {
                // Later separators are deleted rather than split on, so "u>:<t>:<5>:<6" yields
                // "56".
                return fullUrl.substring(lastIndex).replace(">:<", "");
            } else {
                return fullUrl.substring(index).replace(">:<", "");
            }
        }
        return null;
    }

    /**
     * Returns the field between the first and second separators, or everything after the first
     * when there is no second; "u>:<t>:<5" and "u>:<t" both give "t", and a line without separator
     * gives null.
     */
    public static String parseTitle(String fullUrl) {
        int index = fullUrl.indexOf(">:<");
        if (index != -1) {
            int lastIndex = fullUrl.indexOf(">:<", index + 3);
            if (lastIndex != -1) {
                return fullUrl.substring(index, lastIndex).replace(">:<", "");
            } else {
                return fullUrl.substring(index).replace(">:<", "");
            }
        }
        return null;
    }

    /**
     * Returns the text before the first separator, or null when there is none, so "u>:<t>:<5"
     * gives "u"; the replace finds nothing because the prefix ends before that separator.
     */
    public static String parseUrl(String fullUrl) {
        int index = fullUrl.indexOf(">:<");
        if (index != -1) {
            return fullUrl.substring(0, index).replace(">:<", "");
        }

        return null;
    }

    /**
     * Inserts a fixed list of start-page entries into the bookDb table and returns
     * database.getSites(), read back after the inserts. Each SiteRecord is built as (siteId, name,
     * value): siteId goes to the URL column, name to title, and value, an icon file name or null,
     * to ordinal. The BackupDatabase is opened and closed within this call.
     */
    public static List<SiteRecord> createDefaultBookmarks(Context context) {
        BackupDatabase database = new BackupDatabase(context);
        database.open(true);
        ArrayList<SiteRecord> list = new ArrayList<SiteRecord>();
        list.add(new SiteRecord("aaaaaa","Ads",null));
        list.add(new SiteRecord("aaaaa","More apps",null));
        list.add(new SiteRecord("aaaa","Downloads",null));
        list.add(new SiteRecord("aaa","Settings",null));
        list.add(new SiteRecord("https://www.yahoo.com","Yahoo!","home_icon_yahoo.png"));
        list.add(new SiteRecord("https://www.amazon.com","Amazon","amazon.png"));
        list.add(new SiteRecord("https://www.google.com","Google","google.png"));
        list.add(new SiteRecord("https://www.wikipedia.org","Wikipedia","wikipedia_org.png"));
        list.add(new SiteRecord("https://games.example/?utm_source=browser&utm_medium_browser","Free Games","atmegame2.jpg"));
        list.add(new SiteRecord("https://www.facebook.com","Facebook","facebook_com.png"));
        list.add(new SiteRecord("https://www.gmail.com","Gmail","gmail.png"));
        list.add(new SiteRecord("https://www.youtube.com","Youtube","youtube.png"));
        list.add(new SiteRecord("zzzzzzzzzzzzz","Add","ic_add_white.png"));

        for (SiteRecord site: list) {
            // An existing row is looked up by siteId but removed through deleteSite with the name;
            // the insert below runs in both cases.
            if (database.siteExists(site.siteId)) {
                database.deleteSite(site.name);
            }

            String url = site.siteId;
            String title = site.name;
            String iconPath = site.value;

            ContentValues row = new ContentValues();
            row.put("URL", url);
            row.put("title", title);
            row.put("ordinal", iconPath);
            database.database.insert("bookDb", null, row);
        }

        // Sites are read before helper.close(), since the database is closed right after.
        List<SiteRecord> sites = database.getSites();

        database.helper.close();

        return sites;
    }

    /**
     * Writes one section, chosen by dirName, to Downloads/Adblock Backup using plain File access,
     * creating the folder when needed. list must hold NamePair for B, RecentFile for H and
     * IndexHolder for T, while P ignores it. For B, H and T the text lines go to the file named by
     * title; restoreFromFiles reads them back from Bookmarks_backup.bmk, History_backup.htr and
     * settings.
     */
    @TargetApi(28)
    public static void backupToFiles(Context context, BackupPage page, Object list, String dirName,  String title) {
        try {
            reportProgress(context,page,"Please wait..");
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            boolean success = false;

            // success becomes true only when Downloads exists and Adblock Backup exists or mkdir
            // creates it; otherwise the method returns with nothing written and no failure
            // callback.
            if (dir.exists()) {
                success = true;
            }
            if (success) {
                reportProgress(context,page,"Validating Backup folders");
                dir = new File(dir.getAbsolutePath(), "Adblock Backup");
                if (!dir.exists())
                    success = dir.mkdir();
                else
                    success = true;
            }
            if (success) {

                FileWriter writer = null;

                if (dirName.equals("B") || dirName.equals("H") || dirName.equals("T"))
                {
                    // FileWriter without append truncates the file, so each backup of a section
                    // replaces the previous text rather than adding to it.
                    File recentFileTab = new File(dir.getAbsolutePath(), title);
                    if (!recentFileTab.exists())
                        recentFileTab.createNewFile();

                    if (!recentFileTab.exists())
                        return;

                    // writer stays null for P, which writes no text file.
                    writer = new FileWriter(recentFileTab);
                }

                switch (dirName)
                {
                    case "B":

                        reportProgress(context,page,"Bookmarks");
                        // Each line is pair.second, ">:<", pair.first; the restore stores the
                        // first part as b_url and the second as b_title.
                        for (NamePair pair : (List<NamePair>) list)
                        {
                            writer.write(pair.second + ">:<" + pair.first);
                            writer.write("\n");
                        }
                        writer.flush();
                        writer.close();
                        break;

                    case "H":

                        reportProgress(context,page,"History");
                        for (RecentFile file : (List<RecentFile>) list)
                        {
                            // History lines are path>:<name>:<lastModified, which the restore maps
                            // to the URL, title and time columns.
                            writer.write(formatRecord(file.path, file.name, file.lastModified));
                            writer.write("\n");
                        }
                        writer.flush();
                        writer.close();
                        break;

                    case "T":

                        reportProgress(context,page,"Tabs");
                        final File tabFolder = new File(dir.getAbsolutePath(), "Tabs");
                        SharedPreferences sharedPreferences = context.getSharedPreferences("fileSize", Context.MODE_PRIVATE);

                        // mkdir results are not checked; tabFolder.exists() below decides whether
                        // any tab is copied.
                        if (!tabFolder.exists())
                        {
                            tabFolder.mkdir();
                        }

                        final File thumbFolder = new File(tabFolder.getAbsolutePath(), "Thumbs");

                        if (!thumbFolder.exists())
                        {
                            thumbFolder.mkdir();
                        }

                        for (IndexHolder holder: (List<IndexHolder>) list)
                        {
                            // Tab state comes from the private file "tab"+index and the thumbnail
                            // from the file named by the bare index, so index 3 reads "tab3" and
                            // "3".
                            File file = context.getFileStreamPath("tab"+holder.index);
                            File thumb = context.getFileStreamPath(""+holder.index);
                            // A tab without a private state file is skipped and gets no settings
                            // line either.
                            if (file != null && file.exists()) {
                                if (tabFolder.exists())
                                {
                                    File newFile = new File(tabFolder.getAbsolutePath(), "tab"+holder.index);
                                    File newThumb = new File(thumbFolder.getAbsolutePath(), ""+holder.index);
                                    newFile.createNewFile();
                                    // Both targets are created before copying; a missing thumbnail
                                    // source makes readFileBytes return an empty array, so an
                                    // empty thumbnail file is still written.
                                    newThumb.createNewFile();
                                    if (newFile.exists()) {
                                        byte[] array = readFileBytes(file);
                                        OutputStream output = new FileOutputStream(newFile);
                                        output.write(array);
                                        output.flush();
                                        output.close();

                                    }
                                    if (newThumb.exists()) {
                                        byte[] array = readFileBytes(thumb);
                                        OutputStream output = new FileOutputStream(newThumb);
                                        output.write(array);
                                        output.flush();
                                        output.close();

                                    }

                                    // The settings line is private flag, title, index; a tab with
                                    // no stored title is written as "Home" and with no stored flag
                                    // as false, giving for example "false>:<Home>:<3".
                                    String title1 = sharedPreferences.getString("title" + holder.index, "Home");
                                    String privateS = Boolean.toString(sharedPreferences.getBoolean("" + holder.index, false));
                                    String idTitle = formatRecord(privateS, title1, holder.index);
                                    writer.write(idTitle);
                                    writer.write("\n");
                                    reportProgress(context, page, "Tabs/" + title1);
                                }

                            } else {
                                AppLog.log("Tabs is null");
                            }
                        }
                        // The settings file is closed only after every tab has been copied,
                        // holding one line per copied tab.
                        writer.flush();
                        writer.close();

                        break;

                    case "P":

                        reportProgress(context,page,"Offline pages");

                        // Every entry of the saved pages directory is copied under its own name;
                        // an exception aborts the remaining pages through the inner catch without
                        // reaching the outer one.
                        final String savedPagesRoot = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();

                        File pagesRoot = new File(savedPagesRoot);
                        final File pagesFolder = new File(dir.getAbsolutePath(), "Offline Pages");

                        if (!pagesFolder.exists())
                        {
                            pagesFolder.mkdir();
                        }

                        try {
                            if(pagesRoot.isDirectory()) {
                                File[] files = pagesRoot.listFiles();
                                // listFiles returns null on an I/O error even for a directory,
                                // hence the empty-array fallback.
                                if (files == null) {
                                    files = new File[0];
                                }
                                for (File file : files) {
                                    File newFile = new File(pagesFolder.getAbsolutePath(),file.getName());
                                    newFile.createNewFile();
                                    if (newFile.exists()) {
                                        byte[] array = readFileBytes(file);
                                        OutputStream output = new FileOutputStream(newFile);
                                        output.write(array);
                                        output.flush();
                                        output.close();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("Backup failed");
        }

    }

    /**
     * Storage Access Framework counterpart of backupToFiles, writing into backupFolder; nothing
     * happens when backupFolder is null. Before writing tab files, thumbnails or offline pages it
     * deletes matching documents already in the backup and then creates fresh ones. Text documents
     * are opened in "wt" mode so old contents are truncated.
     */
    public static void backupToDocuments(Context context, DocumentFile backupFolder, BackupPage page, Object list, String dirName, String title) {

        try {
            DocumentFile tempFile = null;
            DocumentFile tabFolder;
            DocumentFile thumbFolder;

            if (backupFolder != null) {

                if (dirName.equals("B") || dirName.equals("H") || dirName.equals("T")) {
                    // The text document for B, H and T is reused when it exists and created
                    // otherwise; tempFile stays null for P, which does not use it.
                    DocumentFile newFile = backupFolder.findFile(title);
                    if (newFile == null) {
                        newFile = backupFolder.createFile("*/*", title);
                    }
                    if (newFile == null) {
                        return;
                    }
                    tempFile = newFile;
                }

                FileWriter writer = null;

                switch (dirName) {
                    case "B":

                        // Mode "wt" opens for writing with truncation, so a shorter backup leaves
                        // no tail of the previous one.
                        FileDescriptor descriptor = context.getContentResolver().openFileDescriptor(tempFile.getUri(),"wt").getFileDescriptor();
                        writer = new FileWriter(descriptor);

                        reportProgress(context, page, "Bookmarks");
                        for (NamePair pair : (List<NamePair>) list) {
                            writer.write(pair.second + ">:<" + pair.first);
                            writer.write("\n");
                            // Progress is reported per bookmark here, while the file variant
                            // reports only the section name.
                            reportProgress(context, page, "Bookmarks/" + pair.first);
                        }
                        writer.flush();
                        writer.close();
                        break;

                    case "H":

                        FileDescriptor descriptor2 = context.getContentResolver().openFileDescriptor(tempFile.getUri(), "wt").getFileDescriptor();
                        writer = new FileWriter(descriptor2);

                        reportProgress(context, page, "History");
                        for (RecentFile file : (List<RecentFile>) list) {
                            writer.write(formatRecord(file.path, file.name, file.lastModified));
                            writer.write("\n");
                            reportProgress(context, page, "History/" + file.name);
                        }
                        writer.flush();
                        writer.close();
                        break;

                    case "T":

                        reportProgress(context, page, "Tabs");
                        tabFolder = backupFolder.findFile("Tabs");
                        SharedPreferences sharedPreferences = context.getSharedPreferences("fileSize", Context.MODE_PRIVATE);

                        if (tabFolder == null) {
                            // createDirectory returns null when the provider cannot create the
                            // folder; that null is checked just below.
                            tabFolder = backupFolder.createDirectory("Tabs");
                        }

                        if (tabFolder != null) {
                            DocumentFile[] files = tabFolder.listFiles();
                            for (DocumentFile fileS : files) {
                                for (IndexHolder holder : (List<IndexHolder>) list) {
                                    String index = String.valueOf(holder.index);
                                    // A backup document matches a tab when its name with "tab"
                                    // removed equals the index, so "tab12" matches index 12;
                                    // matching documents are deleted so createFile below starts
                                    // with no document of that name.
                                    if (index.equals(fileS.getName().replace("tab", ""))) {
                                        DocumentsContract.deleteDocument(context.getContentResolver(), fileS.getUri());
                                    }
                                }
                            }
                        }

                        // If Tabs could be neither found nor created, tabFolder is null here and
                        // findFile throws into the outer catch.
                        thumbFolder = tabFolder.findFile("Thumbs");

                        if (thumbFolder == null) {
                            thumbFolder = tabFolder.createDirectory("Thumbs");
                        }

                        if (thumbFolder != null) {
                            DocumentFile[] files = thumbFolder.listFiles();
                            for (DocumentFile fileS : files) {
                                if (fileS.isFile()) {
                                    // A backup thumbnail is deleted only when a private file of
                                    // the same name currently exists; thumbnails with no such file
                                    // remain in the backup.
                                    File toDel = context.getFileStreamPath("" + fileS.getName());
                                    if (toDel != null && toDel.exists())
                                        DocumentsContract.deleteDocument(context.getContentResolver(), fileS.getUri());
                                }
                            }
                        }

                        for (IndexHolder holder : (List<IndexHolder>) list) {
                            File file = context.getFileStreamPath("tab" + holder.index);
                            File thumb = context.getFileStreamPath("" + holder.index);
                            if (file != null && file.exists()) {
                                DocumentFile newFile = tabFolder.createFile("*/*", "tab" + holder.index);
                                DocumentFile newThumb = thumbFolder.createFile("*/*", "" + holder.index);

                                reportProgress(context, page, "Tab/" + file.getName());
                                if (newFile != null) {
                                    byte[] array = readFileBytes(file);
                                    // Each freshly created document receives the full byte array
                                    // read from the private file.
                                    OutputStream output = context.getContentResolver().openOutputStream(newFile.getUri());
                                    output.write(array);
                                    output.flush();
                                    output.close();

                                }
                                if (newThumb != null) {
                                    byte[] array = readFileBytes(thumb);
                                    OutputStream output = context.getContentResolver().openOutputStream(newThumb.getUri());
                                    output.write(array);
                                    output.flush();
                                    output.close();

                                }
                            }
                        }
                        // The settings text is written only after all tab copies, opening tempFile
                        // again with truncation.
                        FileDescriptor descriptor3 = context.getContentResolver().openFileDescriptor(tempFile.getUri(), "wt").getFileDescriptor();
                        writer = new FileWriter(descriptor3);

                        for (IndexHolder holder : (List<IndexHolder>) list) {
                            File file = context.getFileStreamPath("tab" + holder.index);
                            // getFileStreamPath builds a path without testing existence, so this
                            // loop writes a settings line for every holder, including tabs the
                            // copy loop above skipped.
                            if (file != null) {
                                String title1 = sharedPreferences.getString("title" + holder.index, "Home");
                                String privateS = Boolean.toString(sharedPreferences.getBoolean("" + holder.index, false));
                                String idTitle = formatRecord(privateS, title1, holder.index);
                                reportProgress(context, page, "Tab settings/" + title1);
                                writer.write(idTitle.toString());
                                writer.write("\n");
                                AppLog.log("Id Title = " + idTitle);
                            }
                        }
                        writer.flush();
                        writer.close();

                        break;

                    case "P":

                        reportProgress(context, page, "Offline pages");

                        final String savedPagesRoot = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();

                        File pagesRoot = new File(savedPagesRoot);
                        final DocumentFile pagesFolder = backupFolder.findFile("Offline Pages");
                        DocumentFile newPagesFolder = pagesFolder;

                        if (newPagesFolder == null)
                        {
                            newPagesFolder = backupFolder.createDirectory("Offline Pages");
                        }

                        if (newPagesFolder != null)
                        {
                            DocumentFile[] files = newPagesFolder.listFiles();
                            for (DocumentFile fileS: files)
                            {
                                // Backup pages whose names match a current local saved page are
                                // deleted so the copy loop below recreates them; backup pages with
                                // no local counterpart are kept.
                                File temp = new File(savedPagesRoot, fileS.getName());

                                if (temp.exists())
                                {
                                    DocumentsContract.deleteDocument(context.getContentResolver(),fileS.getUri());
                                }
                            }
                        }

                        try {
                            if(pagesRoot.isDirectory()) {
                                File[] files = pagesRoot.listFiles();
                                if (files == null) {
                                    files = new File[0];
                                }
                                for (File file : files) {
                                    // When Offline Pages could be neither found nor created, every
                                    // local page is skipped.
                                    if (newPagesFolder != null)
                                    {
                                        DocumentFile newFile = newPagesFolder.createFile("*/*",file.getName());
                                        if (newFile != null) {
                                            byte[] array = readFileBytes(file);
                                            OutputStream output = context.getContentResolver().openOutputStream(newFile.getUri());
                                            output.write(array);
                                            output.flush();
                                            output.close();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }

            }

        } catch (Exception e)  {
            // Failures are printed and logged only; page receives no callback from this method.
            e.printStackTrace();
            AppLog.log("Backup failed");
        }

    }

    /**
     * Deletes one section of the File-based backup in Downloads/Adblock Backup. Folders themselves
     * stay: T removes the files in Tabs, the settings file and the files in Tabs/Thumbs, and P
     * removes the files in Offline Pages.
     */
    public static void deleteFileBackup(Context context, BackupPage page, String dirName) {
        try {

            reportProgress(context,page,"Please wait..");
            String directoryName = "Adblock Backup";
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            // A missing Downloads or backup folder is reported through onBackupFailed, which
            // requires page to be a BackupCustomPrefButtons.
            if (!dir.exists()) {
                ((BackupCustomPrefButtons)page).onBackupFailed();
                return;
            }

            dir = new File(dir.getAbsolutePath(), directoryName);

            if (!dir.exists()) {
                ((BackupCustomPrefButtons)page).onBackupFailed();
                return;
            }

            switch (dirName)
            {
                case "B":

                    reportProgress(context,page,"Bookmarks");

                    final File bookmarks = new File(dir.getAbsolutePath(), "Bookmarks_backup.bmk");
                    // A failed File.delete returns false and is ignored; the section counts as
                    // done either way.
                    if (bookmarks.exists())
                        bookmarks.delete();

                    break;

                case "H":

                    reportProgress(context,page,"History");
                    final File history = new File(dir.getAbsolutePath(), "History_backup.htr");
                    if (history.exists())
                        history.delete();

                    break;

                case "T":

                    reportProgress(context,page,"Tabs");
                    final File tabFolder = new File(dir.getAbsolutePath(), "Tabs");
                    final File tabSettings = new File(dir.getAbsolutePath(), "settings");

                    if (tabFolder.exists()) {
                        final File thumbFolder = new File(tabFolder.getAbsolutePath(), "Thumbs");
                        final File[] files = tabFolder.listFiles();
                        for (final File file : files) {
                            if (file.isFile())
                                file.delete();
                        }
                        // The settings file is removed only when a Tabs folder exists.
                        if (tabSettings.exists())
                            tabSettings.delete();
                        // If Thumbs is absent, listFiles returns null and the loop throws into the
                        // catch, which calls onBackupFailed after the tab files are already gone.
                        final File[] thumbFiles = thumbFolder.listFiles();
                        for (final File file : thumbFiles) {
                            if (file.isFile())
                                file.delete();
                        }

                    }

                    break;

                case "P":

                    reportProgress(context,page,"Offline pages");
                    final String savedPagesRoot = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                    final File pagesFolder = new File(dir.getAbsolutePath(), "Offline Pages");
                    // A missing Offline Pages folder likewise gives null from listFiles and ends
                    // in onBackupFailed.
                    final File[] files = pagesFolder.listFiles();
                    for (final File file : files) {
                        if (file.isFile())
                        {

                            file.delete();

                            reportProgress(context,page,"Offline pages/"+file.getName());
                        }
                    }

                    break;

            }

        } catch (Exception e) {
           ((BackupCustomPrefButtons)page).onBackupFailed();
        }

    }

    /**
     * Document-tree counterpart of deleteFileBackup; unlike restoreFromDocuments it reports a
     * missing backup folder through onBackupFailed.
     */
    public static void deleteDocumentBackup(Context context, BackupPage page, String dirName) {

        try {

            ContentResolver resolver = context.getContentResolver();

            reportProgress(context,page,"Please wait..");
            DocumentFile root = DocumentFile.fromTreeUri(context, MainBrowser.downloadUri);
            DocumentFile dir = root.findFile("Adblock Backup");

            if (dir == null) {
                ((BackupCustomPrefButtons)page).onBackupFailed();
                return; // backup folder does not exist
            }

            reportProgress(context,page,"Validating Backup folders");

            DocumentFile doc;
            switch (dirName)
            {
                case "B":

                    reportProgress(context,page,"Bookmarks");
                    doc = dir.findFile("Bookmarks_backup.bmk");
                    if (doc != null)
                        DocumentsContract.deleteDocument(resolver, doc.getUri());
                    break;

                case "H":

                    reportProgress(context,page,"History");
                    doc = dir.findFile("History_backup.htr");
                    if (doc != null)
                        DocumentsContract.deleteDocument(resolver, doc.getUri());

                    break;

                case "T":

                    reportProgress(context,page,"Tabs");
                    final DocumentFile tabFolder = dir.findFile("Tabs");
                    final DocumentFile tabSettings = dir.findFile("settings");

                    SharedPreferences sharedPreferences = context.getSharedPreferences("fileSize", Context.MODE_PRIVATE);

                    if (tabFolder != null)
                    {
                        final DocumentFile thumbFolder = tabFolder.findFile("Thumbs");
                        final DocumentFile[] files = tabFolder.listFiles();
                        for (final DocumentFile file : files)
                        {

                            // Only documents that are files are deleted, so the Thumbs directory
                            // survives and is emptied below.
                            if (file.isFile())
                                DocumentsContract.deleteDocument(resolver, file.getUri());

                        }

                        // The settings document is removed only when a Tabs folder exists, as in
                        // the file variant.
                        if (tabSettings != null)
                            DocumentsContract.deleteDocument(resolver, tabSettings.getUri());

                        if (thumbFolder != null)
                        {
                            final DocumentFile[] thumbFiles = thumbFolder.listFiles();
                            for (final DocumentFile file : thumbFiles)
                            {

                                if (file.isFile())
                                DocumentsContract.deleteDocument(resolver, file.getUri());

                            }
                        }
                        else
                        {
                            AppLog.log("Thumb folder not found");
                        }

                    }

                    break;

                case "P":
                    reportProgress(context,page,"Offline pages");

                    final String savedPagesRoot = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                    final DocumentFile pagesFolder = dir.findFile("Offline Pages");

                    if (pagesFolder != null)
                    {
                        final DocumentFile[] files = pagesFolder.listFiles();
                        for (final DocumentFile file : files)
                        {
                            if (file.isFile())
                            {
                                DocumentsContract.deleteDocument(resolver, file.getUri());
                            }
                        }

                    }

                    break;

            }

        } catch (Exception e) {
            ((BackupCustomPrefButtons)page).onBackupFailed();
        }
    }

    /**
     * Obtains the support library provider factory from the WebView implementation's class loader
     * and returns it as an InvocationHandler. Reflection failures below API 28 are rethrown as
     * RuntimeException, while those in the later lookups propagate as the declared checked
     * exceptions.
     */
    public static InvocationHandler getProviderFactory() throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader loader = null;
        // API 28 exposes the WebView class loader through WebView.getWebViewClassLoader, reached
        // here through ApiHelperForP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            loader = androidx.webkit.internal.ApiHelperForP.getWebViewClassLoader();
        } else {
            try {
                // Below API 28 the hidden static WebView.getFactory is made accessible and invoked
                // with a null receiver, and the class loader of the returned factory loads the
                // glue class.
                Method webViewFactoryMethod = WebView.class.getDeclaredMethod("getFactory");
                webViewFactoryMethod.setAccessible(true);
                loader =
                        webViewFactoryMethod.invoke(null).getClass().getClassLoader();
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // initialize=false loads the glue class without running its static initializers; the
        // static createWebViewProviderFactory call below then builds the factory.
        Class<?> clazz = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil",
                /*initialize=*/false, loader);
        Method createProviderFactoryMethod = clazz.getDeclaredMethod("createWebViewProviderFactory");
        return (InvocationHandler) createProviderFactoryMethod.invoke(null);
    }

    /**
     * Wraps the platform WebSettings in WebSettingsBoundaryInterface through the provider
     * factory's convertSettings, as a WebSettingsAdapter.
     */
    public static androidx.webkit.internal.WebSettingsAdapter getSettingsAdapter(WebSettings webSettings) {
        androidx.webkit.internal.WebkitToCompatConverter factory = androidx.webkit.internal.WebViewGlueCommunicator.getCompatConverter();
        return factory.convertSettings(webSettings);
    }

    /**
     * Throws UnsupportedOperationException when algorithmic darkening is unsupported, so callers
     * need to check support first.
     */
    public static void setAlgorithmicDarkening(WebSettings settings, boolean algorithmicDarkeningAllowed) {
        if (WebViewFeatureInternal.ALGORITHMIC_DARKENING.isSupported()) {
            getSettingsAdapter(settings).setAlgorithmicDarkeningAllowed(algorithmicDarkeningAllowed);
        } else {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
    }

    /**
     * From API 29 the call goes through ApiHelperForQ and FORCE_DARK is not consulted. Below that,
     * FORCE_DARK must report support, otherwise this throws. requireNonNull fails early on every
     * API level if FORCE_DARK is null.
     */
    @Deprecated
    public static void setForceDark(WebSettings settings, int forceDark) {
        ApiFeature feature = WebViewFeatureInternal.FORCE_DARK;

        Objects.requireNonNull(feature);
        boolean isSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

        if (isSupported) {
            androidx.webkit.internal.ApiHelperForQ.setForceDark(settings, forceDark);
        } else if (feature.isSupported()) {
            getSettingsAdapter(settings).setForceDark(forceDark);
        } else {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
    }

    /**
     * Reveals v by animating its width from 1 px to its measured width over 150 ms. The width is
     * set to 1 before the view becomes visible so the animation starts from almost nothing.
     */
    public static void expandWidth(final View v) {
        v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetWidth = v.getMeasuredWidth();

        v.getLayoutParams().width = 1;
        v.setVisibility(View.VISIBLE);
        ExpandWidthAnimation animation = new ExpandWidthAnimation(v, targetWidth);
        animation.setDuration(150);
        v.startAnimation(animation);
    }

    /**
     * Shrinks v from its last measured width over 200 ms; this method does not change visibility
     * itself.
     */
    public static void collapseWidth(final View v) {
        final int initialWidth = v.getMeasuredWidth();

        Animation animation = new CollapseWidthAnimation(v, initialWidth);
        animation.setDuration(200);
        v.startAnimation(animation);
    }

    /**
     * Vertical counterpart of expandWidth: measures with MATCH_PARENT width and WRAP_CONTENT
     * height, then grows the height from 1 px to the measured height over 150 ms; targetWidth
     * holds that height.
     */
    public static void expandHeight(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetWidth = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        ExpandHeightAnimation animation = new ExpandHeightAnimation(v, targetWidth);
        animation.setDuration(150);
        v.startAnimation(animation);
    }

    /**
     * Returns 0 when there is no child or no item, or when either child is null. Without
     * smooth scrolling the result is the distance between the two positions plus one; for
     * example, 3 and 7 give 5. With smooth scrolling it is the span from the start of child to the end of child2,
     * capped at orientationHelper.getTotalSpace().
     */
    public static int computeItemCount(RecyclerView.State state, OrientationHelper orientationHelper, View child, View child2, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbar) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || child == null || child2 == null) {
            return 0;
        }
        if (!smoothScrollbar) {
            return Math.abs(layoutManager.getPosition(child) - layoutManager.getPosition(child2)) + 1;
        }
        // For example, child starting at 10 and child2 ending at 410 gives 400, unless
        // getTotalSpace is smaller.
        return Math.min(orientationHelper.getTotalSpace(), orientationHelper.getDecoratedEnd(child2) - orientationHelper.getDecoratedStart(child));
    }

    /**
     * Returns the scrollbar offset for the span from child to child2; without smooth scrolling it
     * is the number of items before that span, counted from the end when reverseLayout is set.
     */
    public static int computeScrollOffset(RecyclerView.State state, OrientationHelper orientationHelper, View child, View child2, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbar, boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || child == null || child2 == null) {
            return 0;
        }
        // min and max make the result independent of whether child or child2 comes first.
        int min = Math.min(layoutManager.getPosition(child), layoutManager.getPosition(child2));
        int max = Math.max(layoutManager.getPosition(child), layoutManager.getPosition(child2));
        // With reverseLayout the count runs from the end. For 20 items and positions 5 and
        // 9, that gives 20 - 9 - 1 = 10; otherwise the result is 5. Math.max keeps the count from
        // going negative.
        int itemsBefore = reverseLayout ? Math.max(0, state.getItemCount() - max - 1) : Math.max(0, min);
        if (!smoothScrollbar) {
            return itemsBefore;
        }
        // Spreads the pixel span evenly over the visible items, scales it by itemsBefore, and adds
        // the start padding minus the start of child. For example, with itemsBefore 5 and a span of 400 over 5 items, each
        // item is 80 px, so the result is 400 plus that offset. The +1 keeps the divisor at least
        // 1.
        return Math.round((((float) itemsBefore) * (((float) Math.abs(orientationHelper.getDecoratedEnd(child2) - orientationHelper.getDecoratedStart(child))) / ((float) (Math.abs(layoutManager.getPosition(child) - layoutManager.getPosition(child2)) + 1)))) + ((float) (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(child))));
    }

    /**
     * Returns the scrollbar extent; without smooth scrolling it is the full item count, the same
     * unit as the item-based offset.
     */
    public static int computeScrollExtent(RecyclerView.State state, OrientationHelper orientationHelper, View child, View child2, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbar) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || child == null || child2 == null) {
            return 0;
        }
        if (!smoothScrollbar) {
            return state.getItemCount();
        }
        // Computes the average span per visible item times the item count. A span of 400 over 5 items
        // with 20 items gives 1600, and the cast truncates.
        return (int) ((((float) (orientationHelper.getDecoratedEnd(child2) - orientationHelper.getDecoratedStart(child))) / ((float) (Math.abs(layoutManager.getPosition(child) - layoutManager.getPosition(child2)) + 1))) * ((float) state.getItemCount()));
    }

    /**
     * Looks up columnName and, when getColumnIndex reports -1, retries with the name wrapped in
     * backticks, so "title" is retried as "`title`"; if neither form exists getColumnIndexOrThrow
     * throws IllegalArgumentException.
     */
    public static int getColumnIndexSafe(Cursor cursor, String columnName) {

        int index = cursor.getColumnIndex(columnName);

        return index >= 0 ? index : cursor.getColumnIndexOrThrow("`" + columnName + "`");

    }

    /**
     * Returns the orientation reported by the first parser that recognizes the stream, or -1.
     *
     * @param parsers The image header parsers to use to parse the stream.
     * @param is The InputStream to parse.
     * @param byteArrayPool The byte array pool to use to read the image header if necessary.
     */
    public static int getOrientation(
            List<ImageHeaderParser> parsers, InputStream is, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }

        // A stream without mark support is wrapped in a RecyclableBufferedInputStream backed by
        // byteArrayPool; the mark lets the stream be reset to its start after header reads of up
        // to 5 MB.
        if (!is.markSupported()) {
            is = new com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream(is, byteArrayPool);
        }

        is.mark(5 * 1024 * 1024 /*5MB*/);
        return ImageHeaderParserUtils.getOrientation(parsers, is, byteArrayPool);
    }

    /**
     * Same stream preparation as getOrientation, but returns ImageType.UNKNOWN for a null stream
     * and otherwise the type the parsers report.
     */
    public static ImageHeaderParser.ImageType getImageType(
            List<ImageHeaderParser> parsers, InputStream is, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        if (!is.markSupported()) {
            is = new com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream(is, byteArrayPool);
        }

        is.mark(5 * 1024 * 1024 /*5MB*/);
        return ImageHeaderParserUtils.getType(parsers, is, byteArrayPool);
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null
                && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    /** True when both sizes are known and fit within 512 x 384. */
    public static boolean isSmallEnough(int width, int height) {
        // Integer.MIN_VALUE marks an unknown dimension; 512 x 384 passes while 513 x 10 fails.
        if (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE) {
            return false;
        }

        return width <= 512 && height <= 384;
    }

    /**
     * ObjectAnimator.ofObject with a Path moves the PointF property along the path's points; the
     * null converter means the property takes PointF values directly.
     */
    public static <T> ObjectAnimator createPathAnimator(
            T target, Property<T, PointF> property, Path path) {
        return ObjectAnimator.ofObject(target, property, null, path);
    }

    @SuppressLint("NewApi")
    public static boolean isTracingEnabled() {
        // Trace.isEnabled exists from API 29; on older platforms it raises NoSuchMethodError or
        // NoClassDefFoundError, which falls through to reflection on the hidden Trace.isTagEnabled
        // with TRACE_TAG_APP.
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError ignored) {
        } catch (NoClassDefFoundError ignored) {
        }
        boolean isEnabled = false;
        try {
            // Both reflective lookups are cached in the static fields, so later calls skip the
            // Trace.isEnabled attempt and invoke the cached method directly.
            if (isTagEnabledMethod == null) {
              traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
              isTagEnabledMethod =
                      Trace.class.getMethod("isTagEnabled", long.class);
            }
            isEnabled = (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            // An exception thrown inside isTagEnabled is rethrown, as itself when it is a
            // RuntimeException and wrapped otherwise; lookup failures are only logged and the
            // result stays false.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
        }
        return isEnabled;
    }

    /**
     * Maps a public feature name to every internal ConditionallySupportedFeature reporting that
     * name and checks them.
     */
    public static boolean isFeatureEnabled(String feature) {
        // Reading a field of WebViewFeatureInternal forces its class to initialize first.
        ApiFeature firstFeature = WebViewFeatureInternal.VISUAL_STATE_CALLBACK;
        HashSet<androidx.webkit.internal.ConditionallySupportedFeature> handlers = new HashSet<>();
        // ApiFeature.values() supplies every known feature, wrapped read-only since the loop only
        // reads it.
        Collection<androidx.webkit.internal.ConditionallySupportedFeature> allHandlers = Collections.unmodifiableSet(ApiFeature.values());
        for (androidx.webkit.internal.ConditionallySupportedFeature handler : allHandlers) {
            if (handler.getPublicFeatureName().equals(feature)) {
                handlers.add(handler);
            }
        }
        // A name with no matching handler throws. Otherwise the feature counts as enabled when any
        // matching handler is supported.
        if (handlers.isEmpty()) {
            throw new RuntimeException("Unknown feature " + feature);
        }
        for (androidx.webkit.internal.ConditionallySupportedFeature handler : handlers) {
            // Returns at the first supported handler, so the order of the set does not change the
            // result.
            if (handler.isSupported()) return true;
        }
        return false;
    }

    /**
     * Throws IllegalArgumentException with message when expression is false and otherwise returns
     * without effect.
     */
    public static void checkArgument(final boolean expression, final String message) {
        if (!expression) throw new IllegalArgumentException(message);
    }

    /**
     * Joins three fields with ">:<"; formatRecord("u", "t", 5) gives "u>:<t>:<5", which parseUrl,
     * parseTitle and parseId split back into "u", "t" and "5". A separator inside a field breaks
     * that round trip.
     */
    public static String formatRecord(String first, String title, long last) {
        return first + ">:<" + title + ">:<" + last;
    }

    /**
     * Hands a BackupTitleTask carrying progress to the UI thread; context must be an Activity or
     * the cast throws ClassCastException. runOnUiThread runs the task at once when already on the
     * UI thread and queues it otherwise.
     */
    public static void reportProgress(Context context, BackupPage backupPage, String progress) {
        ((Activity)context).runOnUiThread(new BackupTitleTask(backupPage,progress));
    }
}
