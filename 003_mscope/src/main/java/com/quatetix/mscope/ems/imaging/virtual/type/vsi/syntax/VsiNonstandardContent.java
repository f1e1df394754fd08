package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

/**
 * Content of a tag field whose type has the non-standard flag, which the type alone describes.
 */
public interface VsiNonstandardContent extends VsiTagfieldContent {

}
