/*
 * Orders FilterAdapter.FilterItem objects by ascending index, so a suggestion whose match starts
 * earlier sorts first; an argument of any other type fails the cast.
 */
package app.browser.adapters;

import java.util.Comparator;

public final class ByIndexComparator implements Comparator
{
    public static final ByIndexComparator INSTANCE = new ByIndexComparator();
    @Override
    public final int compare(Object first, Object second)
    {
		FilterAdapter.FilterItem firstItem = (FilterAdapter.FilterItem) first;
        FilterAdapter.FilterItem secondItem = (FilterAdapter.FilterItem) second;
        // Integer.compare is used rather than subtraction because index can hold
        // Integer.MAX_VALUE, and subtracting a negative or small value from it would overflow and
        // flip the sign.
        return Integer.compare(firstItem.index, secondItem.index);
    }
}
