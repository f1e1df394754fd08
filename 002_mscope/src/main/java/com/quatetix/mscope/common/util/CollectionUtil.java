package com.quatetix.mscope.common.util;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.StringUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * CollectionUtil
 * Utility class which deals with various functions for Collections
 *
 */
public class CollectionUtil {
  public static Object removeAll(List list, String property, List values) {
    List removedObj = new ArrayList();

    for (Object value : values) {
      removedObj.add(CollectionUtil.remove(list, property, value));
    }

    return removedObj;
  }

  public static List getSafeUnmodifiableList(List col) {
    if (col == null) {
      return Collections.unmodifiableList(Collections.EMPTY_LIST);
    }
    return Collections.unmodifiableList(col);
  }

  public static Object remove(List list, String property, Object value) {

    for (int i = 0; i < list.size(); i++) {

      Object curObj = list.get(i);
      Object curValue = CollectionUtil.getPropertyValue(curObj, property);

      if (value.equals(curValue)) {
        return list.remove(i);
      }
    }

    return null;
  }

  /**
   * Appends each element in a collection (using <code>toString</code> method, see
   * also <code>appendElementsPlain</code> and <code>appendElementsByPath</code>) with separator ", "
   * @param elements
   * @param sb
   * @return
   */
  public static <T> StringBuilder appendElements(Iterable<T> elements, StringBuilder sb) {
    if (elements != null) {
      sb.append('[');
      appendElementsPlain(elements, sb, ", ", "");
      sb.append(']');
    } else {
      sb.append("null");
    }
    return sb;
  }

  /**
   * Appends each element in a collection via <code>toString<code>
   * @param elements
   * @param sb
   * @param separator separator which is used to separate the elements
   * @param prefix text put before the first element
   * @return
   */
  public static <T> StringBuilder appendElementsPlain(Iterable<T> elements, StringBuilder sb, String separator, String prefix) {
    if (elements != null) {
      boolean first = true;
      for (T element: elements) {
        if (!first) {
          sb.append(separator);
        } else {
          first = false;
          sb.append(prefix);
        }
        sb.append(element != null ? element.toString() : "NULL");
      }
    }
    return sb;
  }

  /**
   * Appends each element in a collection via a property path
   * @param elements
   * @param sb
   * @param separator separator which is used to separate the elements
   * @return
   */
  public static <T> StringBuilder appendElementsByPath(Iterable<T> elements, StringBuilder sb, String separator, String propertyPath) {
    if (elements != null) {
      boolean first = true;
      for (T element: elements) {
        if (!first) {
          sb.append(separator);
        } else {
          first = false;
        }
        sb.append(ObjectUtil.getProperty(element, propertyPath));
      }
    }
    return sb;
  }

  /**
   * Convenient method to convert an Iterable container to a string, using
   * <code>toString</code> with no prefix
   * @param elements
   * @param separator
   * @return
   */
  public static <T> String elementsToString(Iterable<T> elements, String separator) {
    return elementsToString(elements, separator, "");
  }

  /**
   * Convenient method to convert an Iterable container to a string, using
   * <code>toString</code>. Prefixing the output with a certain pattern
   * @param elements
   * @param separator separator which is used to separate the elements
   * @param prefix text put before the first element
   * @return
   */
  public static <T> String elementsToString(Iterable<T> elements, String separator, String prefix) {
    StringBuilder sb = new StringBuilder();
    appendElementsPlain(elements, sb, separator, prefix);
    return sb.toString();
  }

  public static Object find(List list, String property, Object value) {
    for (Object aList : list) {
      Object curValue = CollectionUtil.getPropertyValue(aList, property);
      if (value.equals(curValue)) {
        return aList;
      }
    }
    return null;
  }

  private static Object getPropertyValue(Object curObj, String property) {
    Object curValue = null;
    try {
      curValue = PropertyUtils.getProperty(curObj, property);
    }
    catch (Exception e) {
      //intentionally ignore exception
    }
    return curValue;
  }


  public static Integer[] stringToArray(String property, String token) {
    String value, id;
    Integer[] ids;
    StringTokenizer st;

    if (StringUtils.isEmpty(property)) {
      return new Integer[0];
    }

    value = property.substring(1, property.length() - 1);

    st = new StringTokenizer(value, token);
    ids = new Integer[st.countTokens()];

    for (int i = 0; st.hasMoreTokens(); i++) {
      id = st.nextToken().trim();
      ids[i] = NumberUtil.toInteger(id, null);
    }

    return ids;
  }

