/*
 * Asks the user, through a Swing choice dialog, to pick one of the magnification levels the
 * resolver offers for the region. Each level is shown with its pixel size, and the level currently
 * displayed is preselected. When the resolver offers no levels, an error dialog is shown and null
 * is returned. Null is also returned when the user dismisses the choice dialog.
 */
package com.quatetix.mscope.viewer.component.export.common.userinteraction;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.viewer.common.component.resolution.ResolutionResolver;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

class ResolutionRequestorImpl implements ResolutionRequestor {

    private ResolutionResolver resolver;
    private JComponent contentPane;

    ResolutionRequestorImpl(ResolutionResolver resolver, JComponent contentPane) {
        this.resolver = resolver;
        this.contentPane = contentPane;
    }

    public MagnificationLevel askUserForMagnification(RelativeArea boundingBoxRoi, PaintedImagePosition imagePosition) {
        Iterable<Tuple2<MagnificationLevel, PixelDimension>> resolutions =
                resolver.getAvailableMagnificationLevels(boundingBoxRoi, imagePosition);
        // The list form gives the size and index access needed to build the option array and pick
        // the default entry.
        ArrayList<Tuple2<MagnificationLevel, PixelDimension>> resolutionList =
                CollectionUtil.getItemsAsArrayList(resolutions);

        if (resolutionList.isEmpty()) {
            String msg = TranslationUtil.getMessage("viewer.snapshot.resolution.error_message");
            String title = TranslationUtil.getMessage("viewer.snapshot.resoution.error_Title");
            JOptionPane.showMessageDialog(contentPane, msg, title, JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // Defaults to the last offered level when none matches the level of the current layer.
        int defaultEntryIndex = resolutionList.size() - 1;
        Object[] possibilities = new Object[resolutionList.size()];

        for (int i = 0; i < resolutionList.size(); i++) {
            Tuple2<MagnificationLevel, PixelDimension> resolutionTuple = resolutionList.get(i);
            possibilities[i] = new SelectionOption(resolutionTuple);
            // Matching uses the relative magnification index, and the loop keeps overwriting, so
            // the last matching entry wins. With three entries and a match at index 1, index 1 is
            // preselected; with no match, index 2 is.
            if (resolutionTuple._1.getRelativeMagnificationIndex() ==
                    imagePosition.getLayer().getMagnificationLevel().getRelativeMagnificationIndex()) {
                defaultEntryIndex = i;
            }
        }

        String msg = TranslationUtil.getMessage("viewer.snapshot.resolution");
        String title = TranslationUtil.getMessage("viewer.snapshot.available");
        // The cast holds because every option is a SelectionOption; showInputDialog returns null
        // when the user cancels, which becomes a null level below.
        SelectionOption dimension = (SelectionOption)JOptionPane.showInputDialog(contentPane, msg, title,
                JOptionPane.PLAIN_MESSAGE, null, possibilities, possibilities[defaultEntryIndex]);
        return dimension != null ? dimension.getMagnificationLevel() : null;
    }

    /**
     * Wraps a level and its pixel size so the dialog shows the formatted magnification followed by
     * width and height, as in "<magnification> (1024x768)", while the chosen level can still be
     * read back.
     */
    private static class SelectionOption {
        private Tuple2<MagnificationLevel, PixelDimension> resolutionTuple;

        private SelectionOption(Tuple2<MagnificationLevel, PixelDimension> resolutionTuple) {
            this.resolutionTuple = resolutionTuple;
        }

        public String toString() {
            return resolutionTuple._1.getFormattedMagnification() + " (" + resolutionTuple._2.getWidth()
                    + "x" + resolutionTuple._2.getHeight() + ")";
        }

        public MagnificationLevel getMagnificationLevel() {
            return resolutionTuple._1;
        }
    }
}
