package app.browser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renlario.fast.web.browser.MainBrowser;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

/**
 * Attaches the inflated layout to the browser's container
 */
public final class ViewLoadListener implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final MainBrowser browser;
    public final ProgressBar progressBar;
    public final Bundle savedState;

    /**
     * Called when the layout has been inflated
     *
     * @param view     is the inflated hierarchy
     */
    @Override
    public final void onInflateFinished(View view, int layoutRes, ViewGroup parent) {
        View rootView = view.getRootView();
        // The progress bar goes away once the layout is ready.
        this.progressBar.setVisibility(View.GONE);
        // The layout fills the container in both directions.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        browser.webContainer.addView(rootView, params);
        // Views are bound only after the root has been attached to the container.
        browser.bindViews(view);
    }


    public ViewLoadListener(MainBrowser browser, ProgressBar progressBar, Bundle savedState) {
        this.browser = browser;
        this.progressBar = progressBar;
        this.savedState = savedState;
    }
}
