package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

/**
 * What a tag field holds: standard content (simple values, arrays), non-standard content (such as
 * a TIFF directory) or a nested volume.
 */
public interface VsiTagfieldContent {

}
