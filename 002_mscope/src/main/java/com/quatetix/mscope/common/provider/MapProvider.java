package com.quatetix.mscope.common.provider;

/**
 * General interface for providing resources. See {@link Provider} for a more detailed definition.
 *
 * This is the allows the consumers of the provider to check if the provided object is valid.
 * The the objective of this interface is to move away from using null to represent a non existent
 * value. Instead the {@link #hasElements()} method is used and access to the underlying object would
 * be done at the last instance.
 *
 * This allows the objects or methods that implement this interface to optimize and determine whether
 * to create additional objects or values based on whether they have any values.
 */
public interface MapProvider<K extends Comparable<K>, V> {

	/**
	 * Checks whether this provider returns at least one element.
	 *
	 * @return true if at least one element exists, else false
	 */
	public boolean hasElements();

	/**
	 * Gets the number of elements provided by this provider. This number will match the number of elements when
	 * iterating through this provider.
	 *
	 * @return the total number of elements
	 */
	public int getElementCount();

	/**
	 * Returns an iterable that provides all the keys in the map. The map is immutable.
	 *
	 * @return the iterable providing the keys.
	 */
	public Iterable<K> getKeys();

	/**
	 * Checks whether the key has been provided by this object.
	 *
	 * @param elementKey the element to check whether it exists
	 * @return true if the element exists else false
	 */
	public boolean hasKey(final K elementKey);

	/**
	 * Get the value associated with the specified key.
	 *
	 * @param elementKey the key
	 * @return the value, or NULL if the key does not exists
	 */
	public V getValue(final K elementKey);

}
