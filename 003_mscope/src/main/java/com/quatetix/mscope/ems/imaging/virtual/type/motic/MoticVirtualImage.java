/*
 * Presents a Motic slide file as a pyramidal virtual image by choosing a delegate in open and
 * forwarding size, magnification, resolution and layer lookups to it. setSlideFile must run before
 * open, because open derives a companion jar file from the slide file and uses it only if it
 * exists, otherwise reading the raw slide file. Layer methods need open to have run, since the
 * delegate stays null until then. The file metadata methods work straight from the stored slide
 * file through FileSlideUtil.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.motic;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.RelMagIdxVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJarFileUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * A virtual image for Motic image files.
 */
public class MoticVirtualImage extends AbstractPyramidalVirtualImage implements FileSlide {
	public static final String MOTIC_FILE_EXTENSION = "mds";
  /**
   * Set through setSlideFile; open and every file metadata method read it.
   */
  private File slideFile;

  /**
   * Null until open assigns it, so close checks for null and the layer methods need open first.
   */
  private MoticVirtualImageDelegate delegate;

  public MoticVirtualImage() {
  }

  public void open() throws MScopeException, IOException {
    super.open();
		File mScopeJarFile = MScopeJarFileUtil.getMScopeJarFile(slideFile);
		// The jar-based delegate is used only when the file derived from the slide exists;
		// otherwise the raw slide file is parsed directly.
		if (mScopeJarFile.exists()) {
			delegate = new MjMoticVirtualImageDelegate(mScopeJarFile);
		} else {
			delegate = new RawMoticVirtualImageDelegate(slideFile);
		}
		// The full-resolution size and the scan values come from the delegate, so these calls have
		// to follow its creation.
		format(delegate.getWidth(), delegate.getHeight());
    setApparentMagnification(delegate.getMagnification());
    setMicronsPerPixel(delegate.getMicrons());
  }

  public void close() throws IOException {
		// The null check covers a close after an open that failed before the delegate was
		// assigned, and the finally block makes the base close run even when the delegate close
		// throws.
		try {
			if (delegate != null) {
				delegate.close();
			}
		} finally {
			super.close();
		}
  }

  /**
   * The argument is ignored; every image index reports the delegate's layer count.
   */
  public int getLayerCount(int i) {
		return delegate.getLayerCount();
  }

  public String getDescription(boolean summary) {
    return "Motic Image";
  }

  public RelMagIdxVirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException, IOException, MScopeException {
    return delegate.getLayer(virtualImageLayerId.getLayerId());
  }

  /**
   * The scale factor is the inverse of the layer's relative magnification index, so a layer at
   * 0.25 gives 4.0; a non-positive index or another layer type falls back to the base factor.
   */
  protected double getFactor(VirtualImageLayer virtualImageLayer) {
		if (virtualImageLayer instanceof RelMagIdxVirtualImageLayer) {
			double relMagIdx = ((RelMagIdxVirtualImageLayer) virtualImageLayer).getRelMagIdx();
			if (relMagIdx > 0) {
				return 1 / relMagIdx;
			}
		}
		return super.getFactor(virtualImageLayer);
  }

  /**
   * Builds the physical description from the delegate layer: magnification is the apparent
   * magnification (1 when it is zero) times relMagIdx, and microns per pixel is divided by
   * relMagIdx. With 40x, relMagIdx 0.25 and 0.25 microns this gives 10x and 1.0 microns per pixel.
   */
  protected PhysicalLayerImpl createPhysicalLayer(int imageNumber, int layerNumber) {
    try {
      RelMagIdxVirtualImageLayer layer =
          getLayer(VirtualImageLayerId.createForImageAndLayer(imageNumber, layerNumber));
			double relMagIdx = layer.getRelMagIdx();
			int mag = getApparentMagnification();
      return new PhysicalLayerImpl(new PixelDimension(layer.getWidth(), layer.getHeight()),
          new PixelDimension(layer.getTileWidth(), layer.getTileHeight()),
          (mag != 0 ? mag : 1) * relMagIdx,
          relMagIdx,
          getMicronsPerPixel() / relMagIdx,
          getZLevels(0));
    } catch (Exception e) {
      // Every checked failure, including a bad layer index, is rethrown unchecked because this
      // method declares no checked exceptions.
      throw new RuntimeException(e);
    }
  }

  @Override
  public String getFormat() throws MScopeException {
    return VirtualImageUtils.ImageType.MOTIC.getFormat();
  }

  @Override
  public String getManufacturer() throws MScopeException {
    return VirtualImageUtils.ImageType.MOTIC.getManufacturer();
  }

	@Override
	public File getSlideFile() {
		return slideFile;
	}

  @Override
  public long storageSize() throws MScopeException, IOException {
    return FileSlideUtil.getFileSize(slideFile);
  }

  @Override
  public String getFileName() throws MScopeException {
    return FileSlideUtil.getFileName(slideFile);
  }

  @Override
  public long getFileSize() throws MScopeException {
    return FileSlideUtil.getFileSize(slideFile);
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
	public void setSlideFile(File slideFile) {
		this.slideFile = slideFile;
	}
}
