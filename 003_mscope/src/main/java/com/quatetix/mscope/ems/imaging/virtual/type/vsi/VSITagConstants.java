/*
 * Numeric codes for reading VSI metadata, grouped as value types, nonstandard block types, volume
 * tags, property tags, device types and subtypes, and objective tags. As interface fields they are
 * implicitly final. Some numbers appear in more than one group. 2018 is both
 * VSI_TAG_IMAGE_FRAME_PROPERTY_SET_VOLUME and VSI_TAG_IMAGE_POSITION, 2019 is both
 * VSI_TAG_PIXEL_SCALING and VSI_TAG_COARSE_VERSION_OF_EXTERNAL, and 10048 is both
 * VSI_TAG_IMAGE_ACQ_PROPERTIES and VSI_TAG_10048. A number therefore means something only together
 * with the group the reader expects at that point.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

public interface VSITagConstants {
	/**
	 * Codes for value types. 11 is not in the list, and codes from 256 upward name compound types
	 * such as rectangles, colour triples, strings and multidimensional indices.
	 */
	public static int VSI_STANDARD_TYPE_CHAR = 1;
	public static int VSI_STANDARD_TYPE_UCHAR = 2;
	public static int VSI_STANDARD_TYPE_SHORT = 3;
	public static int VSI_STANDARD_TYPE_USHORT = 4;
	public static int VSI_STANDARD_TYPE_INT = 5;
	public static int VSI_STANDARD_TYPE_UINT = 6;
	public static int VSI_STANDARD_TYPE_LONG = 7;
	public static int VSI_STANDARD_TYPE_ULONG = 8;
	public static int VSI_STANDARD_TYPE_FLOAT = 9;
	public static int VSI_STANDARD_TYPE_DOUBLE = 10;
	public static int VSI_STANDARD_TYPE_BOOL = 12;
	public static int VSI_STANDARD_TYPE_PHYSICAL_UNIT = 13;
	public static int VSI_STANDARD_TYPE_DWORD = 14;
	public static int VSI_STANDARD_TYPE_INT_2 = 256;
	public static int VSI_STANDARD_TYPE_RECTANGLE = 259;
	public static int VSI_STANDARD_TYPE_2_DOUBLES = 260;
	public static int VSI_STANDARD_TYPE_DOUBLE_INTERVAL = 268;
	public static int VSI_STANDARD_TYPE_RGB = 269;
	public static int VSI_STANDARD_TYPE_BGR = 270;
	public static int VSI_STANDARD_TYPE_STRING = 8192;
	public static int VSI_STANDARD_TYPE_MULTIDIM_INDEX = 8195;
	public static int VSI_STANDARD_TYPE_MULTIDIM_INDEX_2 = 8199;
	public static int VSI_STANDARD_TYPE_2_MULTIDIM_INDICES = 8200;

	/**
	 * Block kinds outside the standard value types. Their numbers overlap the value type codes, so
	 * the two sets must not be mixed.
	 */
	public static int VSI_NONSTANDARD_TYPE_TSIFF_VOLUME = 0;
	public static int VSI_NONSTANDARD_TYPE_PROPERTY_SET_VOLUME = 1;
	public static int VSI_NONSTANDARD_TYPE_TIFF_IFD = 10;
	public static int VSI_NONSTANDARD_TYPE_VECTOR_DATA = 11;
	
	/**
	 * Codes for volume tags. The base volume uses -1, below the positive range used by the rest.
	 */
	public static int VSI_TAG_BASEVOLUME = -1;
	public static int VSI_TAG_DOCUMENT_VOLUME = 2;
	public static int VSI_TAG_IMAGE_COLLECTION_VOLUME = 2000;
	public static int VSI_TAG_MULTIDIMENSION_IMAGE_VOLUME = 2001;
	public static int VSI_TAG_IMAGE_FRAME_VOLUME = 2002;
	public static int VSI_TAG_MULTIDIM_PROPERTY_SET_VOLUME = 2005;
	public static int VSI_TAG_PROPERTY_SET_VOLUME = 2006;
	public static int VSI_TAG_MAPPING_DATA_VOLUME = 2011;
	public static int VSI_TAG_IMAGE_FRAME_PROPERTY_SET_VOLUME = 2018;
	
	/**
	 * Tags for image properties. Two of them reuse 2019, and 2018 is also the frame property set
	 * volume code.
	 */
	public static int VSI_TAG_SCANDATE = 14;
	public static int VSI_TAG_IMAGE_POSITION = 2018;
	public static int VSI_TAG_PIXEL_SCALING = 2019;
	public static int VSI_TAG_PHYSICAL_UNIT = 2020;
	public static int VSI_TAG_INTERNALLY_STORED_IMAGE = 2016;
	public static int VSI_TAG_COARSE_VERSION_OF_EXTERNAL = 2019;
	public static int VSI_TAG_IMAGE_DESCRIPTION = 2030;

	/**
	 * Tags for acquisition and device properties.
	 */
	public static int VSI_TAG_IMAGE_NEW_ACQ_PROPERTIES = 2043;
	public static int VSI_TAG_IMAGE_ACQ_PROPERTIES = 10048;
	public static int VSI_TAG_CAMERA_BIT_DEPTH = 100049;
	public static int VSI_TAG_DEVICE_PROPERTIES_SET = 120114;
	public static int VSI_TAG_DEVICE_NAME = 120116;
	public static int VSI_TAG_DEVICE_TYPE = 120117;
	public static int VSI_TAG_DEVICE_UNIT_ID = 120129;
	public static int VSI_TAG_DEVICE_SUB_TYPE = 120130;
	
	/**
	 * Values that the device type property can take.
	 */
	public static int VSI_TAG_DEVICE_TYPE_IMAGE_ACQUISITION_DEVICE = 1;
	public static int VSI_TAG_DEVICE_TYPE_STAGE = 2;
	public static int VSI_TAG_DEVICE_TYPE_LIGHTWEIGHT_DEVICE_DRIVERS = 3;
	
	/**
	 * Values that the device subtype property can take.
	 */
	public static int VSI_TAG_DEVICE_SUBTYPE_CAMERA = 0;
	public static int VSI_TAG_DEVICE_SUBTYPE_STAGE = 10000;
	public static int VSI_TAG_DEVICE_SUBTYPE_OBJECTIVE_REVOLVER = 20000;
	public static int VSI_TAG_DEVICE_SUBTYPE_TV_ADAPTER = 20001;
	
	/**
	 * Tags for objective properties, numbered from 120060 to 120078 with gaps.
	 */
	public static int VSI_TAG_OBJECTIVE_MAGNIFICATION = 120060;
	public static int VSI_TAG_OBJECTIVE_APERTURE = 120061;
	public static int VSI_TAG_OBJECTIVE_WORKING_DISTANCE = 120062;
	public static int VSI_TAG_OBJECTIVE_NAME = 120063;
	public static int VSI_TAG_OBJECTIVE_TYPE = 120064;
	public static int VSI_TAG_OBJECTIVE_DESCRIPTION = 120065;
	public static int VSI_TAG_OBJECTIVE_SUBTYPE = 120066;
	public static int VSI_TAG_OBJECTIVE_BRIGHTNESS_CORRECTION = 120069;
	public static int VSI_TAG_OBJECTIVE_LENS = 120070;
	public static int VSI_TAG_OBJECTIVE_X_SHIFT = 120075;
	public static int VSI_TAG_OBJECTIVE_Y_SHIFT = 120076;
	public static int VSI_TAG_OBJECTIVE_Z_SHIFT = 120077;
	public static int VSI_TAG_OBJECTIVE_Z_GEAR = 120078;
	
	/**
	 * Tags that are known only by number, each named after its own value.
	 */
	public static int VSI_TAG_2012 = 2012;
	public static int VSI_TAG_2013 = 2013;
	public static int VSI_TAG_2053 = 2053;
	public static int VSI_TAG_10005 = 10005;
	public static int VSI_TAG_10008 = 10008;
	public static int VSI_TAG_10048 = 10048;
	public static int VSI_TAG_20006 = 20006;
	public static int VSI_TAG_20007 = 20007;
	public static int VSI_TAG_20008 = 20008;
	public static int VSI_TAG_6881280 = 6881280;
	public static int VSI_TAG_1310851072 = 1310851072;
	public static int VSI_TAG_1704067072 = 1704067072;
}
