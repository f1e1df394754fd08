/*
 * A high-resolution VSI scan that exposes its overview, focus map and main scan as sub-images.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

public interface VSIHighResScan extends VSINativeSlideComponent {
	VSISubImage getOverview();
	VSISubImage getFocusMap();
	VSISubImage getScan();
}
