/*
 * A tagged image box that also exposes its tag in the internal box type TB.
 */
package com.quatetix.mscope.emapiclient.imagebox;

public interface BoxedTaggedImageBox<T,TB> extends TaggedImageBox<T> {
  TB getCurrentBoxTag();
}