  /*
   * Making sure source iterable collection's contents are copied properly
   * Similar functionality to java.util.Collection#addAll but with an Iterable parameter instead of Collection
   */
  public static <T> List<T> fillListWithItems(Iterable<? extends T> source, List<T> destination) {
    destination.clear();
    return addItemsToCollection(source, destination);
  }

  public static <T> Iterable<T> copyItems(Iterable<T> source) {
    return getItemsAsList(source);
  }

  public static <T, C extends Collection<T>> C addItemsToCollection(Iterable<? extends T> source, C destination) {
    for (T t : source) {
      destination.add(t);
    }
    return destination;
  }

  public static <T> List<T> getItemsAsList(Iterable<T> source) {
    return addAll(source, new LinkedList<T>());
  }

  public static <T> ArrayList<T> getItemsAsArrayList(Iterable<T> source) {
    return addAll(source, new ArrayList<T>());
  }

  public static <T> ArrayList<T> getItemsAsArrayList(Iterable<T> source, int listSize) {
    return addAll(source, new ArrayList<T>(listSize));
  }

  public static <T> Set<T> getItemsAsSet(Iterable<T> source) {
    return addAll(source, new HashSet<T>());
  }

  public static <T> T[] getItemsAsArray(Iterable<T> source) {
    ArrayList<T> result = new ArrayList<T>();
    for (T t : source) {
      result.add(t);
    }
    Class<?> type = null;
    for (T t : result) {
      if (t != null) {
        Class<?> c = t.getClass();
        if (type == null) {
          type = c;
        }
        while (!type.isAssignableFrom(c)) {
          type = type.getSuperclass();
        }
      }
    }
    return result.toArray((T[]) Array.newInstance(type == null ? Object.class : type, result.size()));
  }

  private static <T, C extends Collection<T>> C addAll(Iterable<T> source, C target) {
    if (source != null) {
      for (T t : source) {
        target.add(t);
      }
    }
    return target;
  }

  public static <T> T elementBefore(T pivot, SortedSet<T> set) {
    if (set.contains(pivot)) {
      SortedSet<T> headSet = set.headSet(pivot);
      if (!headSet.isEmpty()) {
        return headSet.last();
      }
    }
    return null;
  }

  public static <T> T elementAfter(T pivot, SortedSet<T> set) {
    T result = null;
    if (set.contains(pivot)) {
      Iterator<T> it = set.tailSet(pivot).iterator();
      if (it.hasNext()) {
        // skip pivot
        it.next();
        if (it.hasNext()) {
          result = it.next();
        }
      }
    }
    return result;
  }

  public static <T> int getIterableListSize(Iterable<T> source) {
    return getItemsAsList(source).size();
  }

  /**
   * Gets the items stored at a particular index
   * @param pos the position of item required
   * @param source the iterable that we are looking at
   * @param <T> the type of object returned
   * @return the object at the required position if such exists
   * @throws IndexOutOfBoundsException if there is no index
   */
  public static <T> T getItemFromIterable(int pos, Iterable<T> source) {

    //get an iterator
    Iterator<T> it = source.iterator();

    //move the iterator to have next on the required object
    for (int i = 0; i < pos && it.hasNext(); ++i) {
      it.next();
    }

    if (it.hasNext()) {
      return it.next();
    } else {
      throw new IndexOutOfBoundsException("Index " + pos + " is out of bounds");
    }
  }


  /**
   * Gets the items stored at a particular index if it exists
   * @param pos the position of item required
   * @param source the iterable that we are looking at
   * @param <T> the type of object returned
   * @return the object at the required position if such exists, null otherwise
   */
  public static <T> T getItemFromIterableIfExists(int pos, Iterable<T> source) {

    //get an iterator
    Iterator<T> it = source.iterator();

    //if the position is negative automatically return null
    if (pos < 0) return null;

    //move the iterator to have next on the required object
    for (int i = 0; i < pos && it.hasNext(); ++i) {
      it.next();
    }

    return it.hasNext() ? it.next() : null;

  }

  /**
   * Gets an element from an iterable if it exists
   *
   * @param iterable the iterable to search in
   * @param value the value being looked for
   * @return the value being searched for if it is present, else the value passed in
   */
  public static <T> T getElementIfExists(Iterable<T> iterable, T value) {
    for (T item : iterable) {
      if (item.equals(value)) {
        return item;
      }
    }
    return value;
  }

  /**
   * Count the number of members non null
   * @param collection the objects we are looking at
   * @param <T> the type of the objects in the collection
   * @return the number of non null items in the collection
   */
  public static <T> int countNonNullMembers(T... collection) {
    int nonNullCount = 0;
    for (T t : collection) {
      if (t != null) {
        nonNullCount++;
      }
    }
    return nonNullCount;
  }

