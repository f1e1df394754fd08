/*
 * Serves the tiles of one DICOM layer, all stored as frames of a single file. The constructor
 * copies the pixel-matrix size, tile grid counts, per-tile metadata and scale from
 * DicomLayerMetaData, then takes the grid's pixel origin from one tile's stored position. A
 * request for grid cell (x, y) is range-checked, turned into a pixel position using that origin
 * and the tile size, and matched against the stored tile positions to find the frame's index in
 * the sequence. A match yields a DicomTile that reads that frame from the file when needed; no
 * match yields an empty DicomNullTile.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.model;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.MalformedDicomFileException;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomLayerMetaData;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomTileMetaData;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.log4j.Logger;

public class DicomLayer extends AbstractVirtualImageLayer
{
	private static final Logger LOGGER = Logger.getLogger(DicomLayer.class);

	private double micronsPerPixel;
	private int apparentMagnification;

	private int xCoordinateOffset;
	private int yCoordinateOffset;

	private File tileFile;

	/**
	 * Per-tile metadata, searched on every tile request to map a pixel position to a frame index.
	 */
	private List<DicomTileMetaData> tilesdata;

	private int xTileCount;
	private int yTileCount;

	/**
	 * Upper bound checked in generateTile against the matched sequence index.
	 */
	private final int numberOfTiles;


	public DicomLayer(VirtualImageLayerId virtualImageLayerId, DicomLayerMetaData fileMetaData)
			throws MScopeException, IOException, MalformedDicomFileException
	{
		super(virtualImageLayerId,
				fileMetaData.getTotalPixelMatrixColumns(),
				fileMetaData.getTotalPixelMatrixRows(),
				fileMetaData.getTileWidth(),
				fileMetaData.getTileHeight(),
				fileMetaData.getOverlapX(),
				fileMetaData.getOverlapY());

		tileFile = fileMetaData.getFile();

		tilesdata = fileMetaData.getTilesdata();

		xTileCount = fileMetaData.getXTileCount();
		yTileCount = fileMetaData.getYTileCount();

		numberOfTiles = fileMetaData.getNumberOfTiles();

		micronsPerPixel = fileMetaData.getMicronsPerPixel();

		apparentMagnification = fileMetaData.getApparentMagnification();

		calculatePixelOffset(fileMetaData);

		// Routed through the override below, so a zero or negative magnification from the metadata
		// leaves the superclass value as it was.
		setApparentMagnification(apparentMagnification);
		setMicronsPerPixel(micronsPerPixel);
	}


	@Override
	public void setApparentMagnification(int apparentMagnification)
	{
		if (apparentMagnification > 0)
		{
			super.setApparentMagnification(apparentMagnification);
		}
	}


	private void calculatePixelOffset(DicomLayerMetaData fileMetaData) throws MalformedDicomFileException
	{
		// Whichever tile the metadata returns sets the origin, so grid cell (0, 0) lands on that
		// tile's pixel position.
		DicomTileMetaData firstTile = fileMetaData.getAnyTileMetaData();

		xCoordinateOffset = firstTile.getPixelMatrixColumnPosition();
		yCoordinateOffset = firstTile.getPixelMatrixRowPosition();
	}


	@Override
	public void writeTileToStream(TileId tileId, OutputStream stream) throws IOException, TileIndexException
	{
		VirtualImageTile tile = getVirtualImageTile(tileId);

		// A DicomNullTile fails this check, so a missing tile writes nothing to the stream.
		if (tile instanceof DicomTile)
		{
			((DicomTile) tile).writeToStream(stream);
		}
	}


	@Override
	public VirtualImageTile getVirtualImageTile(TileId tileId) throws TileIndexException
	{
		// validate index
		if (tileId.getXCoordinate() >= 0 && tileId.getXCoordinate() < xTileCount && tileId.getYCoordinate() >= 0 && tileId.getYCoordinate() < yTileCount)
		{
			return generateTile(tileId);
		}

		throw new TileIndexException("Invalid tile index " + tileId.getXCoordinate() + "," + tileId.getYCoordinate());
	}


	private VirtualImageTile generateTile(TileId tileId)
	{
		int xCoordinate = tileId.getXCoordinate();
		int yCoordinate = tileId.getYCoordinate();

		// Figure out what index this is in the tile metadata list
		int tileIndex = getDicomTileIndexFromCoordinates(xCoordinate, yCoordinate);

		// The matched index starts at 1, as DicomTile subtracts one from it to get the frame
		// index.
		if (tileIndex != -1 && tileIndex <= numberOfTiles)
		{
			Point absoluteLocation = getTileAbsoluteLocation(tileId.getXCoordinate(), tileId.getYCoordinate());

			return new DicomTile(tileIndex, tileFile, absoluteLocation);
		}
		else
		{
			return new DicomNullTile();
		}
	}


	private int getDicomTileIndexFromCoordinates(int xCoordinate, int yCoordinate)
	{
		Point point = getTileAbsoluteLocation(xCoordinate, yCoordinate);


		// Linear scan that returns the first tile whose column and row both match exactly; a
		// stored position that is off the grid is never matched.
		for (DicomTileMetaData tiledata : tilesdata)
		{
			int columnPosition = tiledata.getPixelMatrixColumnPosition();

			if (columnPosition == point.x)
			{
				int rowPosition = tiledata.getPixelMatrixRowPosition();

				if (rowPosition == point.y)
				{
					return tiledata.getIndexInSequence();
				}
			}
		}

		LOGGER.debug("Can't find any tile corresponding to coordinates (" + xCoordinate + "," + yCoordinate + "). Point (" + point.x + "," + point.y + ").");
		return -1;
	}


	private Point getTileAbsoluteLocation(int xCoordinate, int yCoordinate)
	{
		// Uses the inherited tile size; with offset (1, 1) and 512x512 tiles, cell (2, 3) gives (1
		// + 1024, 1 + 1536) = (1025, 1537).
		int xValue = xCoordinateOffset + (xCoordinate * tileWidth);
		int yValue = yCoordinateOffset + (yCoordinate * tileHeight);

		return new Point(xValue, yValue);
	}


	@Override
	public String getDescription(boolean verbose) throws MScopeException, IOException
	{
		if (verbose)
		{
			// The verbose form lists every field, including the whole tile metadata list.
			return toString();
		}

		return "LayerId=" + virtualImageLayerId + "";
	}


	@Override
	public String toString()
	{
		return "DicomLayer{" +
				"micronsPerPixel=" + micronsPerPixel +
				", apparentMagnification=" + apparentMagnification +
				", xCoordinateOffset=" + xCoordinateOffset +
				", yCoordinateOffset=" + yCoordinateOffset +
				", tileFile=" + tileFile +
				", tilesdata=" + tilesdata +
				", xTileCount=" + xTileCount +
				", yTileCount=" + yTileCount +
				", numberOfTiles=" + numberOfTiles +
				'}';
	}


	public void addFileMetaData(DicomLayerMetaData fileMetaData)
	{
		// A layer is built from one file's metadata in the constructor; this call always throws.
		throw new UnsupportedOperationException("We don't currently support DICOM WSI with multiple files per layer.");
	}

}
