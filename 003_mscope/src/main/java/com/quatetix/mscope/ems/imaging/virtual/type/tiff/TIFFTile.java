/*
 * Locates one tile's compressed bytes in a seekable stream and hands them out in two forms.
 * getRawData concatenates every stored byte range as-is. getImageAsBytes reads only the first
 * range and wraps it using tag values from the directory. Depending on compression, photometric
 * interpretation and the ReferenceBlackWhite field, the result is a minimal big-endian single-IFD
 * TIFF, a JPEG with a JFIF header, both nested, or the bytes with an optional JPEG-tables prefix.
 * Every read locks the stream object around its seek and reads. writeToStream and writeToBuffer
 * just forward the getImageAsBytes result.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.tiff.TIFFUtil;
import com.quatetix.mscope.imaging.tile.TileId;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TIFFTile extends AbstractVirtualImageTile {
    /**
     * ReferenceBlackWhite is copied only when its field holds exactly this many values; any other
     * count drops the entry.
     */
    private static final int REFERENCE_BLACK_WHITE_COUNT = 6;

    /**
     * Parallel lists: the i-th position is the stream offset of the byte range whose length is the
     * i-th entry of dataLengths.
     */
    protected List<Long> dataPositions = new ArrayList<Long>();
    public List<Long> dataLengths = new ArrayList<Long>();
	protected Rectangle m_rect;
	protected BufferedImage m_image;
    TileId tileId;

    /**
     * Source of every tag value copied into the generated IFD; fields it lacks fall back to the
     * defaults passed to TIFFUtil.getInt or are left out.
     */
    private final TIFFDirectory2GB tiffDir;
    protected byte[] jpgTable;

    // stream the tile data is read from
    protected final SeekableStream layerSS;

    /**
     * Stores the caller's lists and arrays by reference, so later changes the caller makes to them
     * show up here; nothing is read from the stream until a getter runs.
     */
    public TIFFTile(Rectangle rect, List<Long> positions, List<Long> lengths, TileId tileId,
                    byte[] _jpgTable, TIFFDirectory2GB tiffDir, SeekableStream _layerSS) {

        this.layerSS = _layerSS;
        this.jpgTable = _jpgTable;
        this.tileId = tileId;
        m_rect = rect;

        this.dataLengths = lengths;
        this.dataPositions = positions;

        this.tiffDir = tiffDir;
    }

	public String toString() {
		return "TIFFTile: dataPos: " +    "  dataLen: "+
				"  rect: "+m_rect+"  image: "+m_image;
	}

	/**
	 * Flushes and drops the cached image so the next allocate call builds a new one.
	 */
	protected void free() {
		if (m_image != null) {
			m_image.flush();
			m_image = null;
		}
	}

	/**
	 * Lazily creates an ARGB image sized to the tile rectangle; repeated calls reuse the cached
	 * one.
	 */
	protected void allocate() {
		if (m_image == null) {
            m_image = new BufferedImage(m_rect.width, m_rect.height, BufferedImage.TYPE_INT_ARGB);
		}
	}

    /**
     * Returns the stored ranges in list order, joined with no header, so the result keeps whatever
     * compression the source used.
     */
    @Override
    public byte[] getRawData() throws IOException, MScopeException {

        long size = 0;

        // Validates every length before reading anything: a negative count or a running total
        // above Integer.MAX_VALUE aborts, because a Java byte array cannot be larger.
        for (Long dataLength : dataLengths) {
            if (dataLength < 0) {
                throw new IOException("Invalid tile byte count: " + dataLength);
            }
            size += dataLength;
            if (size > Integer.MAX_VALUE) {
                throw new IOException("Tile byte count too large: " + size);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();

            // Locking the stream object keeps another locked reader from moving its position
            // between this seek and the reads that follow it.
            synchronized (layerSS) {

                // A single range is expected, but with assertions off the loop still copies every
                // range in order.
                assert dataLengths.size() == 1;
                for (int i = 0; i < dataLengths.size(); i++) {
                    layerSS.seek(dataPositions.get(i));
                    copyFully(layerSS, out, dataLengths.get(i).longValue());
                }
            }
        return out.toByteArray();
    }

    /**
     * Streams exactly length bytes through a bounded buffer; readFully either fills the requested
     * count or throws, so a short stream surfaces as an exception rather than truncated output.
     */
    private static void copyFully(SeekableStream in, OutputStream out, long length) throws IOException {
        // The buffer is at most 8192 bytes and shrinks to the length for small copies; a length of
        // 0 gives an empty buffer and the loop does not run.
        byte[] buffer = new byte[(int) Math.min(Math.max(length, 0L), 8192L)];
        long remaining = length;
        while (remaining > 0) {
            int n = (int) Math.min(remaining, (long) buffer.length);
            in.readFully(buffer, 0, n);
            out.write(buffer, 0, n);
            remaining -= n;
        }
    }

    /**
     * Builds a self-contained image file from the first byte range only; offsets inside the
     * generated TIFF are counted from the start of the returned array.
     */
    @Override
    public byte[] getImageAsBytes() throws IOException{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        // An absent Compression tag is treated as uncompressed (1), which makes writeTiff true
        // unless a JPEG branch applies.
        int compressionType = TIFFUtil.getInt(tiffDir, TIFFTagConstants.CompressionTypeTag, TIFFTagConstants.COMPRESSION_Uncompressed);
        boolean isJpeg = (compressionType == TIFFTagConstants.COMPRESSION_JPEG_NEW ||
                compressionType == TIFFTagConstants.COMPRESSION_JPEG);
        // JPEG 2000 compression codes
        boolean isJpeg2000 = (compressionType == 34712 ||
                compressionType == 33003);

        // photometric interpretation: 2 = RGB, 6 = YCbCr
        int photometricInterpretation = TIFFUtil.getInt(tiffDir, TIFFTagConstants.TAG_PHOTOMETRIC_INTERPRETATION, 2);
        boolean isYCC = (photometricInterpretation == 6);

        TIFFField blackWhiteReferenceField = tiffDir.getField(TIFFTagConstants.ReferenceBlackWhite);
        // The reference values are kept only for photometric 2 or 6 with exactly six values.
        boolean hasBlackWhiteReferenceField = (blackWhiteReferenceField != null &&
                blackWhiteReferenceField.getCount() == REFERENCE_BLACK_WHITE_COUNT &&
                (photometricInterpretation == 6 ||
                        photometricInterpretation == 2));
        int blackWhiteReferenceLength = 0;
        if (hasBlackWhiteReferenceField) {
            // Byte size of the values block: LONG gives 6 * 4 = 24, RATIONAL gives 6 * 8 = 48; any
            // other type discards the field, and its length stays 0.
            switch (blackWhiteReferenceField.getType()) {
                case TIFFField.TIFF_LONG:
                    blackWhiteReferenceLength = REFERENCE_BLACK_WHITE_COUNT * 4;
                    break;
                case TIFFField.TIFF_RATIONAL:
                    blackWhiteReferenceLength = REFERENCE_BLACK_WHITE_COUNT * 8;
                    break;
                default:
                    hasBlackWhiteReferenceField = false;
            }
        }

        TIFFField bpsField = tiffDir.getField(TIFFTagConstants.TAG_BITS_PER_SAMPLE);
        // Three bit counts (six bytes) cannot fit in the 4-byte IFD value slot, so they go out of
        // line; a single count is written inline. Any zero count, or any other count of values,
        // leaves BitsPerSample out entirely.
        boolean hasLargeBps = bpsField != null && bpsField.getAsChars().length == 3;
        boolean hasShortBps = bpsField != null && bpsField.getAsChars().length == 1;
        if (bpsField != null) {
            for (char bits : bpsField.getAsChars()) {
                if (bits == 0) {
                    hasLargeBps = false;
                    hasShortBps = false;
                }
            }
        }

        // Cases: non-JPEG data gets a TIFF wrapper; YCbCr JPEG gets a JFIF header; YCbCr JPEG with
        // valid ReferenceBlackWhite gets both, the JFIF stream inside the TIFF; RGB JPEG without
        // it gets only the optional table prefix plus raw bytes.
        boolean writeTiff = (hasBlackWhiteReferenceField || (!isJpeg && !isJpeg2000));
        boolean writeJfif = (isJpeg && isYCC);
        // jpegTable.length <= 5 indicates the jpegTable is not used
        boolean hasLargeJpegTable = (jpgTable != null &&
                jpgTable.length > 5);

        int jpegTableLength = (hasLargeJpegTable) ? jpgTable.length : 0;

        // The bound sums the header, table, data, JFIF growth, reference block and BitsPerSample
        // block, so every offset computed below fits in an int.
        long rawLength = this.dataLengths.get(0).longValue();
        if (rawLength < 0 ||
                8L + jpegTableLength + rawLength + 18L + blackWhiteReferenceLength + 6L > Integer.MAX_VALUE) {
            throw new IOException("Invalid tile byte count: " + rawLength);
        }
        int rawDataLength = (int) rawLength;
        // A zero-length range yields an empty array instead of a header with no data.
        if (rawDataLength == 0) {
            return new byte[0];
        }
        // The JFIF path drops the source's two SOI bytes, so fewer than two bytes cannot be
        // rewritten.
        if (writeJfif && rawDataLength < 2) {
            throw new IOException("Invalid tile byte count: " + rawLength);
        }

        // Offsets follow the write order. Example: 100-byte table, 5000 raw bytes, JFIF, rational
        // reference, three bit counts gives tables at 8, data at 108, length 5018, reference at
        // 5126, bit counts at 5174, IFD at 5180.
        int dataLength = rawDataLength;
        // The JFIF prefix written below is 20 bytes, but the source's 2-byte SOI is skipped, so
        // the data grows by 20 - 2 = 18.
        if (writeJfif) {
            dataLength += 18;
        }

        // eight byte tiff header
        int jpegTablesOffset = 8;

        // jpeg table
        int dataOffset = jpegTablesOffset + jpegTableLength;

        // tile or strip data + jpeg info
        int bwReferenceOffset = dataOffset + dataLength;

        // tile data + jpeg info + blackWhiteReferenceValues
        int bpsOffset = bwReferenceOffset + blackWhiteReferenceLength;

        // tile data + jpeg info + blackWhiteReferenceValues + bitsPerSample
        int ifdOffset = bpsOffset + (hasLargeBps ? 6 : 0);

        // write tiff header
        if (writeTiff) {
            // byte ordering - big endian ("MM")
            dos.writeShort(0x4d4d);
            // version data (42)
            dos.writeShort(42);
            // pointer to the beginning of the first IFD
            dos.writeInt(ifdOffset);
        }

        // write jpeg table
        if (hasLargeJpegTable) {
            // Placed right after the 8-byte header so it sits at jpegTablesOffset; without a TIFF
            // header it starts the output.
            dos.write(jpgTable);
        }

        // write jpeg data
        if (writeJfif) {
            // writing the jfif header to represent this as a JpegInterchangeFormat file
            // JFIF header
            dos.writeByte(0xff);
            // SOI then the APP0 marker; the 16 written next counts the length field itself plus
            // the 14 bytes that follow it.
            dos.writeByte(0xd8);

            dos.writeByte(0xff);
            dos.writeByte(0xe0);

            // writing the header length (2 bytes)
            dos.writeShort(16);

            // writing the a 0 terminated String (J F I F)
            dos.writeByte('J');
            dos.writeByte('F');
            dos.writeByte('I');
            dos.writeByte('F');
            dos.writeByte(0);

            // writing the version info( 0x01 0x02 )
            dos.writeByte(0x01);
            dos.writeByte(0x02);

            // writing the density units( 0x00 ) 0 - aspect ratio only.
            dos.writeByte(0);

            // writing the Xdensity( 0x0001 )
            dos.writeShort(1);

            // writing the Ydensity( 0x0001 )
            dos.writeShort(1);

            // writing the thumbnail width( 0x00 )
            dos.writeByte(0);

            // writing the thumbnail height( 0x00 )
            dos.writeByte(0);
        }

        synchronized (layerSS){
            // Only the first range is used here, unlike getRawData.
            layerSS.seek(dataPositions.get(0));

            // After the two bytes are skipped, rawDataLength - 2 bytes remain, matching the
            // 18-byte growth counted earlier.
            if (writeJfif) {
                // Strip off original start of Jpeg header, as we wrote the jfif and everything after the SOI header
                layerSS.readFully(new byte[2]);
                copyFully(layerSS, dos, rawDataLength - 2);
            } else {
                copyFully(layerSS, dos, rawDataLength);
            }
        }

        // writing remaining directory elements
        if (writeTiff) {
            // The reference block must follow the data immediately, because the IFD entry points
            // at bwReferenceOffset.
            if (hasBlackWhiteReferenceField) {
                switch (blackWhiteReferenceField.getType()) {
                    case TIFFField.TIFF_LONG: {
                        long[] lrefs = blackWhiteReferenceField.getAsLongs();
                        for (long ref : lrefs) {
                            dos.writeInt((int)ref);
                        }
                        break;
                    }
                    case TIFFField.TIFF_RATIONAL: {
                        long[][] rrefs = blackWhiteReferenceField.getAsRationals();
                        for (long[] ref : rrefs) {
                            // Each rational is written as numerator then denominator, 8 bytes per
                            // value.
                            dos.writeInt((int) ref[0]);
                            dos.writeInt((int) ref[1]);
                        }
                        break;
                    }
                }
            }

            // These six bytes land at bpsOffset, and the IFD starts right after them at ifdOffset,
            // as promised in the header.
            if (hasLargeBps) {
                char [] bitsPerSample = tiffDir.getField(TIFFTagConstants.TAG_BITS_PER_SAMPLE).getAsChars();
                dos.writeShort(bitsPerSample[0]);
                dos.writeShort(bitsPerSample[1]);
                dos.writeShort(bitsPerSample[2]);
            }

            // write IFD (tag count, entries, next ifd offset)
            TIFFField subSamplingField = tiffDir.getField(TIFFTagConstants.YCbCrSubSampling);
            boolean hasSubSamplingField = subSamplingField != null && subSamplingField.getCount() == 2;

            TIFFField orientationField = tiffDir.getField(TIFFTagConstants.Orientation);
            boolean hasOrientationField = orientationField != null && orientationField.getCount() == 1;

            TIFFField predictorField = tiffDir.getField(TIFFTagConstants.Predictor);
            boolean hasPredictorField = predictorField != null && predictorField.getCount() == 1;

            TIFFField tileWidthField = tiffDir.getField(TIFFTagConstants.TileWidthTag);
            boolean isTiled = tileWidthField != null && tileWidthField.getCount() == 1;

            // The seven always-written entries are SubFileType, width, length, compression,
            // photometric, samples per pixel and planar configuration. Tiles add four entries and
            // strips add two. Example: a strip image with no optional fields gets 9 entries.
            int tiffTagCount = 7; // default fields written by this method
            if (isTiled) {
                tiffTagCount += 4;
            } else {
                tiffTagCount += 2;
            }
            if (hasSubSamplingField) {
                tiffTagCount++;
            }
            if (hasLargeJpegTable) {
                tiffTagCount++;
            }
            if (hasBlackWhiteReferenceField) {
                tiffTagCount++;
            }
            if (hasLargeBps || hasShortBps) {
                tiffTagCount++;
            }
            if (hasOrientationField) {
                tiffTagCount++;
            }
            if (hasPredictorField) {
                tiffTagCount++;
            }
            // Each entry takes 12 bytes: tag, type, count, and a 4-byte value or offset, with
            // short values padded by a zero short. The entries are written in ascending tag order,
            // so a new entry must be inserted in sequence and counted above.
            dos.writeShort(tiffTagCount);
            // SubFileType (255) - TIFF_SHORT
            dos.writeShort(255);
            dos.writeShort(TIFFField.TIFF_SHORT);
            dos.writeInt(1);
            dos.writeShort(1); // full-resolution image
            dos.writeShort(0);
            // ImageWidthTag - TIFF_SHORT
            dos.writeShort(TIFFTagConstants.ImageWidthTag);
            dos.writeShort(TIFFField.TIFF_SHORT);
            dos.writeInt(1);
            // Width and length come from the tile rectangle, not from the directory.
            dos.writeShort(m_rect.width);
            dos.writeShort(0);
            // ImageLengthTag - short
            dos.writeShort(TIFFTagConstants.ImageLengthTag);
            dos.writeShort(TIFFField.TIFF_SHORT);
            dos.writeInt(1);
            dos.writeShort(m_rect.height);
            dos.writeShort(0);
            // BitsPerSample
            if (hasLargeBps) {
                // BitsPerSample - 3 shorts stored at bpsOffset
                dos.writeShort(TIFFTagConstants.TAG_BITS_PER_SAMPLE);
                dos.writeShort(TIFFField.TIFF_SHORT);
                dos.writeInt(3);
                // The count of 3 points the reader to the out-of-line block instead of an inline
                // value.
                dos.writeInt(bpsOffset);
            } else if (hasShortBps){
                // BitsPerSample - 1 short stored inline
                dos.writeShort(TIFFTagConstants.TAG_BITS_PER_SAMPLE);
                dos.writeShort(TIFFField.TIFF_SHORT);
                dos.writeInt(1);
                // Falls back to 8 only if the field cannot be read; hasShortBps already ensured
                // the field exists.
                dos.writeShort(TIFFUtil.getInt(tiffDir, TIFFTagConstants.TAG_BITS_PER_SAMPLE, 8));
                dos.writeShort(0);
            }
            // CompressionMode - TIFF_SHORT
            dos.writeShort(TIFFTagConstants.CompressionTypeTag);
            dos.writeShort(TIFFField.TIFF_SHORT);
            dos.writeInt(1);
            dos.writeShort(compressionType);
            dos.writeShort(0);
            // PhotometricInterpretation
            dos.writeShort(TIFFTagConstants.TAG_PHOTOMETRIC_INTERPRETATION);
            dos.writeShort(TIFFField.TIFF_SHORT);
            dos.writeInt(1);
            dos.writeShort(photometricInterpretation);
            dos.writeShort(0);
            if (!isTiled) {
                // StripOffsetsTag - TIFF_LONG
                dos.writeShort(TIFFTagConstants.StripOffsetsTag);
                dos.writeShort(TIFFField.TIFF_LONG);
                dos.writeInt(1);
                // With one strip, the offset is where the copied data begins in this output.
                dos.writeInt(dataOffset);
            }
            if (hasOrientationField) {
                // Orientation - short
                dos.writeShort(TIFFTagConstants.Orientation);
                dos.writeShort(TIFFField.TIFF_SHORT);
                dos.writeInt(1);
                dos.writeShort(TIFFUtil.getInt(tiffDir, TIFFTagConstants.Orientation, 1));
                dos.writeShort(0);
            }
            // SamplesPerPixel - short
            dos.writeShort(TIFFTagConstants.SamplesPerPixel);
            dos.writeShort(TIFFField.TIFF_SHORT);
            dos.writeInt(1);
            dos.writeShort(TIFFUtil.getInt(tiffDir, TIFFTagConstants.SamplesPerPixel, 1));
            dos.writeShort(0);
            // The byte count is dataLength, so it includes the 18 JFIF bytes when that header was
            // added.
            if (!isTiled) {
                // STRIP BYTE COUNTS
                dos.writeShort(TIFFTagConstants.StripByteCountsTag);
                // Tag Type - TIFF_LONG
                dos.writeShort(TIFFField.TIFF_LONG);
                // Count
                dos.writeInt(1);
                // data size
                dos.writeInt(dataLength);
            }
            // PlanarConfiguration - short
            dos.writeShort(TIFFTagConstants.PlanarConfiguration);
            // Tag Type - TIFF_SHORT
            dos.writeShort(TIFFField.TIFF_SHORT);
            // Count
            dos.writeInt(1);
            dos.writeShort(TIFFUtil.getInt(tiffDir, TIFFTagConstants.PlanarConfiguration, 1));
            dos.writeShort(0);
            if (hasPredictorField) {
                dos.writeShort(TIFFTagConstants.Predictor);
                // Tag Type - TIFF_SHORT
                dos.writeShort(TIFFField.TIFF_SHORT);
                // Count
                dos.writeInt(1);
                dos.writeShort(TIFFUtil.getInt(tiffDir, TIFFTagConstants.Predictor, 1));
                dos.writeShort(0);
            }
            if (isTiled) {
                // TileWidthTag - short
                dos.writeShort(TIFFTagConstants.TileWidthTag);
                dos.writeShort(TIFFField.TIFF_SHORT);
                dos.writeInt(1);
                // The tile size comes from the directory, with the rectangle's size as the
                // fallback.
                dos.writeShort(TIFFUtil.getInt(tiffDir, TIFFTagConstants.TileWidthTag, m_rect.width));
                dos.writeShort(0);
                // TileHeightTag - short
                dos.writeShort(TIFFTagConstants.TileHeightTag);
                dos.writeShort(TIFFField.TIFF_SHORT);
                dos.writeInt(1);
                dos.writeShort(TIFFUtil.getInt(tiffDir, TIFFTagConstants.TileHeightTag, m_rect.height));
                dos.writeShort(0);
                // TileOffsets - long
                dos.writeShort(TIFFTagConstants.TileOffsetsTag);
                dos.writeShort(TIFFField.TIFF_LONG);
                dos.writeInt(1);
                dos.writeInt(dataOffset);
                // TILE BYTE COUNTS
                dos.writeShort(TIFFTagConstants.TileByteCountsTag);
                // Example: 70000 bytes exceeds 65535 and is written as a LONG; 4000 fits and is
                // written as a SHORT padded with zero.
                if (dataLength > 65535) {
                    // write as long if byte count is larger than max short
                    dos.writeShort(TIFFField.TIFF_LONG);
                    dos.writeInt(1);
                    dos.writeInt(dataLength);
                } else {
                    // write as short if byte count fits within short
                    dos.writeShort(TIFFField.TIFF_SHORT);
                    dos.writeInt(1);
                    dos.writeShort(dataLength);
                    dos.writeShort(0);
                }
            }
            if (hasLargeJpegTable) {
                dos.writeShort(TIFFTagConstants.JPEGTablesTag);
                // Tag Type - TIFF_BYTE or TIFF_UNDEFINED based on compression type
                if (compressionType == TIFFTagConstants.COMPRESSION_JPEG) {
                    dos.writeShort(TIFFField.TIFF_BYTE);
                } else {
                    dos.writeShort(TIFFField.TIFF_UNDEFINED);
                }
                // Count
                dos.writeInt(jpgTable.length);
                // The tables always start right after the 8-byte header, whichever tag type is
                // chosen.
                dos.writeInt(jpegTablesOffset);
            }
            if (hasSubSamplingField) {
                dos.writeShort(TIFFTagConstants.YCbCrSubSampling);
                // Tag Type - TIFF_SHORT
                dos.writeShort(TIFFField.TIFF_SHORT);
                // Count
                dos.writeInt(2);
                // The two shorts fill the 4-byte value slot exactly, so no padding follows.
                dos.writeShort(subSamplingField.getAsInt(0));
                dos.writeShort(subSamplingField.getAsInt(1));
            }
            // ReferenceBlackWhite
            if (hasBlackWhiteReferenceField) {
                // The count is copied from the source field, which was checked to be six.
                dos.writeShort(TIFFTagConstants.ReferenceBlackWhite);
                // Tag Type - same as the source field
                dos.writeShort(blackWhiteReferenceField.getType());
                // Count
                dos.writeInt(blackWhiteReferenceField.getCount());
                // Value
                dos.writeInt(bwReferenceOffset);
            }
            // Write Next IFD offset - end

            dos.writeInt(0);
        }

        // The output holds no image pixels decoded here; it is a container around the copied
        // compressed bytes.
        return baos.toByteArray();
    }

    @Override
    public int getTileWidth() {
		return (int) m_rect.getWidth();
	}

	@Override
    public int getTileHeight() {
		return (int) m_rect.getHeight();
	}

    /**
     * Builds the full byte array first, then writes it in one call.
     */
    public void writeToStream(OutputStream os) throws IOException {
        os.write(getImageAsBytes());
    }

    /**
     * The buffer needs room for the whole result, or ByteBuffer.put throws
     * BufferOverflowException.
     */
    public void writeToBuffer(ByteBuffer buffer) throws IOException{
        buffer.put(getImageAsBytes());
    }

    /**
     * Returns the stored rectangle itself, so changes made through it alter this tile's size and
     * the header written later.
     */
    public Rectangle getM_rect() {
        return m_rect;
    }
}
