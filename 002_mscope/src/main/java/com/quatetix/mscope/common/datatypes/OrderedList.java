/*
 * Holds Identifiable elements sorted by a fixed list of identifiers given at construction. Each
 * add or remove stores the list returned by a CollectionUtil helper in the field. Iteration walks
 * whatever list the field holds at that moment.
 */
package com.quatetix.mscope.common.datatypes;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.CollectionUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class OrderedList<E extends Identifiable> implements Iterable<E>, Destroyable {

    private final Comparator<Identifiable> comparator;
    private List<E> orderedElements = Collections.emptyList();

    public OrderedList(String ... order) {
        this.comparator = new IdentifiableOrderComparator(Arrays.asList(order));
    }

    @Override
    public void destroy() {
        orderedElements = Collections.emptyList();
    }

    /**
     * @see List#add(Object)
     */
    public void add(E element) {
        // Re-sorted on every add, before the list is stored; Collections.sort is stable, so
        // elements of equal rank keep their insertion order.
        final List<E> _elements = CollectionUtil.addToCopy(element, orderedElements);
        Collections.sort(_elements, comparator);
        orderedElements = _elements;
    }

    /**
     * @see List#remove(Object)
     */
    public void remove(E element) {
        orderedElements = CollectionUtil.removeFromCopy(element, orderedElements);
    }

    /**
     * @see List#remove(Object)
     */
    public E remove(String identifier) {
        for (E e : orderedElements) {
            if (StringUtils.isEqualIgnoreCase(identifier, e.getIdentifier())) {
                orderedElements = CollectionUtil.removeFromCopy(e, orderedElements);
                return e;
            }
        }
        return null;
    }

    /**
     * @see List#size() 
     */
    public int size() {
        return orderedElements.size();
    }

    /**
     * @see List#isEmpty()
     */
    public boolean isEmpty() {
        return orderedElements.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        return orderedElements.iterator();
    }

    private static class IdentifiableOrderComparator implements Comparator<Identifiable> {

        private final List<String> order;

        private IdentifiableOrderComparator(List<String> order) {
            this.order = order;
        }

        /**
         * Identifiers in the order list rank by position, matched exactly through equals. An
         * identifier that is not listed gets -1 and sorts after every listed one, and two unlisted
         * ones compare equal. With order (a, b): a is 0, b is 1 and x is -1, so compare(x, a)
         * returns 1 and x goes after a.
         */
        @Override
        public int compare(Identifiable o1, Identifiable o2) {
            final int i1 = order.indexOf(o1.getIdentifier()), i2 = order.indexOf(o2.getIdentifier());
            if (i1 == i2) {
                return 0;
            } else if (i1 < 0) {
                return 1;
            } else if (i2 < 0) {
                return -1;
            } else {
                // Both values are small non-negative list positions, so the subtraction cannot
                // overflow.
                return i1 - i2;
            }
        }

    }

}
