/*
 * Paints a list of annotation models by choosing a renderer for each annotation's shape. The
 * constructor fills a map from shape class name to renderer, and every renderer shares the same
 * length and area formats. paintAnnotations first filters the list through the visibility
 * function. Then, for each renderable model that has a shape, it looks up the renderer by the
 * shape's runtime class name and delegates the drawing. It passes along whether the model is being
 * edited and whether highlighting applies.
 */
package com.quatetix.mscope.viewer.component.annotations.view;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Arrow;
import com.quatetix.mscope.common.media.annotation.CountingShape;
import com.quatetix.mscope.common.media.annotation.FixArrowShape;
import com.quatetix.mscope.common.media.annotation.FixPointShape;
import com.quatetix.mscope.common.media.annotation.Oval;
import com.quatetix.mscope.common.media.annotation.Point;
import com.quatetix.mscope.common.media.annotation.Polygon;
import com.quatetix.mscope.common.media.annotation.Polyline;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.common.media.annotation.Tape;
import com.quatetix.mscope.commonviewer.common.Function;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.renderer.AnnotationRenderer;
import com.quatetix.mscope.viewer.component.annotations.renderer.ArrowRenderer;
import com.quatetix.mscope.viewer.component.annotations.renderer.CountingRenderer;
import com.quatetix.mscope.viewer.component.annotations.renderer.FixArrowRenderer;
import com.quatetix.mscope.viewer.component.annotations.renderer.FixPointRenderer;
import com.quatetix.mscope.viewer.component.annotations.renderer.OvalRenderer;
import com.quatetix.mscope.viewer.component.annotations.renderer.PointRenderer;
import com.quatetix.mscope.viewer.component.annotations.renderer.PolygonRenderer;
import com.quatetix.mscope.viewer.component.annotations.renderer.PolylineRenderer;
import com.quatetix.mscope.viewer.component.annotations.renderer.RectangleRenderer;
import com.quatetix.mscope.viewer.component.annotations.renderer.TapeRenderer;

import java.awt.Graphics;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AnnotationModelPainter {
	
	static final Logger LOGGER = Logger.getLogger(AnnotationModelPainter.class);
	
	/**
	 * Keyed by exact runtime class name, so a shape is matched only if its own class is one of the
	 * ten registered in the constructor, not a subclass of one.
	 */
	private final Map<String,AnnotationRenderer> renderers = new HashMap<String,AnnotationRenderer>();
	
	public AnnotationModelPainter(NumberFormat lengthFormat, NumberFormat areaFormat) {
		renderers.put(Rectangle.class.getName(), new RectangleRenderer(lengthFormat,areaFormat));
		renderers.put(Oval.class.getName(), new OvalRenderer(lengthFormat,areaFormat));
		renderers.put(Arrow.class.getName(), new ArrowRenderer(lengthFormat,areaFormat));
		renderers.put(FixArrowShape.class.getName(), new FixArrowRenderer(lengthFormat,areaFormat));
		renderers.put(Point.class.getName(), new PointRenderer(lengthFormat,areaFormat));
		renderers.put(FixPointShape.class.getName(), new FixPointRenderer(lengthFormat,areaFormat));
		renderers.put(Tape.class.getName(), new TapeRenderer(lengthFormat,areaFormat));
		renderers.put(Polygon.class.getName(), new PolygonRenderer(lengthFormat,areaFormat));
		renderers.put(Polyline.class.getName(), new PolylineRenderer(lengthFormat,areaFormat));
		renderers.put(CountingShape.class.getName(), new CountingRenderer(lengthFormat,areaFormat));
	}
	
	public void paintAnnotations(AnnotationListModel annotations, Graphics g, 
			RenderingImagePosition imagePosition, boolean writable, 
			Function<AnnotationModel,Boolean> visibilityFunction ) {	
		List<AnnotationModel> visibleAnnotations = new ArrayList<AnnotationModel>();
		// A null list paints nothing.
		if (annotations == null) {
			return;
		}
		// Visibility is decided for every entry before any drawing, because the highlight flag
		// below depends on how many entries pass the filter.
		for (AnnotationModel annotation : annotations) {
			if (visibilityFunction.evaluate(annotation)) {
				visibleAnnotations.add(annotation);
			}
		}
		
		if (visibleAnnotations.size() > 0) {		
			// Highlighting is on only when exactly one annotation is visible; with three visible
			// annotations, for example, every renderer receives false.
			boolean showHighlight = visibleAnnotations.size() == 1;
			for (AnnotationModel annotationModel : visibleAnnotations) {
				// Null models and models that report they are not renderable are skipped without a
				// warning.
				if (annotationModel != null && annotationModel.isRenderable()) {
					// A model counts as editing only if the caller allows writing; with writable
					// false, no annotation is drawn in its editing state.
					boolean isEditing = writable && annotationModel.isEditing();
					Annotation annotation = annotationModel.getAnnotation();
					// If the annotation or its shape is null, a warning naming the model is logged
					// instead of drawing anything.
					if (annotation != null && annotation.getShape() != null) {
						AnnotationShape annotationShape = annotation.getShape();
						AnnotationRenderer renderer = renderers.get(annotationShape.getClass().getName());
						renderer.paintAnnotation(annotationModel, g, imagePosition, isEditing, showHighlight);
					} 
					else LOGGER.warn("Invalid annotation: " + annotationModel);
				}
			}
		}
	}
}
