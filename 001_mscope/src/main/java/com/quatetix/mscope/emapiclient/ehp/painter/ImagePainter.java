package com.quatetix.mscope.emapiclient.ehp.painter;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.emapiclient.ehp.EhpImageManager;
import com.quatetix.mscope.emapiclient.ehp.producer.EhpPaintedImagePosition;
import com.quatetix.mscope.emapiclient.ehp.producer.EhpRequestedImagePosition;
import com.quatetix.mscope.imaging.painting.painter.LevelPainter;
import com.quatetix.mscope.imaging.painting.painter.LevelPainterFactory;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.imaging.painting.painter.TileProvider;

import java.awt.image.BufferedImage;

/**
 * Paints a single image according to a requested image position.
 */
public class ImagePainter {
    /**
     * A percentage of tiles painted at or above this value counts as all tiles painted.
     */
    public static final int ALL_TILES_PAINTED_PERCENT = 100;

    private final TileProvider tileProvider;
    private final EhpImageManager imageManager;

    public ImagePainter(TileProvider tileProvider, EhpImageManager imageManager) {
        this.tileProvider = tileProvider;
        this.imageManager = imageManager;
    }

    /**
     * Paints a single image according to the given request. If the requested
     * image position matches the currently painted one, then the image is
     * repainted using the new available tiles.
     *
     * @param request corresponds to the image position we want to paint
     * @param requestCompleted specifies whether the request completed
     * @throws com.quatetix.mscope.common.media.MScopeException if painting fails
     */
    public void paintImage(final EhpRequestedImagePosition request, final boolean requestCompleted) throws MScopeException {
        // The painter is built before the image is loaned, from the request's outer tile set and
        // outer pixel area.
        final LevelPainter painter = LevelPainterFactory.getLevelPainter(request.getLayer(),
                request.getOuterTileSet(),
                request.getOuterPixelArea(),
                tileProvider);
        //Paint in a loaned write image, the image will then be released to readers via the image manager:
        imageManager.loanWriteImage(new EhpImageManager.TaggedWriteLoaner() {
            @Override
            public EhpPaintedImagePosition withLoanedWriteImage(BufferedImage image, EhpRequestedImagePosition requestTag, EhpPaintedImagePosition previousTag) {
                //Fill background if new image position
                if(!isSameRequest(requestTag, previousTag)) {
                    // The background is filled only when the area or the selection changed. For
                    // the same request, tiles are painted over the previous image, so newly
                    // arrived tiles are added without clearing the ones already drawn.
                    PainterUtil.fillBackground(image, request.getLayer(), request.getImageSelection());
                }
                painter.paintTiles(image);
                boolean allTilesPainted = (painter.getPercentTilesPainted()>=ALL_TILES_PAINTED_PERCENT);
                // A completed request counts as complete even when tiles are missing.
                // allTilesPainted is still passed on separately, so the two cases stay
                // distinguishable.
                boolean complete = requestCompleted || allTilesPainted;
                return new EhpPaintedImagePosition(request,complete, allTilesPainted);
            }
        }, request);
    }

    //Allows the painter to determine if it is painting or appending to an existing image:
    private static boolean isSameRequest(EhpRequestedImagePosition requestTag, EhpPaintedImagePosition previousTag) {
        //Return true if the request and the last painted position are same:
        return requestTag.getOuterPixelArea().equals(previousTag.getViewportAreaInCanvas()) &&
                requestTag.getImageSelection().equals(previousTag.getImageSelection());
    }

}
