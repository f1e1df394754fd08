/*
 * Keeps references in an array that grows when full, for callers that read the whole array at
 * once. Writers serialize on one lock, while getElements hands out the current array without
 * locking; that array may hold null slots at its end. Adding fills the first null slot or copies
 * everything into a larger array. Removing copies the array, shifts later elements left and then
 * publishes the copy.
 */
package com.quatetix.mscope.common.datatypes;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Generator1;

/**
 * An array that, when filled up, allocates more space for elements.
 *
 * @param <T> The type of elements to store.
 */
public class DynArray<T> implements Destroyable {

    private final Object elementsLock = new Object();
    /**
     * Volatile so that a caller of getElements sees the latest array reference assigned under the
     * lock.
     */
    private volatile T[] elements;
    private final Generator1<T[], Integer> arrayGenerator;
    
    /**
     * The generator builds every T[] here, since a generic array cannot be created directly; size
     * is the initial slot count.
     */
    public DynArray(int size, Generator1<T[], Integer> arrayGenerator) {
        this.arrayGenerator = arrayGenerator;
        this.elements = createArray(size);
    }
    
    public void destroy() {
        elements = createArray(0);
    }
    
    public void addElement(T element) {
        if (element == null) {
            return;
        }
        synchronized (elementsLock) {
            final int len = elements.length;
            for (int i = 0; i < len; i++) {
                if (elements[i] == null) {
                    elements[i] = element;
                    return;
                }
            }
            // For example, a full array of 3 becomes 7 slots, with the new element at index 3.
            final T[] _elements = createArray(len * 2 + 1); // + 1 so that an empty array still grows
            System.arraycopy(elements, 0, _elements, 0, len);
            _elements[len] = element;
            this.elements = _elements;
        }
    }
    
    public void removeElement(T element) {
        if (element == null) {
            return;
        }
        synchronized (elementsLock) {
            final T[] _elements = createArray(elements.length);
            System.arraycopy(elements, 0, _elements, 0, elements.length);
            final int len = _elements.length;
            int startRepackingAt = len;
            for (int i = 0; i < len; i++) {
                // Matched by identity, not equals, and only the first occurrence is removed.
                if (_elements[i] == element) {
                    _elements[i] = null;
                    startRepackingAt = i;
                    break;
                }
            }
            // Shifts each later element one slot left so the nulls stay at the end; when nothing
            // matched, startRepackingAt equals len and nothing moves.
            for (int i = startRepackingAt; i < len - 1; i++) {
                _elements[i] = _elements[i + 1];
                _elements[i + 1] = null;
            }
            this.elements = _elements;
        }
    }
    
    public T[] getElements() {
        return elements;
    }

    private T[] createArray(int space) {
        return arrayGenerator.generate(space);
    }

}
