package com.quatetix.mscope.common.media;

/**
 * A 2D block of items (tiles or pixels): the offset of its first item on the X and Y axis and the
 * number of items it spans on each axis. The no-argument form is the empty block.
 */
public class ItemCountWithOffset2D {

	private final int xOffset;
	private final int yOffset;
	private final int width;
	private final int height;

	public ItemCountWithOffset2D() {
		this(0, 0, 0, 0);
	}

	public ItemCountWithOffset2D(int xOffset, int yOffset, int width, int height) {
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		this.width = width;
		this.height = height;
	}

	public int getXOffset() {
		return xOffset;
	}

	public int getYOffset() {
		return yOffset;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * @return true if the block holds no items, i.e. it spans none on one of the axes.
	 */
	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	@Override
	public String toString() {
		return "ItemCountWithOffset2D {xOffset: " + xOffset + ", yOffset: " + yOffset
				+ ", width: " + width + ", height: " + height + '}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ItemCountWithOffset2D)) return false;

		ItemCountWithOffset2D that = (ItemCountWithOffset2D) o;

		return xOffset == that.xOffset && yOffset == that.yOffset
				&& width == that.width && height == that.height;
	}

	@Override
	public int hashCode() {
		int result = xOffset;
		result = 31 * result + yOffset;
		result = 31 * result + width;
		result = 31 * result + height;
		return result;
	}
}
