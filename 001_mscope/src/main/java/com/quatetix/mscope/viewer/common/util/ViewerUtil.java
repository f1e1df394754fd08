/*
 * Builds descriptive text about the application version and host system, and renders a single
 * thumbnail image of a grid of viewports. The thumbnail method reads the grid from a provider,
 * splits the requested size into equal tiles separated by a fixed spacer, and borrows each
 * viewport's image through a loan callback. Each borrowed image is scaled down if needed, centred
 * in its tile and overlaid, and gray lines are then drawn through the spacers.
 */
package com.quatetix.mscope.viewer.common.util;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.emapiclient.imagebox.ImageBox;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ViewerUtil {
	private static final Logger LOGGER = Logger.getLogger(ViewerUtil.class);
	
	/**
	 * Gap in pixels between neighbouring tiles; the tile size and separator positions are derived
	 * from it.
	 */
	public static final int THUMB_SPACER = 3;
	
	/**
	 * Returns the application name and version string
	 */
	public static String getInfo() {
		String application = "mScope Viewer";
		String version     = "4.2.undefined";
		try {
			Properties props = ResourceLoader.getProperties("version.properties");
			String simpleVersion = props.getProperty("version.number");
			String releaseVersion = props.getProperty("build.number");
			// If the build number already starts with the version number it is used alone,
			// otherwise both are joined; a missing property makes getProperty return null, and the
			// resulting exception is caught so the default version is kept.
			if (releaseVersion.startsWith(simpleVersion.trim())) {
				version = releaseVersion; 
			} else {
				version = simpleVersion + " - " + releaseVersion; 
			}
		} catch (Exception e) {
			LOGGER.warn("Version number unavailable", e);
		}
		
		return application+" / "+version;
	}
	
	/**
	 * Returns OS name and architecture and Java runtime name and version
	 */
	public static String getSysInfo() {
		return "OS: "+System.getProperty("os.name")+" ["+System.getProperty("os.version")+"] on "+System.getProperty("os.arch") + " "+System.getProperty("sun.arch.data.model")+"bit"+
		", Java: "+System.getProperty("java.version")+" by "+System.getProperty("java.vendor");
	}
	
	public static BufferedImage createViewerStateThumbnail(Provider<ViewportContextGrid> viewportContextGridProvider, int thumbnailSize) throws IOException {
		final ViewportContextGrid grid = viewportContextGridProvider.getValue();
		
		final int cols = grid.getColumnCount();
		final int rows = grid.getRowCount();
		
		// An empty grid yields null instead of an image, so callers must handle null.
		if (rows==0 || cols==0) return null;
		
		// The top-left viewport's size is used for every tile when no positive thumbnail size is
		// requested.
		final PixelDimension viewportSize = grid.getViewportContextAt(0, 0).getViewportSizeProvider().getValue();
		
		// Spacers are subtracted before dividing, e.g. size 200 with 3 columns gives (200-6)/3 =
		// 64 per tile; integer division may make the final image slightly smaller than requested
		// (64*3+6 = 198).
		final int tWidth = thumbnailSize>0 ? (thumbnailSize-((cols-1)*THUMB_SPACER))/cols : viewportSize.getWidth();
		final int tHeight = thumbnailSize>0 ? (thumbnailSize-((rows-1)*THUMB_SPACER))/rows : viewportSize.getHeight();
		
		final int thumbnailWidth  = tWidth*cols  + THUMB_SPACER*(cols-1);
		final int thumbnailHeight = tHeight*rows + THUMB_SPACER*(rows-1);
		final BufferedImage thumbnail = new BufferedImage(thumbnailWidth,thumbnailHeight,BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = thumbnail.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, thumbnail.getWidth(), thumbnail.getHeight());
		
		for (int col=0; col<cols; col++) {
			for (int row=0; row<rows; row++) {
				final ViewportContext ctx = grid.getViewportContextAt(row, col);
				// Each tile starts one tile width plus one spacer to the right of the previous
				// one.
				final int x = col * (tWidth+THUMB_SPACER);
				final int y = row * (tHeight+THUMB_SPACER);
				
				final ViewerImageDisplayContext vCtx = ctx.getActiveDisplayContext(); 
				// The tile is painted inside the loan callback, so the image is only used while it
				// is loaned.
				vCtx.getImageBox().loanImage(new ImageBox.Loaner() {
					public void withLoanedImage(BufferedImage image) {
						final BufferedImage thumb = new BufferedImage(tWidth,tHeight,BufferedImage.TYPE_INT_RGB);
						final Graphics2D thumbGraphics = thumb.createGraphics();
						thumbGraphics.setColor(Color.WHITE);
						thumbGraphics.fillRect(0, 0, tWidth, tHeight);
						thumbGraphics.setColor(Color.BLACK);
						
						// Images at most one pixel larger than the tile are drawn unscaled; the
						// centring offset then rounds toward zero, e.g. (64-65)/2 = 0, and the
						// extra pixel is clipped.
						BufferedImage scaledImage = image.getWidth()>tWidth+1 || image.getHeight()>tHeight+1 
														? PainterUtil.scaleDown(tWidth, tHeight, image)
														: image;
						
						thumbGraphics.drawImage(scaledImage, (tWidth-scaledImage.getWidth())/2, (tHeight-scaledImage.getHeight())/2, null);
						
						// Overlays are rendered at tile size using the display's active image
						// position, so they line up with the image drawn into the tile.
						vCtx.getImageOverlaysRenderer().renderInto(thumbGraphics, new PixelDimension(tWidth, tHeight), vCtx.getActiveImagePositionProvider().getValue(), RenderingTarget.EXPORT_ALL);
						
						
						thumbGraphics.dispose();
						g.drawImage(thumb, x, y, null);
					}
				});
			}
		}
		
		// separator lines run through the middle of the spacer between thumbnails
		g.setColor(Color.GRAY);
		for (int col=1; col<cols; col++) {
			// Example with tWidth 64: for col 1, x = 64+0+1 = 65, the middle of the spacer pixels
			// 64 to 66.
			int x = col*tWidth + (col-1)*THUMB_SPACER + 1;
			g.drawLine(x, 0, x, thumbnailHeight);
		}
		for (int row=1; row<rows; row++) {
			int y = row*tHeight + (row-1)*THUMB_SPACER + 1;
			g.drawLine(0, y, thumbnailWidth, y);
		}
		g.dispose();
		
		return thumbnail;
	}
}
