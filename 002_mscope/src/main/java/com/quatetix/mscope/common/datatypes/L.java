/*
 * Wraps a LinkedList and adds list helpers: head and tail access, reversal, mapping, joining to
 * text and all/any tests. Each operation that produces a list builds a new L and leaves this one
 * unchanged. The static ls overloads turn numbers or objects into lists of their string forms.
 */
package com.quatetix.mscope.common.datatypes;

import com.quatetix.mscope.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper class for linked lists.  
 * 
 * @param <T> Type of elements in the list.
 */
public class L<T> implements Iterable<T> {
    
    protected final List<T> elements = new LinkedList<>();
    
    public L(T... ts) {
        for (T t : ts) {
            elements.add(t);
        }
    }
    
    public L(Collection<T> ts) {
        elements.addAll(ts);
    }
    
    public L(Iterable<T> ts) {
        CollectionUtil.fillListWithItems(ts, elements);
    }
    
    public L(L<T> l) {
        elements.addAll(l.elements);
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }
    
    public int size() {
        return elements.size();
    }
    
    /**
     * Throws IndexOutOfBoundsException on an empty list, from LinkedList.get.
     */
    public T head() {
        return elements.get(0);
    }
    
    /**
     * Copies every element after the first into a new list, so [a, b, c] gives [b, c]; on an empty
     * list the first next() throws NoSuchElementException.
     */
    public L<T> tail() {
        Iterator<T> it = iterator();
        it.next();
        final List<T> tail = new ArrayList<>(size() - 1);
        while (it.hasNext()) {
            tail.add(it.next());
        }
        return new L<>(tail);
    }
    
    public L<T> reverse() {
        // Pre-filled with nulls so that set can write by index; for [a, b, c], p runs 2, 1, 0 and
        // the result is [c, b, a].
        final ArrayList<T> reverse = new ArrayList<>(Collections.<T>nCopies(size(), null));
        int p = size();
        for (T t : elements) {
            reverse.set(--p, t);
        }
        return new L<>(reverse);
    }

    @Override
    public Iterator<T> iterator() {
        return elements.iterator();
    }
    
    /**
     * True for an empty list; stops at the first element that fails.
     */
    public boolean areAll(Predicate<T> predicate) {
        for (T element : elements) {
            if (!(predicate.isTrue(element))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * False for an empty list; stops at the first element that matches.
     */
    public boolean isAny(Predicate<T> predicate) {
        for (T element : elements) {
            if (predicate.isTrue(element)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * mapOp runs once per element, and the result keeps the element order.
     */
    public <U> L<U> map(Op<T, U> mapOp) {
        final List<U> mapped = new ArrayList<U>(size());
        for (T t : elements) {
            mapped.add(mapOp.op(t));
        }
        return new L<U>(mapped);
    }
    
    /**
     * Calls toString on each element, so elements must be non-null; [1, 2, 3] joined with ", "
     * gives "1, 2, 3".
     */
    public String join(String j) {
        if (elements.isEmpty()) {
            return "";
        }
        Iterator<T> it = iterator();
        StringBuilder sb = new StringBuilder().append(it.next().toString());
        while (it.hasNext()) {
            sb.append(j).append(it.next().toString());
        }
        return sb.toString();
    }
        
    /**
     * For example, ls(1, 2) gives ["1", "2"]; the float and double forms use String.valueOf in the
     * same way.
     */
    public static L<String> ls(int... is) {
        final List<String> ls = new ArrayList<>(is.length);
        for (int i : is) {
            ls.add(String.valueOf(i));
        }
        return new L<>(ls);
    }

    public static L<String> ls(float ... fs) {
        final List<String> ls = new ArrayList<>(fs.length);
        for (float f : fs) {
            ls.add(String.valueOf(f));
        }
        return new L<>(ls);
    }

    public static L<String> ls(double... ds) {
        final List<String> ls = new ArrayList<>(ds.length);
        for (double d : ds) {
            ls.add(String.valueOf(d));
        }
        return new L<>(ls);
    }

    /**
     * Uses toString, so a null argument throws NullPointerException.
     */
    public static L<String> ls(Object ... os) {
        final List<String> ls = new ArrayList<>(os.length);
        for (Object o : os) {
            ls.add(o.toString());
        }
        return new L<>(ls);
    }
    
    /**
     * Used by areAll and isAny; a separate type from the top-level Predicate in this package.
     */
    public static interface Predicate<T> {
        boolean isTrue(T t);
    }
    
    /**
     * Used by map to turn each T into a U.
     */
    public static interface Op<T, U> {
        U op(T t);
    }
    
}