  /**
   * Converts a List of Integers to an int array.
   *
   * @param integers List of integer objects to convert
   * @return array of ints
   */
  public static int[] toPrimitiveArray(List<Integer> integers) {
    int[] integerArray = new int[integers.size()];
    for (int i = 0; i < integers.size(); i++) {
      integerArray[i] = integers.get(i);
    }
    return integerArray;
  }

  /**
   * Convenience method to check whether an iterable contains a particular item
   *
   * @param iterable iterable collection
   * @param item item to find in iterable collection
   * @return true if present, false otherwise
   */
  public static <T> boolean isItemInIterable(Iterable<T> iterable, T item) {
    for (T _item : iterable) {
      if (_item.equals(item)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Method to create a new list and copy the contents of another collection into it from a single
   * <code>toArray</code> snapshot
   *
   * @param source the collection being copied from
   * @param <T> the type of the different collection objects
   * @return a copy of the list passed in
   */
  public static <T> List<T> copyThreadSafe(Collection<T> source) {
    List<T> copies = new ArrayList<T>(source.size());
    Object[] entries = source.toArray();
    for (Object entry : entries) {
      copies.add((T)entry);
    }
    return copies;
  }

  /**
   * Convenience method to check if an array contains an item
   *
   * @param array the array of objects being looked at
   * @param item the item to search for
   * @param <T> the type of the different items
   * @return true if present, else false
   */
  public static <T> boolean isItemInArray(T[] array, T item) {
    for (T t : array) {
      if (t.equals(item)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Convenience method to instantiate a map with default values
   *
   * @param tuples the default values to add to the map
   * @param <K> the key type
   * @param <V> the value type (note only homogeneous value types are allowed)
   * @return a pre-initialized map
   */
  public static <K, V> Map<K, V> createInitializedMap(Tuple2<K, V>... tuples) {
    Map<K, V> map = new HashMap<K, V>();
    for (Tuple2<K, V> tuple : tuples) {
      map.put(tuple._1, tuple._2);
    }
    return map;
  }

  /**
   * Adds and element to a copy of a list to prevent concurrent modification exception when iterating
   *
   * @param element the new element to add to list
   * @param source the copy of the list being modified
   * @param <T> the type of the items in the list
   * @return the copy of the list with the new component
   */
  public static <T> List<T> addToCopy(T element, List<T> source) {
    List<T> copy = new ArrayList<T>(source.size() + 1);
    copy.addAll(source);
    copy.add(element);
    return copy;
  }

  /**
   * Removes and element from a copy of a list to prevent concurrent modification exception when iterating
   *
   * @param element the element to remove
   * @param source the list the element is being removed from
   * @param <T> the type of the elements in the list
   * @return a new list identical to the list passed in, except without the deleted element
   */
  public static <T> List<T> removeFromCopy(T element, List<T> source) {
    List<T> copy = new ArrayList<T>(source.size());
    copy.addAll(source);
    copy.remove(element);
    return copy;
  }

  /**
   * Method for adding a entry to a copied map to prevent concurrent modification exceptions on iteration
   *
   * @param key the key for the object to be added
   * @param value the value being keyed
   * @param source the copy of the map that has the item added to it
   * @param <K> the type of the keys
   * @param <V> the type of values in the map
   * @return a copied map with the new entry added to it
   */
  public static <K, V> Map<K, V> addToCopy(K key, V value, Map<K, V> source) {
    Map<K, V> copy = new HashMap<K, V>(source);
    copy.put(key, value);
    return copy;
  }

  /**
   * Method for removing en entry from a map (to prevent concurrent modification exception)
   *
   * @param key the key being removed
   * @param source the map to remove it from
   * @param <K> the type of the key
   * @param <V> the type of the values in the map
   * @return the new map, that is identical to previous copy, but with one less entry
   */
  public static <K, V> Map<K, V> removeFromCopy(K key, Map<K, V> source) {
    Map<K, V> copy = new HashMap<K, V>(source);
    copy.remove(key);
    return copy;
  }

  /**
   * Static method to create a map with an unknown start size
   *
   * @param tuples the set of entries to add to the map
   * @param <K> the type of the map's key
   * @param <V> the type of the map's values
   * @return a map with all the key, value pairs in
   */
  public static <K, V> Map<K, V> createMap(Tuple2<K, V>... tuples) {
    Map<K, V> map = new HashMap<K, V>();
    for (Tuple2<K, V> kvTuple2 : tuples) {
      map.put(kvTuple2._1, kvTuple2._2);
    }
    return map;
  }

  /**
   * Creates a sorted set based off a iterable container. If using this method then it expected that elements be natively
   * sortable.
   *
   * @param iterable the iterable container to sort
   * @param <T> the type of the iterable's elements
   * @return A set with identical elements in sorted order
   */
  public static <T extends Comparable<T>> SortedSet<T> getSortedSetForIterable(Iterable<T> iterable) {
    TreeSet<T> sortedSet = new TreeSet<T>();
    for (T item : iterable) {
      sortedSet.add(item);
    }
    return sortedSet;
  }

  /**
   * Creates a sorted set based off a iterable container, using a comparator to create the set.
   *
   * @param iterable the iterable container to sort
   * @param comparator comparator used to sort items
   * @param <T> the type of the iterable's elements
   * @return A set, with identical items to the container passed in, but sorted
   */
  public static <T extends Comparable<T>> SortedSet<T> getSortedSetForIterable(Iterable<T> iterable, Comparator<T> comparator) {
    TreeSet<T> sortedSet = new TreeSet<T>(comparator);
    for (T item : iterable) {
      sortedSet.add(item);
    }
    return sortedSet;
  }

  /**
   * Creates a set from items passed in
   *
   * @param items items to add to set
   * @param <T> the type of the set items
   * @return a set with the passed in items
   */
  public static <T> Set<T> createSet(T... items) {
    return new HashSet<T>(Arrays.asList(items));
  }

  /**
   * Method to get the first item from an iterable (so we can avoid having to use iterators all the time)
   *
   * @param iterable the iterable container
   * @param <T> the types of the objects
   * @return the first item in the container
   */
  public static <T> T getFirstItem(Iterable<T> iterable) {
    Iterator<T> it = iterable.iterator();
    if (it.hasNext()) {
      return it.next();
    } else {
      return null;
    }

  }

  /**
   * Method to get last element for an iterable
   *
   * @param iterable the iterable container
   * @param <T> the type of the object
   * @return the last element in the container
   */
  public static <T> T getLastItem(Iterable<T> iterable) {
    T item = null;
    for (T anIterable : iterable) {
      item = anIterable;
    }
    return item;
  }

  /**
   * is the field empty?
   *
   * @param iterable the iterable container
   * @return true if no elements, else false
   */
  public static boolean isEmpty(Iterable iterable) {
    return !hasAtLeast1Element(iterable);
  }

  /**
   * is there at least one element present?
   *
   * @param iterable the iterable container
   * @return true if at least one element found, false otherwise
   */
  public static boolean hasAtLeast1Element(Iterable iterable) {
    if (iterable == null) {
      return false;
    }
    if (iterable instanceof List) {
      return !((List)iterable).isEmpty();
    }
    return iterable.iterator().hasNext();
  }

  /**
   * are there at least two elements present?
   *
   * @param iterable the iterable container
   * @return true if at least two elements found, false otherwise
   */
  public static boolean hasAtLeast2Elements(Iterable iterable) {
    if (iterable == null) {
      return false;
    }
    if (iterable instanceof List) {
      return ((List)iterable).size() >= 2;
    }
    Iterator it = iterable.iterator();
    if (it.hasNext()) {
      it.next();
      return it.hasNext();
    }
    return false;
  }

  /**
   * Method to get the size for any Iterable object
   *
   * @param iterable the iterable container
   * @return the size of container
   */
  public static int getSize(Iterable iterable) {
    int count = 0;
    //noinspection UnusedDeclaration
    for (Object o : iterable) {
      ++count;
    }
    return count;
  }

  /**
   * Method for appending arrays onto each other
   *
   * @param elems first set of items to set in iterable
   * @param moreElems second set of items in iterable
   * @param <T> the type of the object
   * @return an iterable of all items in both arrays
   */
  public static <T> Iterable<T> append(T[] elems, T... moreElems) {
    List<T> concat = new LinkedList<T>();
    append(concat, elems);
    append(concat, moreElems);
    return concat;
  }

  public static <T> void append(List<T> dest, T[] source) {
    if (source.length==1) {
      dest.add(source[0]);
    } else if (source.length > 1) {
      dest.addAll(Arrays.asList(source));
    }
  }

  public static <T> Iterable<T> prepend(T[] elems, T... moreElems) {
    List<T> concat = new LinkedList<T>();
    append(concat, moreElems);
    append(concat, elems);
    return concat;
  }

}
