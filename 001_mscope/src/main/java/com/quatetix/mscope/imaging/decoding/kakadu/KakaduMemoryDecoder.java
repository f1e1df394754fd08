package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.Destroyable;

import kdu_jni.Jp2_family_src;
import kdu_jni.KduException;
import kdu_jni.Kdu_compressed_source_nonnative;

/**
 * Decodes images from memory via Kakadu.
 *
 */
class KakaduMemoryDecoder extends AbstractKakaduJp2Decoder implements Destroyable {
	
	//////////////////////////     STATIC METHODS     //////////////////////////
	
	/**
	 * Performs a one shot decoding operation with a decoder created on the provided image.
	 * This method will create, open, use, close, and destroy the decoder.
	 * 
	 * @param imageData
	 * 		the compressed image byte array
	 * @param client
	 * 		the client that actually does the work
	 * @return
	 * 		the result of the client execution
	 * 
	 */
	public static <R> R oneShotOperation(byte[] imageData, KakaduOneShotClient<R> client) throws KduException, KakaduUnavailableException {
		KakaduMemoryDecoder decoder = null;
		try {
			decoder = new KakaduMemoryDecoder(imageData);
			// Close runs before destroy because the JP2 family source being closed reads from the
			// memory source that destroy releases.
			decoder.open();
			return client.withKakaduDecoder(decoder);
		} finally {
			if(decoder!=null) {
				decoder.close();
				decoder.destroy();
			}
		}
	}

	//////////////////////////     PRIVATE FIELDS     //////////////////////////
	
	/** Our raw source */
	private final KakaduMemorySource rawSource;
	
	/** Our Jp2 source */
	private Jp2_family_src jp2FamilySource = null;
	
	/**
	 * Returns a decoder that reads an image from memory.
	 * 
	 * @param imageData
	 * 		the raw image data
	 */
	public KakaduMemoryDecoder(byte[] imageData) {
		rawSource = new KakaduMemorySource(imageData);
	}
	
	/////////////////      API IMPLEMENTATION      ////////////////////
	
	@Override
	public void destroy() {
		rawSource.destroy();
	}

	@Override
	public void open() throws KduException {
		// getJp2Source throws IllegalStateException until this field is set, so it is assigned
		// before super.open().
		jp2FamilySource = new Jp2_family_src();
		jp2FamilySource.Open(rawSource);
		super.open();
	}

	@Override
	public void close() {
		super.close();
		if(jp2FamilySource!=null) try { jp2FamilySource.Close(); jp2FamilySource = null; } catch(KduException e) {};
	}
	
	/**
	 * Returns our Jp2_family_src from which we can read a JP2 stream.
	 */
	@Override
	protected Jp2_family_src getJp2Source() {
		if(jp2FamilySource==null) {
			throw new IllegalStateException("Decoder has not been opened yet.");
		}
		return jp2FamilySource;
	}

	/**
	 * A source for a memory resident portion of an image.
	 */
	private static class KakaduMemorySource extends Kdu_compressed_source_nonnative implements Destroyable {
		
		private byte[] jp2Stream;
		private long position;
		
		KakaduMemorySource(byte[] jp2Stream) {
			this.jp2Stream = jp2Stream;
		}
		
		@Override
		public void destroy() {
			// Replacing the array lets the image bytes be garbage collected even while this source
			// object is still referenced.
			this.jp2Stream = new byte[0];
			try {
				Close();
			} catch(KduException e) {
				// Do nothing
			}
		}

		/**
		 * Returns the Kakadu capability flags supported by this memory source.
		 */
		@Override
		public int Get_capabilities() { return 11; }
		
		/**
		 * Moves the read position to the given offset; always succeeds.
		 */
		@Override
		public boolean Seek(long _offset) throws KduException {
			position = _offset;
			return true;
		}
		
		/**
		 * Returns the current read position.
		 */
		@Override
		public long Get_pos() throws KduException {
			return position;
		}
		
		/**
		 * Tile header scope hints are not used; always returns false.
		 */
		@Override
		public boolean Set_tileheader_scope(int _tnum, int _num_tiles) throws KduException {
			return false;
		}
		
		/**
		 * Precinct scope hints are not used; always returns false.
		 */
		@Override
		public boolean Set_precinct_scope(long _unique_id) throws KduException {
			return false;
		}
		
		/**
		 * Pushes at most `_num_bytes' bytes from the current position into the
		 * source via `Push_data', advances the position and returns the number
		 * of bytes pushed.
		 */
		@Override
		public int Post_read(int _num_bytes) throws KduException {
			// Reads are clamped to the bytes remaining. For example, with length 100, position 90
			// and a request of 64, 10 bytes are pushed and position becomes 100. Positions are
			// cast to int, matching the array's int indexing.
			int num_bytes = Math.min(_num_bytes,(int)(jp2Stream.length-position));
			byte[] data = new byte[num_bytes];
			System.arraycopy(jp2Stream, (int)position, data, 0, num_bytes);
			Push_data(data,0,num_bytes);
			position+=num_bytes;
			return num_bytes;
		}
	}

}
