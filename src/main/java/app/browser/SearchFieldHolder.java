/*
 * Filter-adapter callback that only keeps a reference to a search EditText; it declares no methods
 * of its own.
 */
package app.browser;

import android.widget.EditText;

import app.browser.adapters.FilterAdapter;

public final class SearchFieldHolder implements FilterAdapter.FilterCallback {
    public final EditText searchField;

    public SearchFieldHolder(EditText searchField){
        this.searchField = searchField;
    }
}
