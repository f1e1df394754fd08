/*
 * Builds a tooltip for the first visible, non-group annotation under the mouse, scanning the
 * annotation list in its iteration order. A hit counts when the mouse is on the shape itself or
 * near one of its hot spots, as decided by AnnotationUtils. The tooltip is HTML: a bold title,
 * then a rule and the description with newlines turned into line breaks, or the bold title alone
 * when there is no description. If nothing matches, NO_TOOLTIP is returned.
 */
package com.quatetix.mscope.viewer.component.annotations;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.TooltipProvider;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * A class for generating annotation tooltips.
 */
public class AnnotationTooltipProvider implements TooltipProvider
{
    private final AnnotationListModel annotationListModel;
    /**
     * Passed to each annotation's visibility check, so hidden annotations never produce a tooltip.
     */
    private final ViewerImageDisplayContext context;

    /**
     * Initialises a new instance.
     * @param annotationListModel The {@link AnnotationListModel} holding the
     *                            annotations.
     * @param context The {@link ViewerImageDisplayContext} for the current viewer.
     */
    public AnnotationTooltipProvider(
            final AnnotationListModel annotationListModel,
            final ViewerImageDisplayContext context)
    {
        this.annotationListModel = annotationListModel;
        this.context = context;
    }

    @Override
    public String getIdentifier()
    {
        return "annotations";
    }

    @Override
    public Tooltip provideTooltip(final MousePosition mousePosition)
    {
        // The first match returns at once, so where annotations overlap, the one earlier in the
        // list wins.
        for (final AnnotationModel annotationModel : annotationListModel)
        {
            if (annotationModel.isVisible(context))
            {
                final Annotation annotation = annotationModel.getAnnotation();

                // A hit on a group shape is skipped rather than returned, letting the loop go on
                // to other annotations at that spot.
                if (AnnotationUtils.isLocationOnShape(
                        mousePosition.getRelativeImageLocation(),
                        annotation,
                        mousePosition.getLayerSize()) &&
                        !(annotation.getShape() instanceof GroupShape))
                {
                    final String description = annotation.getDescription();

                    // For example, title "Cell" with description "a\nb" gives
                    // "<html><b>Cell</b><hr>a<br/>b</html>".
                    if (!StringUtils.isEmpty(description))
                    {
                        return new TooltipImpl("<html><b>"
                                               + annotation.getTitle()
                                               + "</b><hr>"
                                               + description.replaceAll("\n", "<br/>")
                                               + "</html>");
                    }
                    else
                    {
                        // With an empty description there is no rule, only the bold title, e.g.
                        // "<html><b>Cell</b></html>".
                        return new TooltipImpl("<html><b>"
                                               + annotation.getTitle()
                                               + "</b></html>");
                    }
                }
            }
        }

        // Reached when no visible, non-group annotation lies under the mouse, including when the
        // list is empty.
        return Tooltip.NO_TOOLTIP;
    }
}
