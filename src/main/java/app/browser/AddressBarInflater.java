/*
 * Wires the search panel into the browser once the async inflater delivers its view. The view is
 * added to barPanel, and its widgets are stored on the browser. Then each control gets its
 * listener. A suggestion tap, the close button and voice search all close the panel through
 * hidePanel("Bar"). The field is stored three times, as searchInput, omnibox and urlEdit, so code
 * that reaches for any of these names gets the same view.
 */
package app.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.HistoryActivity;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.utils.DownloadActivity;

import app.browser.adapters.FilterAdapter;
import app.browser.tabs.SpeechDialog;

/**
 * Puts the search panel ("Bar") in place once it is inflated: the search field with its
 * suggestions, the recent searches and the voice search.
 */
public final class AddressBarInflater implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final MainBrowser browser;

    public AddressBarInflater(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onInflateFinished(View view, int layoutRes, ViewGroup parent) {
        browser.addressBar = view;
        browser.barPanel.addView(view);
        browser.searchInput = view.findViewById(R.id.search_input);
        browser.omnibox = browser.searchInput;
        browser.urlEdit = browser.searchInput;
        browser.clearSearchButton = view.findViewById(R.id.clear_search);
        browser.searchCloseButton = view.findViewById(R.id.search_close);
        browser.voiceSearchButton = view.findViewById(R.id.voice_search);
        browser.suggestionsView = view.findViewById(R.id.suggestions);
        browser.toolbarIcons = view.findViewById(R.id.toolbar_icons);
        // suggestionsView is cast to ListView, so the R.id.suggestions view in the layout must be
        // a ListView or this throws ClassCastException.
        ListView suggestions = (ListView) browser.suggestionsView;
        suggestions.setOnItemClickListener((list, row, position, id) -> {
            // The tapped position indexes suggestionAdapter, whose items must be
            // FilterAdapter.FilterItem. The item's url loads in the current tab before the panel
            // hides.
            browser.currentTab.loadUrl(((FilterAdapter.FilterItem) browser.suggestionAdapter.getItem(position)).url);
            browser.hidePanel("Bar");
        });
        RecyclerView history = view.findViewById(R.id.search_history);
        // A RecyclerView lays out nothing without a layout manager. The adapter is the browser's
        // own searchHistoryAdapter, not one made here.
        history.setLayoutManager(new LinearLayoutManager(browser));
        history.setAdapter(browser.searchHistoryAdapter);
        browser.searchInput.setOnEditorActionListener(new SearchEditorActionListener(browser));
        browser.searchInput.addTextChangedListener(new SearchTextWatcher(browser));
        browser.clearSearchButton.setOnClickListener(v -> {
            // Clearing the Editable in place is a text change, so the SearchTextWatcher added
            // above also sees it.
            browser.searchInput.getText().clear();
        });
        browser.searchCloseButton.setOnClickListener(v -> browser.hidePanel("Bar"));
        // The spoken words load in the tab, so the page shows, as after a typed search.
        browser.voiceSearchButton.setOnClickListener(v -> {
            browser.hidePanel("Bar");
            new SpeechDialog().showSpeechDialog(browser, browser.currentTab.webView);
        });
        view.findViewById(R.id.bar_bookmarks).setOnClickListener(new MockActivityLauncher(browser));
        view.findViewById(R.id.bar_history).setOnClickListener(v -> app.util.PrefsHelper.launch(browser, HistoryActivity.class, browser));
        view.findViewById(R.id.bar_downloads).setOnClickListener(v -> app.util.PrefsHelper.launch(browser, DownloadActivity.class, browser));
    }
}
