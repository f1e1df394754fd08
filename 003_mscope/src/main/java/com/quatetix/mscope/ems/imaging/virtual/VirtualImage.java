package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.FileTileSource;
import com.quatetix.mscope.imaging.slides.SlideCapability;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.IOException;
import java.util.List;

/**
 * VirtualImage is used by a VirtualImagePool.  The extra methods required
 * for VirtualImage over PhysicalSlide deal with descriptions and headers.
 */
public interface VirtualImage extends FileTileSource
{
	/**
	 * Provides descriptive information on the files contained by the VirtualSlide.
	 * @param detailed whether or not to provide a more detailed description
	 * @return the description
	 * @throws MScopeException 
	 * @throws IOException 
	 */
	public String getDescription(boolean detailed) throws MScopeException, IOException;

	/**
	 * Returns the format of this VirtualImage.
	 * 
	 * @return the format of this VirtualImage
	 * @throws MScopeException 
	 */
	public String getFormat() throws MScopeException;

	/**
	 * Returns the manufacturer name.
	 * 
	 * @return the manufacturer name
	 */
	public String getManufacturer() throws MScopeException;
	
	/**
	 * Tests this image against a format name. LocalSlideModelProducer stores getFormat as the
	 * media format, and the J2K producer is chosen only on an exact match with it.
	 */
	public boolean isFormat(String format) throws MScopeException;

	/**
	 * Returns a list of attributes given in this format in NameValuePair
	 * elements.
	 * 
	 * @return the name-value pairs
	 */
	public List<NameValuePair> getAttributeNameValuePairs();

	/**
	 * Gets the physical slide representation of this virtual image
	 * @return the physical slide
	 */
	public PhysicalSlide getPhysicalSlide();

	/**
	 * Get the physical layer information for a specific physical layer
	 * within this virtual image
	 * @param physicalLayerId the id of the physical layer to look-up
	 * @return the physical layer for the given id
	 * @throws LevelIndexException if no physical layer with the given
	 * id exists in this virtual image
	 */
	public PhysicalLayer getPhysicalLayer(PhysicalLayerId physicalLayerId) throws LevelIndexException;

	/**
	 * <p>Returns the tile format of the tile source with the given id.</p>
	 *
	 * @param tileSourceId the id of the tile source from which to get the tile format
	 * @return the tile format of the identified tile source
	 * @throws LevelIndexException if the given layer is out of range for the tile source
	 * @throws MScopeException if the tile format cannot be determined
	 * @throws IOException if the tile source cannot be read
	 */
	String getTileFormat(TileSourceId tileSourceId) throws LevelIndexException, MScopeException, IOException;

	/**
	 * Gets the header analyzer for this virtual image.
	 * @return the header analyzer
	 */
	VirtualHeaderAnalyzer getHeaderAnalyzer();

	/**
	 * Gets the TIFF header writer for this virtual image.
	 * @return the header writer for this virtual image
	 */
	VirtualTIFFHeaderWriter getHeaderWriter();

	/**
	 * Capabilities are exposed only as an Iterable.
	 */
	public Iterable<SlideCapability> getSlideCapabilities();

	/**
	 * Layers inherit this method too, since VirtualImageLayer extends VirtualImage.
	 */
	public boolean isFlat();
}
