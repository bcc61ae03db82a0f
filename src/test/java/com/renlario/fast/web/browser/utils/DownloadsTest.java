/*
 * Tests the browser's download flow under Robolectric against a local HTTP server on a free
 * loopback port. A page's download request goes through the folder picker on first use, the
 * download manager writes into a temporary folder exposed as a document tree, and each test checks
 * the result through the file on disk, the manager's task, the database or the Downloads screen.
 * The /files/ route returns a short text body, or a 404 for names starting with "missing", and
 * records the Cookie header. The /slow.bin and /late.bin routes send half of a 64 KiB buffer and
 * then hold until the release latch opens, or serve the rest from an offset when a Range header is
 * sent. Each test starts the browser through AppState, and tearDown stops the server, opens the
 * latch and resets AppState.
 */
package com.renlario.fast.web.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import app.browser.database.BackupDatabase;

import app.download.core.DownloadManager;
import app.download.core.DownloadStatus;
import app.download.core.DownloadTask;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.NotificationReceiver;

import app.download.core.DownloadResult;
import app.download.model.DownloadItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.AppState;
import testsupport.FolderDocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * 64 * 1024 = 65536 bytes, so the held half is 32768. All zeros until the pause test fills it
     * with a pattern.
     */
    private static final byte[] SLOW = new byte[64 * 1024];
    /**
     * One-shot gate for the slow handler's second half. The pause test and tearDown count it down,
     * and the handler waits at most ten seconds for it.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    /**
     * Written on the server's thread and read on the test thread. Holds the Cookie header of the
     * latest /files/ request.
     */
    private final AtomicReference<String> cookie = new AtomicReference<>();
    private String base;
    private File folder;
    private Uri tree;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        com.sun.net.httpserver.HttpHandler slowly = exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null) {
                // For an open-ended range such as "bytes=32768-", removing every non-digit leaves
                // 32768, the offset to resume from.
                int from = Integer.parseInt(range.replaceAll("\\D", ""));
                // Announces only the remaining length, e.g. 65536 - 32768 = 32768 bytes.
                exchange.sendResponseHeaders(206, SLOW.length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(SLOW, from, SLOW.length - from);
                }
            } else {
                // Announces the full length but writes only half before waiting, so the client
                // sees a download still in progress.
                exchange.sendResponseHeaders(200, SLOW.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(SLOW, 0, SLOW.length / 2);
                    out.flush();
                    // The result of await is ignored, so after ten seconds the rest is sent even
                    // if nothing opened the latch.
                    release.await(10, TimeUnit.SECONDS);
                    out.write(SLOW, SLOW.length / 2, SLOW.length / 2);
                } catch (InterruptedException | java.io.IOException e) {
                    // the client went away
                }
            }
            exchange.close();
        };
        server.createContext("/slow.bin", slowly);
        server.createContext("/late.bin", slowly);
        // The file name is the path after the "/files/" prefix, and it both names the response
        // body and picks between 200 and 404.
        server.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            // Recorded before the status is chosen, so missing files also record their cookie.
            cookie.set(exchange.getRequestHeaders().getFirst("Cookie"));
            byte[] body = ("content of " + name).getBytes(StandardCharsets.UTF_8);
            if (name.startsWith("missing")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        folder = temp.newFolder("Download");
        // The Uri returned here is what downloadFromPage hands back as the user's picked folder.
        tree = FolderDocumentsProvider.install(folder);
    }

    @After
    public void tearDown() throws Exception {
        // The server goes first, so a held download fails instead of finishing after the test.
        server.stop(0);
        // Wakes any handler still holding, so its thread does not wait out the ten seconds.
        release.countDown();
        AppState.reset();
    }

    /** A page asks for a download; the first time the user picks the folder. */
    private static void downloadFromPage(MainBrowser browser, String url, Uri tree) {
        // Only the URL's last path segment reaches the file name the tests look up, e.g.
        // ".../report.txt" gives "report.txt".
        browser.currentTab.webView.downloadHandler.onDownloadStart(url, "agent", null, "text/plain", 10);
        // The picker appears only while no folder is stored. A second download in the same test
        // skips it, and the first test checks that the picked tree is kept.
        if (MainBrowser.downloadUri == null) {
            Intent picker = shadowOf(browser).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
            // Acts as the user choosing the temporary folder's tree.
            shadowOf(browser).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        }
    }

    /** The download the app recorded under this file name, as the manager reports it. */
    private static DownloadTask task(MainBrowser browser, String fileName) {
        AtomicReference<DownloadTask> found = new AtomicReference<>();
        // Polls because the row and the manager's task appear asynchronously. The database is
        // opened and closed on each attempt.
        AppState.waitFor(() -> {
            BackupDatabase db = new BackupDatabase(browser);
            db.open(true);
            Cursor cursor = db.database.query("downloading", new String[]{"id"}, "file_name=?",
                    new String[]{fileName}, null, null, null);
            // With no row yet, found stays null and the poll repeats.
            if (cursor.moveToFirst()) {
                DownloadManager.Holder.get().observe(cursor.getInt(0), found::set);
            }
            cursor.close();
            db.helper.close();
            // Runs pending main-thread work, which is where the observe callback can deliver the
            // task.
            shadowOf(Looper.getMainLooper()).idle();
            return found.get() != null;
        });
        return found.get();
    }

    @Test
    public void aPageDownloadIsSavedInThePickedFolder() throws Exception {
        MainBrowser browser = AppState.startBrowser(null);
        // Sets the cookie for the server's URL, so the check below shows that the download request
        // carried the page's cookie.
        android.webkit.CookieManager.getInstance().setCookie(base, "session=abc");
        downloadFromPage(browser, base + "report.txt", tree);
        DownloadTask task = task(browser, "report.txt");
        AppState.waitFor(() -> task.getStatus() == DownloadStatus.COMPLETED);
        assertEquals("content of report.txt", new String(Files.readAllBytes(new File(folder, "report.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("session=abc", cookie.get());
        assertEquals(tree, MainBrowser.downloadUri);

        // the browser announces it, and its Open button opens the file
        AppState.waitFor(() -> browser.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        // Presses the snackbar's Open action, which should start a viewer for the finished file.
        browser.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // The viewer gets the file Uri the task reports, not the server URL.
        assertEquals(task.getFileUri(), open.getData());
    }

    @Test
    public void aMissingFileFails() {
        MainBrowser browser = AppState.startBrowser(null);
        downloadFromPage(browser, base + "missing.txt", tree);
        DownloadTask task = task(browser, "missing.txt");
        AppState.waitFor(() -> task.getStatus() == DownloadStatus.FAILED);
        // A 404 response is reported as REQUEST_NOT_SUCCESSFUL rather than as a completed empty
        // file.
        assertEquals(DownloadResult.REQUEST_NOT_SUCCESSFUL, task.getError());
    }

    @Test
    public void theNotificationActionPausesAndResumes() throws Exception {
        // Since 251 does not divide 32768, the second half starts at a different point in the
        // pattern, so bytes written at a wrong offset would not match.
        for (int i = 0; i < SLOW.length; i++) {
            SLOW[i] = (byte) (i % 251);
        }
        MainBrowser browser = AppState.startBrowser(null);
        downloadFromPage(browser, "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.bin", tree);
        DownloadTask task = task(browser, "slow.bin");
        // At this point the server has sent the first half and is holding.
        AppState.waitFor(() -> task.getDownloaded() >= SLOW.length / 2);
        Intent action = new Intent().putExtra("id", task.getId());
        // The same action with the task's id toggles it: this first call pauses.
        new NotificationReceiver().onReceive(browser, action);
        AppState.waitFor(() -> task.getStatus() == DownloadStatus.PAUSED);
        release.countDown();
        // The server may now send the rest, and after 200 ms the task must still be paused, not
        // finishing with those bytes.
        Thread.sleep(200);
        assertEquals(DownloadStatus.PAUSED, task.getStatus());

        // The second call resumes, and the saved file must equal the whole buffer byte for byte.
        new NotificationReceiver().onReceive(browser, action);
        AppState.waitFor(() -> task.getStatus() == DownloadStatus.COMPLETED);
        org.junit.Assert.assertArrayEquals(SLOW, Files.readAllBytes(new File(folder, "slow.bin").toPath()));
    }

    @Test
    public void eachRunningDownloadKeepsItsOwnRow() {
        MainBrowser browser = AppState.startBrowser(null);
        String slow = "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.bin";
        // Both routes hold at half, so the two downloads stay running together. The second call
        // skips the picker.
        downloadFromPage(browser, slow, tree);
        downloadFromPage(browser, slow.replace("slow", "late"), tree);
        DownloadActivity activity = openDownloads();
        AppState.waitFor(() -> activity.downloadItems.size() == 2);
        android.widget.ListView list = activity.downloadList;
        android.view.View first = list.getAdapter().getView(0, null, list);
        // Passes the first row as the view to reuse, so the test checks that a recycled row shows
        // the second item's path.
        android.view.View second = list.getAdapter().getView(1, first, list);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView name = second.findViewById(com.renlario.adblocker.web.browser.pro.R.id.fileNameD);
        assertEquals(activity.downloadItems.get(1).path, name.getText().toString());
        // Since the paths differ, the check above cannot pass by showing the first item's path.
        assertTrue(!activity.downloadItems.get(0).path.equals(activity.downloadItems.get(1).path));
    }

    /** Opens the Downloads screen and waits until both of its lists are loaded. */
    private static DownloadActivity openDownloads() {
        // setup() runs the activity through create, start and resume.
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        DownloadActivity activity = controller.get();
        // Waits until the finished list exists and the progress bar is hidden.
        AppState.waitFor(() -> activity.taskAdapter != null && activity.taskAdapter.items != null
                && activity.progressBar.getVisibility() == android.view.View.GONE);
        return activity;
    }

    /**
     * Returns null when no finished item has that exact name.
     */
    private static DownloadItem finishedItem(DownloadActivity activity, String name) {
        for (DownloadItem item : activity.taskAdapter.items) {
            if (item.fileName.equals(name)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void aFinishedDownloadIsListedAndCanBeRenamedAndDeleted() throws Exception {
        MainBrowser browser = AppState.startBrowser(null);
        downloadFromPage(browser, base + "report.txt", tree);
        DownloadTask task = task(browser, "report.txt");
        AppState.waitFor(() -> task.getStatus() == DownloadStatus.COMPLETED);
        openDownloads();
        DownloadActivity activity = openDownloads();
        DownloadItem item = finishedItem(activity, "report.txt");
        assertTrue(item != null);

        // Opens the menu for the item as if it were at position 0.
        activity.showDownloadMenu(activity.recyclerView, 0, item);
        AppState.clickMenuItem("Rename");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(com.renlario.adblocker.web.browser.pro.R.id.editUrl)).setText("summary.txt");
        dialog.findViewById(com.renlario.adblocker.web.browser.pro.R.id.button_ok).performClick();
        // Waits because the rename shows up in the list asynchronously. The file in the folder
        // must be renamed too.
        AppState.waitFor(() -> finishedItem(activity, "summary.txt") != null);
        assertTrue(new File(folder, "summary.txt").exists());
        assertTrue(!new File(folder, "report.txt").exists());

        activity.showDownloadMenu(activity.recyclerView, 0, finishedItem(activity, "summary.txt"));
        AppState.clickMenuItem("Delete");
        // Delete is checked right after the click, with no wait, for the file, the list and the
        // database row.
        assertTrue(!new File(folder, "summary.txt").exists());
        assertEquals(0, activity.taskAdapter.items.size());
        BackupDatabase db = new BackupDatabase(activity);
        db.open(true);
        assertTrue(!db.containsId(task.getId()));
        db.helper.close();
    }
}
