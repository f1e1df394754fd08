package com.quatetix.mscope.imaging.decoding.kakadu;

import java.io.File;

import kdu_jni.Jp2_family_src;
import kdu_jni.KduException;
import kdu_jni.Kdu_compressed_source;
import kdu_jni.Kdu_simple_file_source;

import org.apache.log4j.Logger;

/**
 * Decodes images from file via Kakadu.
 *
 */
public class KakaduFileDecoder extends AbstractKakaduJp2Decoder {
	
	//////////////////////////     STATIC METHODS     //////////////////////////
	
	private static final Logger LOGGER = Logger.getLogger(KakaduFileDecoder.class);

	/**
	 * Performs a one shot decoding operation with a decoder created on the provided image.
	 * This method will open and close the decoder, and call the provided method.
	 * 
	 * @param imageFile
	 * 		the file containing the compressed image
	 * @param client
	 * 		the client that actually does the work
	 * @return
	 * 		the result of the client execution
	 * 
	 */
	public static <R> R oneShotOperation(File imageFile, KakaduOneShotClient<R> client) throws KduException, KakaduUnavailableException {
		// Availability is checked before any Kakadu object is created, and a failure is reported
		// as KakaduUnavailableException.
		if(!KakaduUtils.isKakaduAvailable()) {
			throw new KakaduUnavailableException("Kakadu libraries are not available on this machine: " + KakaduUtils.getKakaduNotAvailableReason());
		}
		KakaduFileDecoder decoder = null;
		try {
			LOGGER.info("Opening image file " + imageFile.getAbsolutePath());
			decoder = new KakaduFileDecoder(imageFile);
			decoder.open();
			return client.withKakaduDecoder(decoder);
		} finally {
			if(decoder!=null) {
				decoder.close();
			}
		}
	}

	//////////////////////////     PRIVATE FIELDS     //////////////////////////
	
	/** The file containing the compressed image. */
	private final File imageFile;
	
	/** Our Jp2 source */
	private Jp2_family_src jp2FamilySource = null;
	
	/** Our file source */
	private Kdu_simple_file_source fileSource = null;

	/**
	 * Returns a decoder that reads an image from file.
	 * 
	 * @param imageFile
	 * 		the compressed image file
	 */
	public KakaduFileDecoder(File imageFile) {
		this.imageFile = imageFile;
	}
	
	/////////////////      API IMPLEMENTATION      ////////////////////
	
	@Override
	public void open() throws KduException {
		super.open();
	}

	@Override
	public void close() {
		super.close();
		// The decoder is closed before its sources. Each field is nulled only after a successful
		// Close. Close errors are ignored, so the second source is still closed.
		if(jp2FamilySource!=null) try { jp2FamilySource.Close(); jp2FamilySource = null; } catch(KduException e) {};
		if(fileSource!=null) try { fileSource.Close(); fileSource = null; } catch(KduException e) {};
	}
	
	/**
	 * Returns our Jp2_family_src from which we can read a JP2 stream.
	 */
	@Override
	protected Jp2_family_src getJp2Source() throws KduException {
		// Opened on first request and then reused. close() nulls it, so a later open opens the
		// file again.
		if(jp2FamilySource==null) {
			jp2FamilySource = new Jp2_family_src();
			jp2FamilySource.Open(imageFile.getPath(), true);
		}
		return jp2FamilySource;
	}

	
	/**
	 * Returns our Kdu_compressed_source from which we can read a non-JP2 stream.
	 */
	@Override
	protected Kdu_compressed_source handleNonJpxSource() throws KduException {
		// Opened lazily in the same way, for codestreams that are not in a JP2 wrapper.
		if(fileSource==null) {
			fileSource = new Kdu_simple_file_source();
			fileSource.Open(imageFile.getPath(), true);
		}
		return fileSource;
	}

}
