package app.browser.adapters;

import java.util.Comparator;

/**
 * Orders filter items by the offset where the query matched, so earlier matches come first.
 */
public final class ByIndexComparator implements Comparator
{
    public static final ByIndexComparator INSTANCE = new ByIndexComparator();
    @Override
    public final int compare(Object obj, Object obj2)
    {
		FilterAdapter.FilterItem filterItem = (FilterAdapter.FilterItem) obj;
        FilterAdapter.FilterItem filterItem2 = (FilterAdapter.FilterItem) obj2;
        int i = FilterAdapter.ItemFilter.INDEX_TITLE;
        return Integer.compare(filterItem.index, filterItem2.index);
    }
}
