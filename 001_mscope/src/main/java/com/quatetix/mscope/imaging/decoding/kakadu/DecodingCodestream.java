package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;

import kdu_jni.KduException;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_coords;
import kdu_jni.Kdu_dims;

/**
 * Wraps access to the {@link Kdu_codestream} in a threadsafe fashion.
 *
 */
public class DecodingCodestream {
	/** The destination shared global kakadu codestream, which is thread unsafe. */
	private final Kdu_codestream codestream;
	
	/** A source wrapper for the source backing the {@link DecodingCodestream#codestream}. */
	private final KduSourceWrapper sourceWrapper;
	
	/** The shared global source lock, necessary to ensure thread safety of kakadu data access. */
	private final Object sourceLock;
	
	/** The dimensions of the full image. */
	private Kdu_dims kduImageSize = null;
	
	/** The number of decomposition levels for the image. */
	private int numberOfDecompLevels = 0;
	
	/** A flag indicating whether the codestream is open. */
	private boolean isOpen = true;
	
	/**
	 * Returns a new decoding codestream.
	 * 
	 * @param source
	 * 		the source from which to create the codestream
	 */
	public DecodingCodestream(KduSourceWrapper source) throws KduException {
		sourceWrapper = source;
		sourceLock = source.getSourceLock();
		
		// The source is checked and the codestream created under the shared lock, so the source
		// cannot change between the check and Create. An invalid source leaves codestream null,
		// and every accessor then treats this wrapper as closed.
		synchronized(sourceLock) {
			if(sourceWrapper.isSourceValid()) {
				codestream = new Kdu_codestream();
				codestream.Create(source.getSource());
				codestream.Set_resilient();
			} else {
				codestream = null;
			}
		}
	}
	
	/**
	 * Closes the codestream.
	 */
	public void close() {
		synchronized(sourceLock) {
			// The flag is cleared before Destroy, so isOpen() reports closed even if Destroy
			// throws; the exception is ignored so close never fails.
			isOpen = false;
			if(codestream!=null)
				try { codestream.Destroy(); } catch(KduException e) {}
		}
	}

	private boolean isOpen() {
		synchronized(sourceLock) {
			// Open only while not closed, a codestream exists and the source is still valid. Each
			// public accessor returns a neutral value (0, false or null) instead of calling Kakadu
			// when this is false.
			return (codestream!=null && isOpen && sourceWrapper.isSourceValid());
		}
	}
	
	/**
	 * Tells Kakadu to maintain data about each packet while flipping between
	 * resolutions - this results in more memory use but less I/O and, probably,
	 * better performance.
	 */
	public void setPersistent() throws KduException {
		synchronized(sourceLock) {
			if(!isOpen()) return;
			codestream.Set_persistent();
		}
	}
	
	/**
	 * Returns the number of components in the image
	 */
	public int getNumberOfComponents() throws KduException {
		synchronized(sourceLock) {
			if(!isOpen()) return 0;
			return codestream.Get_num_components();
		}
	}
	
	/**
	 * Determines whether the component order is reversed, judged by whether
	 * components 0 and 1 have different horizontal subsampling.
	 */
	public boolean isComponentOrderReversed() throws KduException {
		synchronized(sourceLock) {
			if(!isOpen()) return false;
			
			Kdu_coords comp0Subs = new Kdu_coords();
			codestream.Get_subsampling(0, comp0Subs, true);
		    
			Kdu_coords comp1Subs = new Kdu_coords();
			codestream.Get_subsampling(1, comp1Subs, true);
		    
			// Only the horizontal subsampling factors are compared; the vertical factors do not
			// affect the result.
			return (comp0Subs.Get_x()!=comp1Subs.Get_x());
		}
	}
	
	/**
	 * Returns the dimensions of the full sized image.
	 */
	public Kdu_dims getImageSize() throws KduException {
		synchronized(sourceLock) {
			// Cached on the first call made while open. If this is first called while closed, it
			// returns null.
			if(isOpen() && kduImageSize==null) {
				kduImageSize = new Kdu_dims();
				codestream.Get_dims(0, kduImageSize);
			}
			return kduImageSize;
		}
	}
	
	/**
	 * Returns the number of decomposition levels of the image.
	 */
	public int getNumberOfDecompositionLevels() throws KduException {
		synchronized(sourceLock) {
			// Cached only when positive, so a result of 0 levels is queried again on every call.
			if(isOpen() && numberOfDecompLevels<=0) {
				numberOfDecompLevels = codestream.Get_min_dwt_levels();
			}
			return numberOfDecompLevels;
		}
	}

	/**
	 * Executes the specified client within the context of this codestream.
	 * 
	 * @param client
	 * 		the client to execute
	 */
	public <R> R withCodestream(DecodingCodestreamClient<R> client) throws KduException {
		synchronized(sourceLock) {
			// A closed codestream returns null without calling the client, so callers must handle
			// null.
			if(!isOpen()) return null;
			return client.withCodestream(codestream);
		}
	}

