package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.Graphics;

/**
 * Renders given annotation image presentations.
 */
public interface AnnotationRenderer
{

    /**
     * Paints the given annotation onto the provided graphics.
     *
     * @param annotationModel the annotation model to paint
     * @param g the Graphics instance to paint on
     * @param imagePosition provides information about where the content is being painted
     * @param showEditing if <code>true</code>, indicates that the edit cues should be included in the painting
     * @param showHighlight if <code>true</code>, indicates that the highlight cues should be included in the painting
     */
    void paintAnnotation(
            AnnotationModel annotationModel,
            Graphics g,
            RenderingImagePosition imagePosition,
            boolean showEditing,
            boolean showHighlight);

}
