/*
 * Common type for parsed JPIP messages, holding the data-bin class codes; the two extended classes
 * have odd codes.
 */
package com.quatetix.mscope.emapiclient.jpip.bin;

public interface BinMessage {
    final public static int PRECINCT_DATA_BIN = 0;
    final public static int EXTENDED_PRECINCT_DATA_BIN = 1;
    final public static int TILE_HEADER_DATA_BIN = 2;
    final public static int TILE_DATA_BIN = 4;
    final public static int EXTENDED_TILE_DATA_BIN = 5;
    final public static int MAIN_HEADER_DATA_BIN = 6;
    final public static int METADATA_DATA_BIN = 8;
}
