package com.quatetix.mscope.emapiclient.ehp.painter;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.ImageGenerator;
import com.quatetix.mscope.imaging.painting.TransparencyComposite;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Intended to manipulate tile images by applying transparency, fluorescence
 * colouring or channel multipliers using the metadata from the physical
 * image they came from.
 */
public class TilePainter {

    /**
     * Takes an image and applies any desired modifications to it based on the
     * image object specified.
     *
     * @param resultImage the image to be modified
     * @param layer the layer this image relates to
     * @param imageGenerator creates the tile image
     * @return the result of applying the modified to the specified image
     */
    public static BufferedImage paintTile(BufferedImage resultImage, PhysicalLayer layer, ImageGenerator imageGenerator) {
        final PhysicalImage image = layer.getImage();
        PixelDimension tileSize = layer.getTileSize();
        Color alphaColor = layer.getAlphaColour();
        // A transparent tile is used when a cut-through colour is set or the source has
        // premultiplied alpha. Otherwise the tile is opaque.
        final boolean useAlpha = alphaColor!=null || (resultImage!=null && resultImage.isAlphaPremultiplied());
        final BufferedImage tileImage;
        if (useAlpha) {
            tileImage = imageGenerator.createTransparentBufferedImage(tileSize.getWidth(), tileSize.getHeight());
        }
        else {
            tileImage = imageGenerator.createBufferedImage(tileSize.getWidth(), tileSize.getHeight());
        }

        if (resultImage != null) {
            final int cm = image.getChannelMultipliers();
            final double emissionWavelength = image.getEmissionWavelength();
            final Graphics2D g2d = tileImage.createGraphics();

            // Only one effect is applied. The alpha colour wins over fluorescence, and
            // fluorescence wins over channel multipliers.
            if (alphaColor!=null) {
                //Apply a transparency that allows selected colour to cut through
                g2d.setComposite(new TransparencyComposite(alphaColor));
            }
            //Apply fluorescence based colouring of result image
            else if ( emissionWavelength != PhysicalImage.NO_EMISSION_WAVELENGTH ) {
                resultImage = PainterUtil.applyFluorescence(resultImage, emissionWavelength);
            }
            // Multiply the result by the channel multiplier if applicable
            else if (cm!=PhysicalImage.NO_CHANNEL_MULTIPLIERS) {
                // A multiplier value of exactly 0xffffff skips this step, and the image is drawn
                // unchanged.
                resultImage = PainterUtil.multiplyChannels(resultImage, cm);
            }
            // Drawn unscaled at the origin. Any part of the source beyond the tile size is
            // clipped.
            g2d.drawImage(resultImage, 0, 0, null);
            g2d.dispose();
        }
        else if (!useAlpha) {
            // With no downloaded image, an opaque tile is filled with the slide background, or
            // white if none is set. A transparent tile is left empty.
            Color c=image.getSlide().getBackgroundColour();
            PainterUtil.fillImage(tileImage, c!=null ? c : Color.WHITE);
        }

        return tileImage;
    }

}
