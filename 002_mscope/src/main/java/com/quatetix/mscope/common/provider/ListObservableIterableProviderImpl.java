/*
 * Lets callers replace or clear the list kept by the list provider base and then notifies
 * observers. Each setter stores the new list under UPDATE_LOCK and calls valueChanged only after
 * the lock is released.
 */
package com.quatetix.mscope.common.provider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>A settable observable provider of a list of values. Observers are notified after each update.</p>
 *
 * @param <T> the value type
 */
public class ListObservableIterableProviderImpl<T> extends AbstractObservableListProvider<T>
        implements SettableObservableListProvider<T> {

    public ListObservableIterableProviderImpl(final T... values) {
        // With no arguments the initial empty list stays in place and no notification is sent.
        if (values.length > 0) {
            setValues(values);
        }
    }

    public ListObservableIterableProviderImpl(final Iterable<T> values) {
        setValue(values);
    }

    @Override
    public void setValues(final T... values) {
        // Holding UPDATE_LOCK here is allowed because Java monitors are reentrant, and
        // setElementList takes the same lock again.
        synchronized (UPDATE_LOCK) {
            final List<T> _elements = new LinkedList<T>();
            Collections.addAll(_elements, values);
            setElementList(_elements);
        }
        valueChanged();
    }

    @Override
    public void setValue(final Iterable<T> values) {
        final List<T> _list;
        // A null iterable becomes an empty list. Otherwise the values are copied, so later changes
        // to the caller's iterable do not show.
        if (values != null) {
            _list = new LinkedList<T>();
            for (final T v : values) {
                _list.add(v);
            }
        } else {
            _list = Collections.emptyList();
        }
        synchronized (UPDATE_LOCK) {
            setElementList(_list);
        }
        valueChanged();
    }

    @Override
    public void setValueVerbatim(final List<T> values) {
        synchronized (UPDATE_LOCK) {
            // The caller's list is stored without copying, so later changes the caller makes to it
            // are visible to readers.
            setElementList(values);
        }
        valueChanged();
    }

    @Override
    public void unsetValue() {
        // Observers are notified only when there were elements to clear.
        if (unsetElements()) {
            valueChanged();
        }
    }

}
