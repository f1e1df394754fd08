/*
 * Parses the tag-field tree of a VSI file into a VsiVolumeIndex. read starts at the volume after
 * the TIFF header; readVolume checks the volume header and walks its chain of next-field offsets,
 * and readTagfield reads each field header and dispatches on flag bits in the type word to a
 * nested volume (recursing into readVolume), a TIFF IFD matched against the ifds array, or
 * standard scalar or array content. Every step moves the one shared stream position, so each
 * structure seeks to its offset before reading. visitedFieldOffsets, cleared at each read, rejects
 * any field offset reached twice.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.TIFFIfd;
import com.sun.media.jai.codec.SeekableStream;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class VsiSyntaxReader {

	private static final Logger          LOGGER               =  Logger.getLogger(VsiSyntaxReader.class);

	/**
	 * Volumes begin right after the 8-byte TIFF header, where the base volume is read.
	 */
	private static final int             TIFF_HEADER_LENGTH   =  8;

	private static final int             TSIFF_VOLUME_HEADER_LENGTH = 24;

	/**
	 * The volume header's own length field must equal 24 and its magic field this value, or the
	 * volume is rejected.
	 */
	private static final int             TSIFF_VOLUME_MAGIC_NUMBER  = 0x5349;

	private static final int             LENGTH_FIELD_LENGTH  = 4;

	private static final int             BIT_27_MASK          = 0x08000000;

	private static final int             BIT_28_MASK          = 0x10000000;

	private static final int             BIT_29_MASK          = 0x20000000;

	private static final int             BIT_30_MASK          = 0x40000000;

	private static final int             BIT_31_MASK          = 0x80000000;

	/**
	 * Bit 27 of a field's type word: a second 4-byte tag follows the field header.
	 */
	private static final int             SECOND_TAG_FLAG_MASK         = BIT_27_MASK;

	/**
	 * Bit 28: content is looked up among the TIFF IFDs rather than read as a value.
	 */
	private static final int             NONSTANDARD_TYPE_FLAG_MASK   = BIT_28_MASK;

	/**
	 * Bit 29: content is an array; without bit 30 it is read element by element.
	 */
	private static final int             ARRAY_FLAG_TYPE              = BIT_29_MASK;

	/**
	 * Bit 30: the value sits in the header's length field, so reading steps back over it.
	 */
	private static final int             DATA_IN_LENGTH_FLAG_MASK     = BIT_30_MASK;

	/**
	 * Bit 31: content is a nested volume; readTagfield tests it before bit 28, so it wins when
	 * both are set.
	 */
	private static final int             NEW_TSIFF_VOLUME_FLAG_MASK   = BIT_31_MASK;

	private final SeekableStream         input;

	private final TIFFIfd[]              ifds;

	/**
	 * Without this set, a chain of next offsets that loops back would recurse or loop without end.
	 */
	private final Set<Long>              visitedFieldOffsets = new HashSet<Long>();

	public VsiSyntaxReader(final SeekableStream input, final TIFFIfd[] ifds) {

		this.input = input;
		this.ifds  = ifds;
	}

	/**
	 * Nested volumes are added to the index during recursion, so the base volume is the last entry
	 * added.
	 */
	public VsiVolumeIndex read() throws IOException, MScopeException {

		VsiVolumeIndex index      = new VsiVolumeIndex();

		visitedFieldOffsets.clear();

		VsiVolume      baseVolume = readVolume(index, TIFF_HEADER_LENGTH);
		index.addEntry(baseVolume);

		return index;
	}

	/**
	 * Reads the volume located at the given absolute offset of the input,
	 * including all of its child fields.
	 */
	private VsiVolume readVolume(final VsiVolumeIndex index, final long offset) throws IOException, MScopeException {

		input.seek(offset);

		short length;
		short magic;
		int   version;
		long  nextFieldOffset;
		int   fieldCount;

		// A stream ending inside the header becomes an MScopeException naming the volume offset.
		try {
			length          = input.readShortLE();
			magic           = input.readShortLE();
			version         = input.readIntLE();
			nextFieldOffset = input.readLongLE();
			fieldCount      = input.readIntLE();


		} catch (EOFException ex) {
			throw new MScopeException("Reached end of file while reading volume at position " + offset);
		}

		if (   length != TSIFF_VOLUME_HEADER_LENGTH
			|| magic  != TSIFF_VOLUME_MAGIC_NUMBER) {

			throw new MScopeException("Input does not contain a valid VSI volume at position " + offset);
		}

		VsiVolume volume = new VsiVolume(offset, version, nextFieldOffset, fieldCount);

		for (int f = 0; f < fieldCount; f++) {

			// A zero next offset ends the chain, which is an error while fewer than fieldCount
			// fields were read.
			if (nextFieldOffset == 0) {
				throw new MScopeException("Volume at position " + offset + " has less children than specified; "
						  + "expected " + fieldCount + ", got " + f);
			}

			// As used here, next offsets are relative to the volume start: a volume at 8 with next
			// offset 24 puts its first field at 32.
			VsiTagfield field = readTagfield(index, volume, offset + nextFieldOffset);
			volume.addTagfield(field);

			nextFieldOffset = field.getNextTagfieldOffset();
		}

		/*
		 *  After having read all child fields, the nextFieldOffset field of the
		 *  last one should be 0
		 */
		if (nextFieldOffset != 0) {
			throw new MScopeException("Volume at position " + offset + " has more children than specified, "
					  + "only expected " + fieldCount);
		}

		return volume;
	}

	private VsiTagfield readTagfield(final VsiVolumeIndex index, final VsiVolume enclosingVolume, final long offset) throws IOException, MScopeException {

		// Set.add returns false when the offset was already present, which catches cycles and
		// shared fields across all volumes.
		if (!visitedFieldOffsets.add(Long.valueOf(offset))) {
			throw new MScopeException("Field at position " + offset + " is referenced more than once");
		}

		input.seek(offset);

		long type;
		long tag;
		long nextOffset;
		long length;

		try {
			// The four 32-bit header words are read unsigned into longs so values above 2^31 stay
			// positive.
			type       = input.readUnsignedIntLE();
			tag        = input.readUnsignedIntLE();
			nextOffset = input.readUnsignedIntLE();
			length     = input.readUnsignedIntLE();
		} catch (EOFException ex) {
			throw new MScopeException("Reached end of file while reading field header at position " + offset);
		}

		VsiTagfield result = new VsiTagfield(offset, type, tag, nextOffset, length);
		result.setEnclosingVolume(enclosingVolume);

		// Some fields have a second tag/index directly following the tag/index field
		if ((type & SECOND_TAG_FLAG_MASK) != 0) {

			try {
				int tag2 = input.readIntLE();
				result.setTag2(tag2);
			} catch (EOFException ex) {
				throw new MScopeException("Reached end of file while reading field's 2nd tag at position " + offset);
			}
		}

		// Nested volumes and IFD content start here, after the header and any second tag; standard
		// content reads on from the current stream position instead.
		long position = input.getFilePointer();

		VsiTagfieldContent tagfieldContent;

		if ((type & NEW_TSIFF_VOLUME_FLAG_MASK) != 0) {
			tagfieldContent = getVolumeContent(index, result, position);
		} else if ((type & NONSTANDARD_TYPE_FLAG_MASK) != 0) {
			tagfieldContent = getNonstandardContent(result, position);
		} else {
			tagfieldContent = getStandardContent(result);
		}

		result.setContent(tagfieldContent);

		return result;
	}

	/**
	 * Recurses through readVolume with the same visited set, and adds the nested volume to the
	 * index only after its own children.
	 */
	private VsiVolumeContent getVolumeContent(final VsiVolumeIndex index, final VsiTagfield tagfield, final long offset) throws IOException, MScopeException {

		VsiVolume volume = readVolume(index, offset);

		volume.setEnclosingTag(tagfield);
		index.addEntry(volume);

		return new VsiVolumeContent(volume);
	}

	/**
	 * Returns null when the type is not handled or no IFD lies in the field's span.
	 */
	private VsiNonstandardContent getNonstandardContent(final VsiTagfield tagfield, final long offset) {

		VsiNonstandardContent result = null;

		long end = offset + tagfield.getLength();

		switch (tagfield.getType()) {

			// Picks the first IFD, in array order, whose position lies within [offset, offset +
			// length], both ends included.
			case 10:
				// Try to locate TIFF IFD for the space spanned by this field
				for (TIFFIfd ifd : this.ifds) {
					if (ifd.getPosition() >= offset && ifd.getPosition() <= end) {
						result = new VsiTiffIfdContent(offset, tagfield.getLength(), ifd);
						break;
					}
				}
				break;
			default:
				if(LOGGER.isDebugEnabled()) LOGGER.debug("Unknown nonstandard content tag " + tagfield.getTag());
				break;
		}

		return result;
	}

	private VsiStandardContent getStandardContent(final VsiTagfield tagfield) throws IOException, MScopeException {

		VsiStandardContent result;

		/*
		 *  Array flag set, but not DataInLength flag? =>
		 *  array with padded length header
		 */
		if (     (tagfield.getTypeFlags() & DATA_IN_LENGTH_FLAG_MASK) == 0x00
			  && (tagfield.getTypeFlags() & ARRAY_FLAG_TYPE)            != 0x00) {

			// Here the length is the byte size of the array data that follows.
			result = readArrayContent(tagfield.getType(), tagfield.getLength());

		} else {

			/*
			 * at this point all other standard content is treated the same:
			 *
			 * Fields with DataInLength flag are either:
			 *
			 * a) single value fields that have their data embedded right into
			 *    the tagfield, so there should not be an additional volume
			 *    header
			 *
			 * b) Arrays without any padding so no volume header either
			 *
			 * c) Simple Strings nested within tagfields, like
			 *    ImageDescription; note: they have a string length but no
			 *    volume header
			 */
			if ((tagfield.getTypeFlags() & DATA_IN_LENGTH_FLAG_MASK) != 0) {
				/*
				 * The value is held in the length field, so step back the
				 * 4 bytes just read to read it again as data
				 */
				input.seek(input.getFilePointer() - 4);
			}

			result = readSimpleContent(tagfield.getType(), tagfield.getLength());
		}

		return result;
	}

	/**
	 * Element width comes from the type: 1 byte for 1 and 2, 2 bytes for 3 and 4, 4 bytes for 5, 6
	 * and 14, 16 bytes for 259; other types throw an unchecked RuntimeException.
	 */
	private VsiStandardContent readArrayContent(final int type, final long length) throws IOException, MScopeException {

		VsiArrayContent result = new VsiArrayContent();

		int elementLength;

		switch (type) {

			case 1:  case 2:
				elementLength = 1;
				break;
			case 3:  case 4:
				elementLength = 2;
				break;
			case 5:  case 6:
			case 14:
				elementLength = 4;
				break;
			case 259:
				elementLength = 16;
				break;
			default:
				throw new RuntimeException("Element length not defined for type " + type);
		}

		// E.g. type 5 with length 12 gives 3 ints, while length 10 is rejected.
		if (length % elementLength != 0) {
			throw new MScopeException("Array length is not a multiple of element length");
		}

		long elementsToRead = length / elementLength;

		// Elements read before a failing one are kept, and the partial array is returned.
		for (long e = 0; e < elementsToRead; e++) {

			try {
				result.addElement(readSimpleContent(type, elementLength));
			} catch (MScopeException ex) {
				// Stop at the first element that can no longer be read
				LOGGER.info("Could only read " + e + " of " + elementsToRead + " arry elements");
				break;
			}
		}

		return result;
	}

	/**
	 * Reads one value of the given type at the current stream position; length matters only for
	 * strings and arrays, and unknown types return null.
	 */
	private VsiStandardContent readSimpleContent(final int type, final long length) throws IOException, MScopeException {

		VsiStandardContent result = null;

		try {
			switch (type) {

				case 1: case 2:

					// Type 1 is a signed byte, type 2 an unsigned byte.
					int v = (type == 1) ? input.readByte() : input.readUnsignedByte();
					result = new VsiSimpleIntegralContent(v);

					break;
				case 3:

					short s = input.readShortLE();
					result = new VsiSimpleIntegralContent(s);

					break;
				case 4:

					int ui = input.readUnsignedShortLE();
					result = new VsiSimpleIntegralContent(ui);

					break;
				case 5:
				case 14:

					int i = input.readIntLE();
					result = new VsiSimpleIntegralContent(i);

					break;
				case 6:

					// An unsigned 32-bit value needs a long to stay non-negative.
					long ul = input.readUnsignedIntLE();
					result = new VsiSimpleIntegralContent(ul);

					break;
				case 7: case 8:

					long l = input.readLongLE();
					result = new VsiSimpleIntegralContent(l);

					break;
				case 9:

					float f = input.readFloatLE();
					result = new VsiSimpleFloatContent(f);

					break;
				case 10:

					double d = input.readDoubleLE();
					result = new VsiSimpleFloatContent(d);

					break;
				case 12:

					byte b = input.readByte();
					result = new VsiSimpleBooleanContent(b != 0);

					break;
				case 13:
				case 8192:
					// With REPORT, bad UTF-16LE input throws a CharacterCodingException, an
					// IOException that passes through uncaught here.
					final CharsetDecoder decoder  = Charset.forName("UTF-16LE").newDecoder();

					decoder.onMalformedInput(CodingErrorAction.REPORT);
					decoder.onUnmappableCharacter(CodingErrorAction.REPORT);

					if (length > Integer.MAX_VALUE) {
						throw new MScopeException("VSI Image contains a field too large for reading");
					}
					// readBytes can return fewer bytes at end of stream; decoding proceeds on
					// them, and an odd count leaves half a code unit that REPORT turns into an
					// exception.
					byte [] bytes = readBytes(length);

					int bytesRead = bytes.length;
					if (bytesRead != length && LOGGER.isDebugEnabled()) {
						LOGGER.debug("Only read " + bytesRead + " bytes when " + length + " bytes where expected for UTF string");

					}

					ByteBuffer buffer = ByteBuffer.wrap(bytes);
					result = new VsiSimpleStringContent(decoder.decode(buffer).toString());

					break;
				/*
				 *  These are cases where a simple type is defined but actually an
				 *  array is being used that is declared by type/length
				 */
				case 256:
				// These types are read as arrays of 4-byte ints, e.g. length 16 gives four ints.
				case 268:
				case 8195:
				case 8199:
				case 8200:

					result = readArrayContent(5, length);

					break;
				case 259:
					// Four ints in x0, y0, x1, y1 order, the 16 bytes readArrayContent assigns to
					// type 259.
					int x0 = input.readIntLE();
					int y0 = input.readIntLE();
					int x1 = input.readIntLE();
					int y1 = input.readIntLE();

					result = new VsiSimpleRectangleContent(x0, y0, x1, y1);

					break;
				case 260:

					double d1 = input.readDoubleLE();
					double d2 = input.readDoubleLE();

					result = new VsiFloatPairContent(d1, d2);

					break;
				case 269:
				case 270:

					int red;
					int green;
					int blue;


					// Type 269 stores red, green, blue and type 270 blue, green, red; read returns
					// -1 at end of stream, so a short field yields -1 components instead of an
					// exception.
					if (type == 269) {

						red   = input.read();
						green = input.read();
						blue  = input.read();
					} else {

						blue  = input.read();
						green = input.read();
						red   = input.read();
					}

					LOGGER.debug("Color type: " +type+"; red = " + red + "green = " + green + "blue = " +blue);
					result = new VsiSimpleStringContent("red = " + red + "green = " + green + "blue = " +blue);
					break;
				default:
					if (LOGGER.isDebugEnabled()) LOGGER.debug("Unsupported standard type " + type);
					break;
			}

		} catch (EOFException ex) {
			// The reported position is where reading stopped, not where the field began.
			throw new MScopeException("Reached end of file while reading field value at position " + input.getFilePointer(), ex);
		}

		return result;
	}

	/**
	 * Reads in chunks of up to 8192 bytes until length bytes are gathered or the stream ends, and
	 * returns only what was actually read.
	 */
	private byte[] readBytes(final long length) throws IOException {

		ByteArrayOutputStream out   = new ByteArrayOutputStream();
		byte[]                chunk = new byte[8192];
		long                  remaining = length;

		while (remaining > 0) {
			int n = input.read(chunk, 0, (int) Math.min(chunk.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}

		return out.toByteArray();
	}
}
