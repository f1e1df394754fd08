package com.quatetix.mscope.common.media;

/**
 * A convenience class to encapsulate a visual 2D item layout as
 * Items on an X axis and Items on an Y axis.
 *
 */
public class ItemCount2D {

	/**
	 * This is to be utilized as a flag indicating "no ItemCount2D"
	 * instead of null 
	 */
	public static final ItemCount2D NO_ITEM_COUNT_2D = new ItemCount2D();
	
	private int xCount;
	private int yCount;

	public ItemCount2D() {
		this.xCount = 0;
		this.yCount = 0;
	}
	
	public ItemCount2D(int xCount, int yCount) {
		this.xCount = xCount;
		this.yCount = yCount;
	}

	public ItemCount2D(ItemCount2D source) {
		this(source.getXCount(), source.getYCount());
	}
	
	public int getXCount() {
		return xCount;
	}

	public int getYCount() {
		return yCount;
	}

	/**
	 * Is this a collapsed ItemCount2D?
	 * 
	 * @return true if there are no items in either direction
	 */
	public boolean isCollapsed() {
	    return xCount == 0 && yCount == 0;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("ItemCount2D {").append("xCount: ").append(xCount)
                .append(", yCount: ").append(yCount).append('}');

		return sb.toString();
	}



	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ItemCount2D)) return false;

		ItemCount2D that = (ItemCount2D) o;

		if (yCount != that.yCount) return false;
		return (xCount == that.xCount);

	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int result = xCount;
		result = 31 * result + yCount;
		return result;
	}

}
