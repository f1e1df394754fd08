package com.quatetix.mscope.ems.imaging.virtual;

/**
 * <p>Provides the JPEG tables of a virtual image.</p>
 */
public interface VirtualHeaderAnalyzer {

	/**
	 * Returns a new empty array rather than null, so callers can use the result without a null
	 * check.
	 */
	VirtualHeaderAnalyzer EMPTY_VIRTUAL_HEADER_ANALYZER = new VirtualHeaderAnalyzer() {
		@Override
		public byte[] getJPEGTables(int layer) {
			return new byte[0];
		}
	};

	/**
     * <p>Returns the JPEG tables for the given layer.</p>
     * 
     * @return a byte array of JPEG tables
	 */
	public byte[] getJPEGTables(int layer);

}
