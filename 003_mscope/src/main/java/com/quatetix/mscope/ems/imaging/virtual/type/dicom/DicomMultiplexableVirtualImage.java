/*
 * Combines the VirtualImage, MultiFileSlide, MultiImageSlide and ServerVirtualImage contracts with
 * the setters and layer access that DICOM virtual images expose within this package.
 * DicomFlatVirtualImage implements it; during initializeImageProperties it calls format with the
 * size of image 0 and then addAttributeNamePairs with the flattened DICOM metadata.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.MultiFileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.ServerVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

interface DicomMultiplexableVirtualImage extends VirtualImage, MultiFileSlide, MultiImageSlide, ServerVirtualImage {

	public VirtualImageLayer getLayer(final VirtualImageLayerId definition) throws LevelIndexException, IOException, MScopeException;

	/**
	 * DicomFlatVirtualImage calls this before its metadata is read, passing the width and height
	 * of image 0.
	 */
	public void format(final int fullTiledWidth, final int fullTiledHeight) throws IOException, MScopeException;
	
	public Rectangle getBounds();

	public void setMicronsPerPixel(double micronsPerPixelInc);

	public void setApparentMagnification(final int apparentMagnification);

	public void addNameValuePair(String name, String value);
	
	public void addAttributeNamePairs(final List<NameValuePair> metaData);
	
	public void unsetPhysicalSlide();

}
