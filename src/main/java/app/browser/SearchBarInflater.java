/*
 * Installs the asynchronously inflated find-on-page layout. Its search field becomes
 * browser.urlEdit, and the layout replaces whatever webContainer held. The next, previous and
 * cancel buttons and a text watcher are wired to the browser. Focus is requested after a 150 ms
 * delay through SearchFocusTask.
 */
package app.browser;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

public final class SearchBarInflater implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final MainBrowser browser;

    public SearchBarInflater(MainBrowser browser){
        this.browser = browser;
    }

    @Override
    public final void onInflateFinished(View view, int layoutRes, ViewGroup parent) {
        RelativeLayout searchLayout = view.findViewById(R.id.child2);
        // urlEdit is pointed at the find field, and ClearSearchListener later empties this same
        // field.
        browser.urlEdit = view.findViewById(R.id.search_edit);
        ImageButton downButton = view.findViewById(R.id.go_down);
        ImageButton upButton = view.findViewById(R.id.go_up);
        ImageButton cancelButton = view.findViewById(R.id.cancel_search);
        // Clearing webContainer leaves only the search layout on screen; ClearSearchListener puts
        // mainView back.
        browser.webContainer.removeAllViews();
        browser.webContainer.addView(searchLayout);
        browser.searchBarVisible = true;
        // Handler() binds to the calling thread's looper; inflation callbacks arrive on the main
        // thread, so the focus task runs there too.
        new Handler().postDelayed(new SearchFocusTask(browser), 150L);
        browser.urlEdit.addTextChangedListener(new FindTextWatcher(browser));
        downButton.setOnClickListener(new FindNextListener(browser));
        upButton.setOnClickListener(new FindPreviousListener(browser));
        cancelButton.setOnClickListener(new ClearSearchListener(browser));
    }
}
