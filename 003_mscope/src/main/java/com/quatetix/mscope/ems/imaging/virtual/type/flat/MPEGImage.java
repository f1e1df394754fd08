package com.quatetix.mscope.ems.imaging.virtual.type.flat;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalImageImpl;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * An Image type to empower the handling of MPEG video files
 */
public class MPEGImage extends AbstractVirtualImage implements FileSlide {
    private static final Logger LOGGER = Logger.getLogger(MPEGImage.class);

	private File slideFile;
	
	/**
	 * Default constructor provides a size for the image that is surely not the correct size,
	 * must be corrected when used to have any utility.
	 * @throws MScopeException
	 * @throws IOException
	 */
	public MPEGImage() throws MScopeException, IOException {
		// Provide constructor a bogus but definitely valid size
		super();
		// Placeholder 1x1 size so the base class has a valid format. Until format is called again,
		// the tile width and height both report 1.
		this.format(1, 1);
	}

	/**
	 * Constructor.  Set to load the file for reading.
	 * @param file The file to use for this image.
     * @param open Whether to open the file
	 */
	public MPEGImage(File file, boolean open) throws MScopeException, IOException {
		// Chains to the default constructor so the placeholder size is set before the file is
		// assigned.
		this();

		setSlideFile(file);

        // With open false, the file is not checked for readability until open() is called.
        if(open) {
            open();
        }
    }

	public String getDescription(boolean verbose) throws MScopeException, IOException {
		return "MPEG Video";
	}

	public void open() throws MScopeException, IOException {
		super.open();
		// Runs after super.open(). A missing or unreadable file fails open with
		// FileNotFoundException naming the canonical path.
		validateFileExists();
	}

	private void validateFileExists() throws IOException {
		if( !getSlideFile().canRead() ){
		    throw new FileNotFoundException("Can't open file: "+getSlideFile().getCanonicalPath());
        }
	}

    public String getFormat() throws MScopeException
    {
        return VirtualImageUtils.ImageType.MPEG.getFormat();
    }

    public String getManufacturer() throws MScopeException
    {
        return VirtualImageUtils.ImageType.MPEG.getManufacturer();
    }

    public File getSlideFile() {
        return slideFile;
    }

    // TODO: Look at this and make sure this is the correct methodology to use for file slide methods
	public long getFileSize() throws MScopeException {
		return FileSlideUtil.getFileSize(slideFile);
	}

	public Date getScannedDate() {
		return FileSlideUtil.getScannedDate(slideFile);
	}
	/**
	 * File size on disk
	 */
	public long storageSize() throws MScopeException, IOException{
		return getFileSize();
	}
	public String getExternalReference() {
		return FileSlideUtil.getExternalReference(slideFile);
	}
	public String getFileName() throws MScopeException {
		return FileSlideUtil.getFileName(slideFile);
	}
	public void setSlideFile(File file) {
        this.slideFile = file;
	}


    protected void addLayersToImage(PhysicalImageImpl image) {
		// We assume no Layers at this point
	}

	@Override
	public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException, MScopeException, IOException {
		// TODO Do some exception handling here
		return null;
	}

	@Override
	public int getLayerCount(int imageNumber) {
		return 0;
	}

	@Override
	public VirtualImageTile getTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException {
		// The tileId is ignored. Every call returns a tile covering the whole file, sized to the
		// image's width and height.
		return new VirtualImageTile() {

		    public Point getAbsoluteLocation() {
		        // The tile has no grid position, so (-1, -1) is returned every time.
		        return new Point(-1, -1);
            }

            public byte[] getImageAsBytes() throws IOException, MScopeException {
				File file = MPEGImage.this.getSlideFile();

                // A null or missing file yields an empty array instead of an exception.
                if ((file == null) || (!file.exists())) {
                    return new byte[0];
                }

                InputStream is = null;
                try {
                    is = new FileInputStream(file);
                    long length = file.length();
                    if (length > Integer.MAX_VALUE) {
                        throw new IOException("File too large to read into memory: " + file.getCanonicalPath());
                    }
                    // The buffer is sized from the file length taken just before reading.
                    byte[] bytes = new byte[(int) length];

                    // read() doesn't have to fill the buffer, so keep reading until done
                    int offset = 0;
                    int numRead = 0;
                    // Stops when the buffer is full or read() returns -1. If the file ends early,
                    // the rest of the buffer stays zero.
                    while (offset < bytes.length
                            && (numRead = is.read(bytes, offset, bytes.length-offset)) >= 0){
                        offset += numRead;
                    }
                    return bytes;

                } finally {
                    // Close failures are only logged, so they never replace the returned bytes or
                    // an exception thrown while reading.
                    try {
                        if (is != null) {
                            is.close();
                        }

                    }
                    catch (Exception e) {
                        MPEGImage.LOGGER.info(e);
                    }
                }
			}

			// The file bytes are handed out as compressed data, so getImageAsBufferedImage always
			// throws.
			public boolean isImageDataCompressed() {
				return true;
			}

			public BufferedImage getImageAsBufferedImage() throws IOException, MScopeException {
				throw new MScopeException("Only valid for uncompressed image ");
			}

			public byte[] getRawData() throws IOException, MScopeException {
				return getImageAsBytes();
			}

			public int getTileWidth() throws MScopeException, IOException {
				return MPEGImage.this.getWidth();
			}

			public int getTileHeight() throws MScopeException, IOException {
				return MPEGImage.this.getHeight();
			}
		};
	}

}
