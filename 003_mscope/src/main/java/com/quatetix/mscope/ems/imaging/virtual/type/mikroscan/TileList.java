/*
 * Linked list of TileInfo entries that adds no behaviour of its own.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mikroscan;

import java.util.LinkedList;

class TileList extends LinkedList<TileInfo> {
}
