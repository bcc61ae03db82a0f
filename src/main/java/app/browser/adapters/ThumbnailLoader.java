/*
 * Decodes a tab's saved thumbnail and hands the result to a ThumbnailApplier posted on the given
 * handler. TabsAdapter.loadThumbnail runs it on a single-thread executor with a main-looper
 * handler. The decode therefore stays off the UI thread, and the view is touched only on it.
 */
package app.browser.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import app.browser.tabs.BrowserSessionFragment;

import timber.log.Timber;

public final class ThumbnailLoader implements Runnable {
  public final TabsAdapter adapter;

  public final BrowserSessionFragment tab;

  public final Handler handler;

  public final ImageView imageView;

  public ThumbnailLoader(TabsAdapter adapter, BrowserSessionFragment tab, Handler handler, ImageView imageView) {
    this.adapter = adapter;
    this.tab = tab;
    this.handler = handler;
    this.imageView = imageView;
  }

  @Override
  public final void run() {
    final Context context = adapter.context;
    // The thumbnail file in app-private storage is named by the tab index alone, for example "7"
    // for tab 7.
    final String fileName = String.valueOf(tab.tabIndex);
    Bitmap bitmap = null;
    try (java.io.InputStream in = context.openFileInput(fileName)) {
      bitmap = BitmapFactory.decodeStream(in);
    } catch (Exception e) {
      // A missing or unreadable thumbnail file leaves the bitmap null.
    }
    Timber.d("Executing started");
    // The result is posted even when null, so the applier always runs and logs.
    handler.post(new ThumbnailApplier(adapter, bitmap, imageView, tab));
  }
}
