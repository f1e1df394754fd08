/*
 * Declares numeric tag identifiers and one float marker value as interface constants, so code can
 * refer to them by name.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif;

public interface HamamatsuConstants {

	int NDPI_VERSION_TAG = 65420;
	int LENS_IMAGE_TYPE_TAG = 65421;
	int PHYSICAL_X_TAG = 65422;
	int PHYSICAL_Y_TAG = 65423;
	int PHYSICAL_Z_TAG = 65424;
	int RESERVED_TAG = 65425;
	int BLOCK_STARTS_TAG = 65426;
	int REFERENCE_TAG = 65427;

	float MACRO_IMAGE_TAG_VALUE = -1;
	int EMISSION_WAVELENGTH_TAG = 65451;

}
