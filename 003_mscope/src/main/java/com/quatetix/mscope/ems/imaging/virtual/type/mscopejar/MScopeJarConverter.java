/*
 * Builds or extends an MScopeJar from a virtual image at one JPEG quality. It registers the
 * quality and resolution threshold, then walks the layers of the slide's first physical image,
 * adding each non-empty layer and fetching every tile of it from the virtual image, re-encoding
 * the tile bytes at that quality before storing them. A main method compares one tile entry in a
 * jar with a file on disk.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopejar;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.jpeg.JPEGUtils;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.IOUtils;

public class MScopeJarConverter {

	//just static methods
	private MScopeJarConverter() {}
	
	/**
	 * Returns a new, unsaved model; the caller stores it to disk.
	 */
	public static MScopeJar convertToMScopeJar(VirtualImage virtualImage,
    		float quality, long resolutionThreshold) throws IOException, MScopeException {
		final MScopeJar mscopeJar = new MScopeJar();
		addToMScopeJar(mscopeJar, virtualImage, quality, resolutionThreshold);
		return mscopeJar;
	}

	/**
	 * Calling this again on the same model with another quality adds a further quality with its
	 * own layers and tiles.
	 */
	public static void addToMScopeJar(MScopeJar mscopeJar, VirtualImage virtualImage,
    		float quality, long resolutionThreshold) throws IOException, MScopeException {
		addToMScopeJar(virtualImage, quality, mscopeJar, resolutionThreshold);
	}

	private static void addToMScopeJar(VirtualImage virtualImage,
			float quality, MScopeJar mscopeJar, long resolutionThreshold) throws MScopeException, IOException {
		// The quality must be registered before addLayer, which looks up its layer list.
		mscopeJar.addQuality(quality);
		mscopeJar.setResolutionThreshold(resolutionThreshold);
		for (final Iterator<PhysicalImage> iterator = virtualImage.getPhysicalSlide().getImages().iterator(); iterator.hasNext();) {
			final PhysicalImage image = iterator.next();
			// Layers with zero width or height are skipped. addTile finds a layer by list
			// position, so layer.getIndex() must equal the number of layers already added for this
			// quality.
			for (final PhysicalLayer layer : image.getLayers()) {
 				final PixelDimension layerSize = layer.getLayerSize();
				final PixelDimension tileSize = layer.getTileSize();
				if (layerSize.getWidth() != 0 && layerSize.getHeight() != 0) {
					mscopeJar.addLayer(quality, layerSize.getWidth(),
							layerSize.getHeight(), tileSize.getWidth(), tileSize
									.getHeight());
					addTiles(mscopeJar, quality, layer.getIndex(), layerSize.getWidth(),
							layerSize.getHeight(), tileSize.getWidth(), tileSize.getHeight(),
							new VirtualImageTileProvider() {

								// Any failure while building the id or fetching the tile is
								// wrapped in MScopeException.
								@Override
								public VirtualImageTile getVirtualImageTile(int x, int y)
										throws MScopeException {
									try {
										TileSourceId tileSourceId = TileSourceId.createForLayer(layer.getId().getLayerIndex());
										return virtualImage.getTile(new TileId(tileSourceId, new TileCoordinate(x, y)));
									} catch (Exception e) {
										throw new MScopeException("Invalid layer", e);
									}
								}
					});
				}
			}
			//only create a single MScopeJar file for a slide
			return;
		}
	}

	private interface VirtualImageTileProvider {
		VirtualImageTile getVirtualImageTile(int x, int y) throws IOException,
				MScopeException;
	}

	private static void addTiles(MScopeJar mscopeJar, float quality, int l, int width, int height, int tileWidth,
			int tileHeight, VirtualImageTileProvider provider)
			throws MScopeException, IOException {
		// Counts round up, so width 1000 with tile width 256 gives 4 columns, matching the layout
		// initLayers expects on reading.
		final int xCount = (int) Math.ceil(width / ((double) tileWidth));
		final int yCount = (int) Math.ceil(height / ((double) tileHeight));
		for (int x = 0; x < xCount; x++) {
			for (int y = 0; y < yCount; y++) {
				final VirtualImageTile tile = provider.getVirtualImageTile(x, y);
				// Tiles the provider returns as null are left out, and empty byte arrays are
				// stored unchanged rather than re-encoded.
				if (tile != null) {
					final byte[] tileBytes = tile.getImageAsBytes();
					byte[] jpgBytes = tileBytes;
					if (tileBytes.length > 0) {
						jpgBytes = JPEGUtils.reencode(tile.getImageAsBytes(), quality);
					}
					mscopeJar.addTile(quality,
							l, x, y, jpgBytes);
				}
			}
		}
	}

	/**
	 * Reads one tile entry from a jar and a file from disk, prints each position where their bytes
	 * differ, then writes both byte sets out to files.
	 */
	public static void main(String[] args) throws Exception {
		JarFile mjarFile = new JarFile("E://aurora//tools//slides//InnerSlides//IMG_2033.jpg.mscopejar");
		JarEntry entry = mjarFile.getJarEntry("layers/layer_0/tile_x0_y0.jpg");
		InputStream is = mjarFile.getInputStream(entry);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] bytesFromJar = new byte[100224]; 
		int jarLength = IOUtils.read(bis, bytesFromJar);
		
		FileInputStream fis = new FileInputStream("E://aurora//tools//slides//InnerSlides//tile_x0_y0.jpg");
		byte[] bytes = new byte[100224];
		int fileLength = IOUtils.read(fis, bytes);
		
		for (int i = 0; i < Math.min(jarLength, fileLength); i++) {
			if (bytes[i]!=bytesFromJar[i]) {
				System.out.println("Not the same " + i + ": [Jar=" + bytesFromJar[i] + "] [File=" + bytes[i] + "]");
			}
		}

		File file = new File("E://testFromJar.jpg");
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(bytesFromJar, 0, jarLength);
		fos.close();
		
		file = new File("E://testFromFile.jpg");
		fos = new FileOutputStream(file);
		fos.write(bytes, 0, fileLength);
		fos.close();
	}
}
