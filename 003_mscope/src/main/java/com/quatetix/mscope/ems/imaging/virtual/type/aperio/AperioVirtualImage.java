/*
 * Reads a text descriptor that lists TIFF strip files with their pixel offsets, and treats those
 * strips as parts of one virtual image. setSlideFile records the descriptor and fills the strip
 * list. open, close and storageSize walk that list; before setSlideFile runs the list is empty and
 * storageSize returns -1. open and close call the superclass first and then each strip. A strip
 * opens its TIFF through JAI over a seekable file stream and learns its width and height only at
 * that point. Scanned date, external reference and file name come from FileSlideUtil; format and
 * manufacturer come from the APERIO_ACI image type.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.aperio;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import org.apache.log4j.Logger;

public class AperioVirtualImage extends AbstractVirtualImage implements FileSlide {
    
    private static final Logger LOGGER = Logger.getLogger(AperioVirtualImage.class);
    
    /**
     * Holds strips in descriptor order; only setSlideFile adds to it.
     */
    private List<Strip> m_strips = new ArrayList<Strip>();
    protected File slideFile;
    
    @Override
    public void  setSlideFile(File file) {
        // Stored before the file is opened, so the path is kept even when opening fails and a
        // RuntimeException is thrown.
        slideFile = file;
        BufferedReader reader;
        
        try {
            reader = new BufferedReader(new FileReader(file));
        }
        catch (FileNotFoundException e) {
            throw new RuntimeException("File unavailable", e);
        }
        
        try {
            String line;
            // Each line is split on whitespace, and only lines with exactly six or three tokens
            // are used; all other lines are ignored.
            while ((line = reader.readLine()) != null) {
                StringTokenizer tokenizer = new StringTokenizer(line);
                switch (tokenizer.countTokens()) {
                case 6:
                    // In a six-token line the order is filename, Y offset, X offset, and the last
                    // three tokens are unused; for example "s1.tif 0 2048 a b c" adds a strip
                    // s1.tif next to the descriptor with offsetX 2048 and offsetY 0.
                    String filename = tokenizer.nextToken();
                    int offsetY = Integer.parseInt(tokenizer.nextToken());
                    int offsetX = Integer.parseInt(tokenizer.nextToken());
                    m_strips.add(new Strip(new File(file.getParent(), filename), offsetX, offsetY));
                    break;
                case 3:
                    try {
                        // A three-token line must start with a META name; for AppMag the value
                        // token is read and discarded.
                        switch (Enum.valueOf(META.class, tokenizer.nextToken())) {
                        case AppMag:
                            tokenizer.nextToken();
                            break;
                        }
                    }
                    catch (IllegalArgumentException ex) {
                        // An unknown keyword is logged and only that line is skipped.
                        LOGGER.warn("", ex);
                        continue;
                    }
                    break;
                }
            }
        }
        catch (Exception e) {
            // Any other error, such as a non-numeric offset, stops parsing and is only logged;
            // strips read before it stay in the list.
            LOGGER.error("", e);
        }
        finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            }
            catch (IOException e) {
                LOGGER.info("error closing file", e);
            }
        }
    }
    
    @Override
    public  long storageSize() throws MScopeException, IOException {
        // Returns -1 when no descriptor is set; otherwise it adds the descriptor's length to every
        // strip's length, for example 1000 + 5000 + 7000 = 13000 bytes.
        if (slideFile == null) {
            return -1;
        }
        long size = slideFile.length();
        Iterator<Strip> iterator = m_strips.iterator();
        while (iterator.hasNext()) {
            Strip strip = iterator.next();
            size += strip.storageSize();
        }
        return size;
    }

    @Override
    public  void open() throws MScopeException, IOException {
        super.open();
        Iterator<Strip> iterator = m_strips.iterator();
        while (iterator.hasNext()) {
            Strip strip = iterator.next();
            // Strip.open does nothing for a strip whose image is already loaded, so calling open
            // again is harmless.
            strip.open();
        }
    }

    @Override
    public  void close() throws IOException {
        super.close();
        Iterator<Strip> iterator = m_strips.iterator();
        while (iterator.hasNext()) {
            Strip strip = iterator.next();
            strip.close();
        }
    }

    @Override
    public  String getDescription(boolean verbose) throws MScopeException, IOException {
        if (verbose) {
            // width and height are inherited fields, not values computed from the strips.
            return "Aperio Image\n"
                    + "  size = " + width + " x " + height;
        }
        return "Aperio Image, size = " + width + " x " + height;
    }

    /**
     * One TIFF file placed at a pixel offset within the whole image; its size is known only after
     * open.
     */
    private class Strip {
        private File m_stripFile;
        private int m_offsetX;
        private int m_offsetY;
        private int m_width;
        private int m_height;
        private SeekableStream m_stream;
        /**
         * A non-null image marks the strip as open; close resets it and the stream to null.
         */
        private PlanarImage m_image;
        
        Strip(File file, int offsetX, int offsetY) {
            m_stripFile = file;
            m_offsetX = offsetX;
            m_offsetY = offsetY;
        }
      
        public long  storageSize() throws MScopeException, IOException {
            return m_stripFile.length();
        }

        public void  open() throws MScopeException, IOException {
            if (m_image == null) {
                // An IOException here propagates before m_stream is assigned, so there is nothing
                // to release.
                m_stream = new FileSeekableStream(m_stripFile);
                try {
                    ParameterBlock pb = new ParameterBlock();
                    pb.add(m_stream);
                    m_image = JAI.create("tiff", pb);
                    m_width = m_image.getWidth();
                    m_height = m_image.getHeight();
                }
                catch (RuntimeException e) {
                    // Releases the stream if JAI fails to decode, then rethrows the original
                    // exception.
                    close();
                    throw e;
                }
            }
        }

        public void  close() throws IOException {
            // Disposes the image first and only then closes the stream it was decoded from.
            if (m_image != null) {
                m_image.dispose();
                m_image = null;
            }
            if (m_stream != null) {
                m_stream.close();
                m_stream = null;
            }
        }
        
        public int  getRight() throws MScopeException, IOException {
            // Exclusive right edge, for example offset 2048 + width 1024 = 3072; until open it
            // equals the offset, since the width is still 0.
            return m_offsetX + m_width;
        }
        
        public int  getBottom() throws MScopeException, IOException {
            return m_offsetY + m_height;
        }
    }
    
    private enum META {
        AppMag
    }

    @Override
    public File getSlideFile() {
        return slideFile;
    }
    
    @Override
    public long getFileSize() throws MScopeException {
        try {
            // storageSize's IOException is wrapped so callers see only MScopeException.
            return storageSize();
        } catch (IOException e) {
            throw new MScopeException(e);
        }
    }
    
    @Override
    public Date getScannedDate() {
        return FileSlideUtil.getScannedDate(slideFile);
    }
    
    @Override
    public String getExternalReference() {
        return FileSlideUtil.getExternalReference(slideFile);
    }

    @Override
    public String getFileName() throws MScopeException {
        return FileSlideUtil.getFileName(slideFile);
    }

    @Override
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.APERIO_ACI.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.APERIO_ACI.getManufacturer();
    }

	@Override
	public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId)
			throws LevelIndexException, MScopeException, IOException {
		return null;
	}

	@Override
	public int getLayerCount(int imageNumber) {
		// Reports a single layer, whatever imageNumber is passed.
		return 1;
	}
}
