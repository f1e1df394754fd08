/*
 * Describes one cache change: its type, its source, the keys affected and the total space reported
 * for them. The source is held by the inherited EventObject, which also supplies getSource. There
 * are three constructors. One leaves the keys null and the space 0. One wraps a single key in a
 * small read-only set. One stores a given key set as it is. That single-key set avoids building a
 * general collection for events about just one key.
 */
package com.quatetix.mscope.common.cache.base;

import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.util.ObjectUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Set;

public class SimpleCacheEvent<K> extends EventObject
        implements CacheEvent<K> {

    private CacheEvent.EVENT_TYPE type;
    private Set<? extends K> keys;
    private long space;

    public SimpleCacheEvent(
            final Object source,
            final CacheEvent.EVENT_TYPE type) {
        // The space starts at 0, so events built with this constructor alone report no affected
        // space and have null keys.
        super(source);
        this.type = type;
        this.space = 0;
    }

    public SimpleCacheEvent(
            final Object source,
            final CacheEvent.EVENT_TYPE type,
            final K key,
            final long space) {
        this(source, type);
        this.space = space;
        // A null key gives an empty set, since size and isEmpty treat a null element as no
        // element.
        keys = new SingleElementSet<K>(key);
    }

    public SimpleCacheEvent(
            final Object source,
            final CacheEvent.EVENT_TYPE type,
            final Set<? extends K> keys,
            final long space) {

        this(source, type);
        this.keys = keys;
        this.space = space;
    }

    @Override
    public EVENT_TYPE getType() {
        return type;
    }

    @Override
    public Set<? extends K> getKeys() {
        return keys;
    }

    @Override
    public long getTotalAffectedSpace() {
        return space;
    }

    /**
     * A set of at most one element: additions and removals of specific objects throw
     * UnsupportedOperationException, but clear() empties it.
     */
    private static class SingleElementSet<T> implements Set<T> {

        private T element;

        private SingleElementSet(
                final T element) {

            this.element = element;
        }

        @Override
        public int size() {
            return (element != null) ? 1 : 0;
        }

        @Override
        public boolean isEmpty() {
            return (element == null);
        }

        @Override
        public boolean contains(final Object o) {
            return ObjectUtil.isEqual(o, element);
        }

        @Override
        public Iterator<T> iterator() {
            // The iterator copies the element when it is created and returns it once; after one
            // next() call, hasNext() is false.
            return new Iterator<T>() {

                T e = element;

                @Override
                public boolean hasNext() {
                    return e != null;
                }

                @Override
                public T next() {
                    final T _e = e;
                    e = null;
                    return _e;
                }

                @Override
                public void remove() {
                }
            };
        }

        @Override
        public Object[] toArray() {
            final T _element = element;
            return (_element != null) ? new Object[]{element} : new Object[0];
        }

        @Override
        public <A> A[] toArray(A[] a) {
            final T _element = element;
            if (_element != null) {
                // An empty array passed in is grown to length 1 to fit the element. When the set
                // is empty, the array is returned untouched.
                if (a.length < 1) {
                    a = Arrays.copyOf(a, 1);
                }
                a[0] = (A) element;
            }
            return a;
        }

        @Override
        public boolean add(final T t) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(final Object o) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean containsAll(final Collection<?> c) {
            // An empty collection returns true; otherwise the result is false at the first object
            // that is not equal to the element. For example, [k, k] gives true and [k, j] gives
            // false.
            boolean containsAll = true;
            for (Object o : c) {
                if (!ObjectUtil.isEqual(o, element)) {
                    containsAll = false;
                    break;
                }
            }
            return containsAll;
        }

        @Override
        public boolean addAll(final Collection<? extends T> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean retainAll(final Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean removeAll(final Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            // After clear(), size() returns 0 and contains uses a null element for its comparison.
            element = null;
        }
    }
}
