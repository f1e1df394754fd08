/*
 * Draws the annotation list onto the image layer of a rendering pass, and forwards change notices
 * from the list to this renderer's own observers. The constructor registers an observer on the
 * list model and destroy removes it, so destroy must be called to detach the renderer from a list
 * that outlives it. Each render reads the editable flag fresh and hands the painting to a painter
 * that is built once from the two number formats.
 */
package com.quatetix.mscope.viewer.component.annotations.view;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.Function;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.Graphics2D;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

public class AnnotationAddOnRenderer extends AbstractImageAddOnRenderer implements Destroyable {

	private final AnnotationListModel annotationListModel;
	private final Provider<Boolean> editableProvider;
	private final AnnotationModelPainter annotationModelPainter;
	private final Function<AnnotationModel,Boolean> visibilityFunction;
	
	public AnnotationAddOnRenderer(AnnotationListModel annotationListModel, Provider<Boolean> editableProvider, NumberFormat lengthFormat, 
			NumberFormat areaFormat, Function<AnnotationModel,Boolean> visibilityFunction) {
		this.annotationListModel = annotationListModel;
		this.editableProvider = editableProvider;
		this.visibilityFunction = visibilityFunction;
		this.annotationModelPainter = new AnnotationModelPainter(lengthFormat,areaFormat);
		// This works even though the observer field is declared further down, because field
		// initializers run before the constructor body.
		annotationListModel.addObserver(annotationObserver);
	}
	
	@Override
	public void destroy() {
		// The finally block makes sure the superclass cleanup still runs if removing the observer
		// throws.
		try {
			annotationListModel.deleteObserver(annotationObserver);
			annotationObserver = null;
		}
		finally {
			super.destroy();
		}
	}

	@Override
	public void renderInto(Graphics2D imageGraphics, Graphics2D boundingBoxGraphics, 
			Graphics2D viewportGraphics, RenderingImagePosition imagePosition) {
		// Only the image graphics is drawn into; the bounding-box and viewport graphics are not
		// used here.
		annotationModelPainter.paintAnnotations(annotationListModel, imageGraphics, 
				imagePosition, editableProvider.getValue(),visibilityFunction);
	}

	@Override
	public String getIdentifier() {
		return "annotations";
	}

	private Observer annotationObserver = new Observer() {

		@Override
		public void update(Observable o, Object arg) {
			notifyObservers();
		}

	};
}
