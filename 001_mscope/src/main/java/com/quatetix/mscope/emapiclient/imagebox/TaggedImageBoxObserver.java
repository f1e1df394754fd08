/*
 * Observer that receives the box and the new tag on each change.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import com.quatetix.mscope.common.observer.SingleParameterObserver;

public interface TaggedImageBoxObserver<T> extends SingleParameterObserver<TaggedImageBox<T>, T> {
}
