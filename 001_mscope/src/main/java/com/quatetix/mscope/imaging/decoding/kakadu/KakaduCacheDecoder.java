package com.quatetix.mscope.imaging.decoding.kakadu;

import kdu_jni.KduException;

/**
 * A simple decoder around a shared {@link KduSourceWrapper} cache; the cache
 * itself is opened and closed elsewhere.
 *
 */
public class KakaduCacheDecoder extends AbstractKakaduDecoder {
	
	/** Our cache */
	private final KduSourceWrapper cache;

	/**
	 * Returns a decoder for the provided cache.
	 * 
	 * @param cache
	 * 		the cache to decode from
	 */
	public KakaduCacheDecoder(KduSourceWrapper cache) {
		this.cache = cache;
	}

	@Override
	protected void open() throws KduException {
		// setPersistent runs after super.open(). DecodingCodestream.setPersistent does nothing
		// while the codestream is not open.
		super.open();
		
		/*
		 * Tells Kakadu to maintain data about each packet while flipping between
		 * resolutions - this results in more memory use but less I/O and, probably,
		 * better performance.
		 */
		getCodestream().setPersistent();
	}
	
	@Override
	protected KduSourceWrapper getKduSource() {
		return cache;
	}

	@Override
	public String getXmlData() throws KakaduUnavailableException, KduException {
		// XML data and magnification are not available from a cache decoder. Callers get an
		// unchecked UnsupportedOperationException rather than a checked Kakadu exception.
		throw new UnsupportedOperationException();
	}

	@Override
	public float getMagnification() throws KakaduUnavailableException, KduException {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void close() {
		super.close();
	}

}
