/*
 * Marker subtype of VirtualImage that adds no members.
 */
package com.quatetix.mscope.ems.imaging.virtual;

public interface MutableVirtualImage extends VirtualImage
{
}
