/*
 * Shared int codes for writing TIFF files: compression schemes, photometric interpretations,
 * resolution units, old subfile types, tag numbers, field type codes and header values. As
 * interface fields they are implicitly public static final, and a class that implements the
 * interface can use them unqualified. The values are codes stored in the file itself, so they must
 * not be renumbered.
 */
package com.quatetix.mscope.imaging.rawexport.components;

public interface TIFFConstants {

	public static final int COMPRESSION_NONE = 1;
	public static final int COMPRESSION_CCITT_HUFFMAN_RLE = 2;
	public static final int COMPRESSION_PACK_BITS = 32773;
	public static final int COMPRESSION_CCITT_GROUP_3 = 3;
	public static final int COMPRESSION_CCITT_GROUP_4 = 4;
	public static final int COMPRESSION_LZW = 5;
	/**
	 * 6 is the old-style JPEG scheme; 7 is the newer one, which pairs with tag 347 for JPEG tables
	 * shared by all tiles.
	 */
	public static final int COMPRESSION_JPEG_OLD = 6;
	public static final int COMPRESSION_JPEG = 7;
	public static final int COMPRESSION_ADOBE_DEFLATE = 8;
	public static final int COMPRESSION_JP2000 = 34712;
	public static final int COMPRESSION_JP2000_APERIO = 33003;


	/**
	 * Codes for tag 262; 0 and 1 differ in whether a zero grayscale sample means white or black.
	 */
	public static final int PHOTOMETRIC_MINISWHITE = 0;
	public static final int PHOTOMETRIC_MINISBLACK = 1;
	public static final int PHOTOMETRIC_RGB = 2;
	public static final int PHOTOMETRIC_PALETTE = 3;
	public static final int PHOTOMETRIC_MASK = 4;
	public static final int PHOTOMETRIC_SEPARATED = 5;
	public static final int PHOTOMETRIC_YCBCR = 6;
	public static final int PHOTOMETRIC_CIELAB = 8;
	public static final int PHOTOMETRIC_ICCLAB = 9;
	public static final int PHOTOMETRIC_ITULAB = 10;
	public static final int PHOTOMETRIC_LOGL = 32844;
	public static final int PHOTOMETRIC_LOGLUV = 32845;

	/**
	 * Codes for tag 296, the unit of the resolution tags 282 and 283.
	 */
	public static final int RESUNIT_NONE = 1;
	public static final int RESUNIT_INCH = 2;
	public static final int RESUNIT_CENTIMETER = 3;

	/**
	 * Codes of the old SubfileType field, tag 255 below; 2 marks a reduced-resolution copy of
	 * another image.
	 */
	public static final int OFILETYPE_IMAGE = 1;
	public static final int OFILETYPE_REDUCEDIMAGE = 2;
	public static final int OFILETYPE_PAGE = 3;

	/**
	 * A TIFF directory must list its entries in ascending tag order, so writers must sort by value
	 * rather than declaration order; e.g. 270 goes after 262 and before 273.
	 */
	public static final int TIFF_TAG_SUB_FILETYPE = 255;
	public static final int TIFF_TAG_IMAGE_WIDTH = 256;
	public static final int TIFF_TAG_IMAGE_LENGTH = 257;
	public static final int TIFF_TAG_BITS_SAMPLE = 258;
	public static final int TIFF_TAG_COMPRESSION_TYPE = 259;
	public static final int TIFF_TAG_PHOTOMETRIC_INTERPRETATION = 262;
	/**
	 * Strip tags 273 and 279 and tile tags 324 and 325 are alternatives: an image stores its data
	 * either in strips or in tiles, each with arrays of offsets and byte counts.
	 */
	public static final int TIFF_TAG_STRIP_OFFSETS = 273;
    public static final int TIFF_TAG_ORIENTATION = 274;
	public static final int TIFF_TAG_SAMPLES_PIXEL = 277;
	public static final int TIFF_TAG_STRIP_BYTE_COUNTS = 279;
	public static final int TIFF_TAG_X_RESOLUTION = 282;
	public static final int TIFF_TAG_Y_RESOLUTION = 283;
	public static final int TIFF_TAG_PLANAR_CONFIGURATION = 284;
	public static final int TIFF_TAG_RESOLUTION_UNIT = 296;
	public static final int TIFF_TAG_PREDICTOR = 317;
	public static final int TIFF_TAG_TILE_WIDTH = 322;
	public static final int TIFF_TAG_TILE_LENGTH = 323;
	public static final int TIFF_TAG_TILE_OFFSETS = 324;
	public static final int TIFF_TAG_TILE_BYTE_COUNTS = 325;
	public static final int TIFF_TAG_JPEG_TABLES = 347;
	public static final int TIFF_TAG_YCC_SUBSAMPLING = 530;
	public static final int TIFF_TAG_REFERENCE_BLACK_WHITE = 532;
	
	public static final int TIFF_TAG_IMAGE_DESCRIPTION = 270;
	
	public static final int TIFF_TAG_ARTIST = 315;
	
	public static final int TIFF_TAG_XMP = 700; 				

	/**
	 * Field type codes written into each directory entry; 4 is the unsigned 32-bit LONG, and 5 is
	 * a RATIONAL of two LONGs, numerator then denominator.
	 */
	public static final int TIFF_TAG_TYPE_BYTE = 1;
	public static final int TIFF_TAG_TYPE_ASCII = 2;
	public static final int TIFF_TAG_TYPE_SHORT = 3;
	public static final int TIFF_TAG_TYPE_INT = 4;
	public static final int TIFF_TAG_TYPE_RATIONAL = 5;
	public static final int TIFF_TAG_TYPE_SBYTE = 6;
	public static final int TIFF_TAG_TYPE_UNDEFINED = 7;
	public static final int TIFF_TAG_TYPE_SSHORT = 8;
	public static final int TIFF_TAG_TYPE_SLONG = 9;
	public static final int TIFF_TAG_TYPE_SRATIONAL = 10;
	public static final int TIFF_TAG_TYPE_FLOAT = 11;
	public static final int TIFF_TAG_TYPE_DOUBLE = 12;


    // TIFF Constants Not in the Specification
    /* ***************************************** */
	public static final int TIFF_TAG_TYPE_CUSTOM_BYTE_ARRAY = 200;
	/**
	 * Byte sizes of a LONG and of a RATIONAL; a directory entry stores its value inline only if it
	 * fits the 4-byte value field, otherwise it stores an offset to the value.
	 */
	public static final int TIFF_TAG_TYPE_LONG_BYTE_SIZE = 4;
	public static final int TIFF_TAG_TYPE_RATIONAL_BYTE_SIZE = 8;
    /* ***************************************** */

	public static final int TIFF_BIG_ENDIAN = 19789;
	/**
	 * Values of the header's first 16-bit field, which sets the byte order for the rest of the
	 * file.
	 */
	public static final int TIFF_LITTLE_ENDIAN = 18761;
	/**
	 * Second header field, written after the byte-order value.
	 */
	public static final int TIFF_VERSION_NUMBER = 42;
	
	/**
	 * Byte 8 is the first byte after the classic 8-byte header: 2 bytes of byte order, 2 of
	 * version number and 4 of first-directory offset.
	 */
	public static final int TIFF_PAYLOAD_OFFSET_POSITION = 8;
}
