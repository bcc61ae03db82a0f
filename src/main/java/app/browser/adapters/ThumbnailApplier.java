/*
 * Runs on the main thread after ThumbnailLoader to show a decoded tab thumbnail. It stores the
 * bitmap in TabsAdapter.thumbnailCache under the tab's index, and later binds of unfocused tabs
 * read that cache instead of loading the file again.
 */
package app.browser.adapters;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.browser.tabs.BrowserSessionFragment;

import timber.log.Timber;

public final class ThumbnailApplier implements Runnable {
  public final TabsAdapter adapter;

  public final Bitmap bitmap;

  public final ImageView imageView;

  public final BrowserSessionFragment tab;

  public ThumbnailApplier(
      TabsAdapter adapter, Bitmap bitmap, ImageView imageView, BrowserSessionFragment tab) {
    this.adapter = adapter;
    this.bitmap = bitmap;
    this.imageView = imageView;
    this.tab = tab;
  }

  @Override
  public final void run() {
    Timber.d("Finished executing");
    if (bitmap == null) {
      Timber.d("Bitmap is null");
    }
    // A null bitmap leaves both the view and the cache untouched, so the next bind reads the file
    // again.
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
      adapter.thumbnailCache.put(tab.tabIndex, bitmap);
      // Sizes are logged in dp, so a 540 px height at density 3 logs as 180.
      Timber.d(
          "Height = " +
              (bitmap.getHeight() / adapter.context.getResources().getDisplayMetrics().density) +
              " Width = " +
              (bitmap.getWidth() / adapter.context.getResources().getDisplayMetrics().density));
    }
  }
}
