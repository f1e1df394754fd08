package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.util.CollectionUtil;

import java.util.Arrays;

/**
 * Provides a set of static values to the client.
 *
 * @param <T> the type of value being provided
 */
public class SingleValueIterableProvider<T> extends AbstractListProvider<T> {
   /**
    * Creates a {@link IterableProvider} that has the values provided.
    *
    * @param values the data that will be given to future clients
    */
   public SingleValueIterableProvider(Iterable<T> values) {
      super(CollectionUtil.getItemsAsArrayList(values));
   }

   /**
    * Creates a {@link IterableProvider} that has the value provided.
    *
    * @param value the data that will be given to future clients
    */
   public SingleValueIterableProvider(T value) {
      // Always a fixed-size list of exactly one element, even when value is null.
      super(Arrays.asList(value));
   }
}
