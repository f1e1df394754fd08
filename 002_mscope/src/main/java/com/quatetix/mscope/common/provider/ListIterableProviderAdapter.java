package com.quatetix.mscope.common.provider;

import java.util.List;

/**
 * An provider that wraps a list of values
 *
 * @param <T> the value type
 */
public class ListIterableProviderAdapter<T> extends AbstractListProvider<T> {

    public ListIterableProviderAdapter(final List<T> elements) {
        // The list is wrapped as is, without copying.
        super(elements);
    }

}