	/**
	 * Prepares the specified client within the context of this codestream,
	 * including preparing according to the specified area of interest and target size.
	 * 
	 * @param areaOfInterest
	 * 		the area of interest in pixels relative to the target size. This
	 * 		area will be trimmed to eliminate the portion that falls off the bounds of
	 * 		the image.
	 * @param targetSize
	 * 		the requested size of the output
	 * @param client
	 * 		a client to execute with access to the prepared codestream
	 * @return
	 * 		the client's result
	 */
	public <R> R withPreparedCodestream(PixelArea areaOfInterest, PixelDimension targetSize, PreparedDecodingCodestreamClient<R> client) throws KduException {
		synchronized(sourceLock) {
			if(!isOpen()) return null;
			
			// Restrictions from an earlier preparation stay on the shared codestream, so they are
			// cleared before new ones are applied.
			reset();
			
			int levelsToSkip = getLevelsToSkipCount(targetSize);
			codestream.Apply_input_restrictions(0, 0, levelsToSkip, 0, null, 0);
			
			// The region is computed at the reduced resolution. Map_region converts it to the
			// codestream's own coordinates before the restriction is applied.
			Kdu_dims unmappedRegion = getUnmappedRegion(areaOfInterest, targetSize, levelsToSkip);

			Kdu_dims mappedRegion = new Kdu_dims();
			codestream.Map_region(0, unmappedRegion, mappedRegion);
		    
			codestream.Apply_input_restrictions(0, 0, levelsToSkip, 0, mappedRegion, 0);
			
			// getNumberOfComponents takes the same lock again; Java monitors are reentrant, so
			// this does not deadlock.
			return client.withPreparedCodestream(codestream, unmappedRegion, levelsToSkip, getNumberOfComponents());
		}
	}
	
	/**
	 * Removes any input restrictions from the codestream.
	 */
	private void reset() throws KduException {
		codestream.Apply_input_restrictions(0, 0, 0, 0, null, 0);
	}
	
	/**
	 * Computes an unmapped region - that is, a region in the un-resized image that corresponds
	 * to the provided area of interest and target size.
	 * 
	 * @param areaOfInterest
	 * 		the area of interest in pixels relative to the target size
	 * @param targetSize
	 * 		the target size of the decoded image
	 * @param levelsToSkip
	 * 		the number of resolution levels being discarded, so as to approximate the target size
	 * @return
	 * 		the corresponding unmapped region
	 */
	protected Kdu_dims getUnmappedRegion(PixelArea areaOfInterest, PixelDimension targetSize, int levelsToSkip) throws KduException {
		Kdu_dims imageSize = getImageSize();
		// Image size at the reduced resolution. For example, a 10000x6000 image with 2 levels
		// skipped gives 2500x1500. The trimmed relative area is then scaled to this size.
		int safeWidth = (int)Math.floor((double)imageSize.Access_size().Get_x() / (1<<levelsToSkip));
		int safeHeight = (int)Math.floor((double)imageSize.Access_size().Get_y() / (1<<levelsToSkip));
		
		RelativeArea rArea = new RelativeArea(areaOfInterest, targetSize).trim();
		PixelArea pArea = new PixelArea(rArea, new PixelDimension(safeWidth, safeHeight));
		
		Kdu_dims region = new Kdu_dims();
		region.Access_pos().Set_x(pArea.getX());
		region.Access_pos().Set_y(pArea.getY());
		region.Access_size().Set_x(pArea.getWidth());
		region.Access_size().Set_y(pArea.getHeight());
		return region;
	}

	/**
	 * Determines how many resolution levels of the image to skip. If the requested size is much smaller
	 * than the image, decoding at a reduced resolution saves time; the result is the floor of the base-2
	 * logarithm of the smaller of the width and height ratios, never less than 0 and never more than
	 * the number of decomposition levels.
	 * 
	 * @param targetSize
	 * 		the requested size of the output
	 * @return
	 * 		the number of resolution levels to skip
	 */
	protected int getLevelsToSkipCount(PixelDimension targetSize) throws KduException {
		Kdu_dims size = getImageSize();
		// Returns 0 (full resolution) when the image size is unknown or both target dimensions are
		// non-positive.
		if(size==null || (targetSize.getWidth()<=0 && targetSize.getHeight()<=0)) {
			return 0;
		}
		
		double xRatio = (double)size.Access_size().Get_x()/(double)targetSize.getWidth();
		double yRatio = (double)size.Access_size().Get_y()/(double)targetSize.getHeight();
		double ratio = Math.min(xRatio, yRatio);
		// Using the smaller ratio keeps the decoded image at least as large as the target on both
		// sides. For example, an 8000x6000 image with a 1000x1000 target gives ratios 8 and 6,
		// log2(6)≈2.58, and 2 levels. A target larger than the image gives a negative log, which
		// is clamped to 0.
		return Math.min((int)(Math.floor(Math.max(Math.log(ratio)/Math.log(2),0.0))), getNumberOfDecompositionLevels());
	}
	
}
