/*
 * Holds the position data for one tile: its index in a sequence, its column and row in the pixel
 * matrix, and x, y and z offsets. The three-argument constructor sets the index and pixel position
 * only, so the offsets stay at 0.0 until their setters are called. The no-argument constructor and
 * the getter and setter pairs suit bean-style mappers and Java serialization.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import java.io.Serializable;

public class DicomTileMetaData implements Serializable {

	private int indexInSequence;

	/**
	 * None of the constructors set the offsets, so they default to 0.0.
	 */
	private double xOffset;

	private double yOffset;

	private double zOffset;

	// Pixel identifier of this tile
	private int pixelMatrixColumnPosition;

	// Pixel identifier of this tile
	private int pixelMatrixRowPosition;

	public DicomTileMetaData() {
	}

	public DicomTileMetaData(int indexInSequence, int pixelMatrixColumnPosition, int pixelMatrixRowPosition) {
		this.indexInSequence = indexInSequence;
		this.pixelMatrixColumnPosition = pixelMatrixColumnPosition;
		this.pixelMatrixRowPosition = pixelMatrixRowPosition;
	}

	public int getIndexInSequence() {
		return indexInSequence;
	}

	public void setIndexInSequence(int indexInSequence) {
		this.indexInSequence = indexInSequence;
	}

	public double getXOffset() {
		return xOffset;
	}

	public void setXOffset(double xOffset) {
		this.xOffset = xOffset;
	}

	public double getYOffset() {
		return yOffset;
	}

	public void setYOffset(double yOffset) {
		this.yOffset = yOffset;
	}

	public double getZOffset() {
		return zOffset;
	}

	public void setZOffset(double zOffset) {
		this.zOffset = zOffset;
	}

	public int getPixelMatrixColumnPosition() {
		return pixelMatrixColumnPosition;
	}

	public void setPixelMatrixColumnPosition(int pixelMatrixColumnPosition) {
		this.pixelMatrixColumnPosition = pixelMatrixColumnPosition;
	}

	public int getPixelMatrixRowPosition() {
		return pixelMatrixRowPosition;
	}

	public void setPixelMatrixRowPosition(int pixelMatrixRowPosition) {
		this.pixelMatrixRowPosition = pixelMatrixRowPosition;
	}

	@Override
	public String toString() {
		// Lists all six fields, which makes logged tiles easy to compare.
		return "DicomTileMetaData{" + "indexInSequence=" + indexInSequence + ", xOffset=" + xOffset + ", yOffset=" + yOffset + ", zOffset=" + zOffset + ", pixelMatrixColumnPosition=" + pixelMatrixColumnPosition + ", pixelMatrixRowPosition=" + pixelMatrixRowPosition + '}';
	}
}
