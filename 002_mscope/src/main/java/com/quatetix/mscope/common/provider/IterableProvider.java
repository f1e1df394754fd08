package com.quatetix.mscope.common.provider;

/**
 * General interface for providing an iterable object. See {@link Provider} for a more detailed definition.
 * <p/>
 * The objective of this interface is to move away from using null or empty values to represent a non existent the value in the downstream
 * methods or objects. Instead the {@link #hasElements()} method is used and access to the underlying object would be done at the last instance.
 * <p/>
 * This allows the objects implementing this interface to optimize and determine whether to create additional objects and handle other feature where
 * the value has no elements.
 *
 * @param <T> the type the provider represents
 */
public interface IterableProvider<T> extends Provider<Iterable<T>>, Iterable<T> {

    /**
     * Checks whether the getValue returns at least one element.
     *
     * @return true if the provided contains elements else false
     */
    boolean hasElements();

    /**
     * Gets the number of elements provided. This number will match the number of elements in the getValue.
     *
     * @return the total number of elements
     */
    int getElementCount();

    /**
     * Checks whether an element is provided.
     *
     * @param element the element to check whether it exists
     * @return true if the element exists else false
     */
    boolean containsElement(final T element);

    /**
     * Get the element of a given position. To find the position of the element use the iterator or getValue.
     *
     * @param position the position
     * @return the element
     */
    T getElement(final int position);

    /**
     * Get the element of a given position. To find the position of the element use the iterator or getValue.
     *
     * @param position     the position
     * @param defaultValue the default value if the position is invalid
     * @return the element
     */
	T getElement(int position, T defaultValue);

}
