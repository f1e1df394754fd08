package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

/**
 * Marker interface common to all {@link VsiStandardContent} implementations that
 * represent simple single value blocks in the VSI file syntax.
 *
 */
public interface VsiSimpleDataContent extends VsiStandardContent {

}
