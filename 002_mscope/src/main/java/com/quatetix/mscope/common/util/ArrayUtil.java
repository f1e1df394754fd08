package com.quatetix.mscope.common.util;

import java.lang.reflect.Array;

public class ArrayUtil {

  /**
   * Split the original array into smaller batches to work with
   * @param originalArray we want to work on
   * @param batchSize size the array should be split in to, last element may be < than batchSize
   * @param handler handler to receive the array in batches
   * @param <T> generic type for the array
   */
  public static <T> void partition(T[] originalArray, int batchSize, PartitionHandler<T> handler) {

    for (int index = 0; index < originalArray.length; index += batchSize) {

      int arraySize = Math.min(originalArray.length - index, batchSize);

      @SuppressWarnings("unchecked") T[] newArray = (T[])Array.newInstance(originalArray.getClass().getComponentType(), arraySize);
      System.arraycopy(originalArray, index, newArray, 0, newArray.length);

      handler.handlePartition(newArray);
    }

  }

  public static interface PartitionHandler<E> {

    void handlePartition(E []batch);

  }
}
