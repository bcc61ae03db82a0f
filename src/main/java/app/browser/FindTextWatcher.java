/*
 * Starts a new find in the current tab on every edit of the find field, so the highlights follow
 * the text as it is typed. findAllAsync returns at once and its results arrive later. Only
 * onTextChanged acts; the other two callbacks are empty.
 */
package app.browser;

import android.text.Editable;
import android.text.TextWatcher;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Highlights every match of the typed text in the page.
 */
public final class FindTextWatcher implements TextWatcher {
    public final MainBrowser browser;

    public FindTextWatcher(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        browser.currentTab.webView.findAllAsync(text.toString());
    }

    @Override
    public void afterTextChanged(Editable text) {
    }
}
