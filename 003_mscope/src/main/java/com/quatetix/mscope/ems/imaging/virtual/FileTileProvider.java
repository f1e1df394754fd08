/*
 * Adapts a virtual image to the painting TileProvider interface. getTile fetches the virtual tile,
 * turns its data into a BufferedImage, paints that with the tile's physical layer through
 * TilePainter, and wraps the result in a Tile. Compressed tiles are decoded from bytes first,
 * while uncompressed ones supply their image directly. A private generator makes plain RGB or ARGB
 * images for the painter.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.emapiclient.ehp.painter.TilePainter;
import com.quatetix.mscope.imaging.ImageGenerator;
import com.quatetix.mscope.imaging.decoding.ImageDecoder;
import com.quatetix.mscope.imaging.painting.painter.TileProvider;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Tile provider backed by a virtual image
 *
 */
public class FileTileProvider implements TileProvider {
	
	private VirtualImage vi; //backing virtual image
	
	/**
	 * Constructor
	 * 
	 * @param vi backing virtual image
	 */
	public FileTileProvider(VirtualImage vi) {
		this.vi = vi;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Tile getTile(TileId tileId) throws Exception {
		Tile tile = null;
		
		// A null virtual tile makes this method return null rather than an empty Tile.
		VirtualImageTile vtile = vi.getTile(tileId);
		if (vtile != null) {
			
			BufferedImage tileImage = null;
			if (vtile.isImageDataCompressed()){
				byte[] imageAsBytes = vtile.getImageAsBytes();
				// Null or empty bytes skip decoding, so the Tile is still built but holds a null
				// image.
				if (imageAsBytes != null && imageAsBytes.length > 0) {
					tileImage = TilePainter.paintTile(ImageDecoder.decode(imageAsBytes),
                            vi.getPhysicalLayer(tileId.getTileSourceId().asPhysicalLayerId()), LOCAL_IMAGE_GENERATOR);
				}
			}else{
				tileImage =  TilePainter.paintTile(vtile.getImageAsBufferedImage(),
                        vi.getPhysicalLayer(tileId.getTileSourceId().asPhysicalLayerId()), LOCAL_IMAGE_GENERATOR);
			}
			
			tile = new Tile(tileId, tileImage);
			Point absPosition = vtile.getAbsoluteLocation();
			// (-1, -1) marks an unknown absolute location
			if (absPosition != null && !absPosition.equals(POINT)) {
				tile.setPhyX(absPosition.x);
				tile.setPhyY(absPosition.y);
			}
		}
		
		return tile;
	}
	
	@Override
	public boolean isTileAvailable(TileId tileId) {
		try {
			// Fetches the whole tile just to test for it; any exception counts as not available.
			return vi.getTile(tileId) != null;
		} catch (Exception x) {
			return false;
		}
	}

	private static final Point POINT = new Point(-1, -1);
	
	private static final ImageGenerator LOCAL_IMAGE_GENERATOR = new ImageGenerator() {
		@Override
		public BufferedImage createBufferedImage(int width, int height) {
			return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		}
		@Override
		public BufferedImage createTransparentBufferedImage(int width, int height) {
			return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}
	};
	
}
