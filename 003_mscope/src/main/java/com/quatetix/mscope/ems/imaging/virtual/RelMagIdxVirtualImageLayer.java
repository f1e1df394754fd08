package com.quatetix.mscope.ems.imaging.virtual;

/**
 * A virtual image layer that also carries a relative magnification index.
 */
public interface RelMagIdxVirtualImageLayer extends VirtualImageLayer {

	/**
	 * <p>Returns the relative magnification index of this VirtualImage.</p>
	 * 
	 * @return the relative magnification index
	 */
	public double getRelMagIdx();
}
