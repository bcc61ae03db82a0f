/*
 * Meant to run off the main thread. It posts the drawing to the handler, whose thread must own the
 * view, then blocks on a latch until the bitmap is ready and writes it as PNG. The result is
 * reported by a toast posted back to the handler; a timeout or interrupt returns with no toast.
 */
package app.browser.tabs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Saves what the page view shows as "<name>.png" in the app's Pictures folder. The view is drawn
 * on the main thread; the file is written on this thread.
 */
public final class ScreenshotTask implements Runnable {
    public final FrameLayout content;
    public final String name;
    public final Handler handler;

    public ScreenshotTask(FrameLayout content, String name, Handler handler) {
        this.content = content;
        this.name = name;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap[] bitmap = new Bitmap[1];
        CountDownLatch drawn = new CountDownLatch(1);
        handler.post(() -> {
            // createBitmap rejects a zero size, so a view not yet laid out gives a 1x1 image.
            bitmap[0] = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()), Bitmap.Config.ARGB_8888);
            content.draw(new Canvas(bitmap[0]));
            drawn.countDown();
        });
        String message;
        try {
            if (!drawn.await(10, TimeUnit.SECONDS)) {
                return;
            }
            File file = new File(content.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".png");
            // An existing file of the same name is overwritten.
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 is ignored.
                bitmap[0].compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            message = "Screenshot saved: " + file.getName();
        } catch (IOException e) {
            message = "Screenshot failed";
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the thread's owner still sees it.
            Thread.currentThread().interrupt();
            return;
        }
        String shown = message;
        handler.post(() -> Toast.makeText(content.getContext(), shown, Toast.LENGTH_SHORT).show());
    }
}
