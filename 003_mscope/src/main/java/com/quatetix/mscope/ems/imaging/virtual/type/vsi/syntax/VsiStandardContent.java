package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

/**
 * Interface common to all implementations that represent Standard content under any tag field.
 * Standard content can be:
 *
 * <ul>
 *   <li>Array content</li>
 *   <li>Simple data (integers, floats, etc.)</li>
 * </ul>
 *
 */
public interface VsiStandardContent extends VsiTagfieldContent {

}
