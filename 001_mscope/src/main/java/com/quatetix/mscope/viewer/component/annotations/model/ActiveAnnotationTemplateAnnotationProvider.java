package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationConstants;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangedEvent;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * Provider that takes an {@link ObservableProvider} that provides the active
 * {@link AnnotationModel} and provides its own {@link Annotation} instance
 * tracking the changes to the provided {@link AnnotationModel}'s annotation.
 */
public class ActiveAnnotationTemplateAnnotationProvider implements Provider<Annotation>, Destroyable {

	private final Annotation template = new Annotation();
	private final ObservableProvider<AnnotationModel> activeAnnotationProvider;

	private volatile AnnotationModel activeAnnotation;

	/**
	 * Creates a new {@code ActiveAnnotationTemplateAnnotationProvider}
	 * associated with a provider for active {@link AnnotationModel}s. The
	 * {@code showTitleByDefault} indicates if the title for provided
	 * {@link Annotation}s should be shown by default.
	 * 
	 * @param activeAnnotationProvider
	 *            The provider for the active {@link AnnotationModel}
	 * @param showTitleByDefault
	 *            Whether or not the title should be shown by default.
	 */
	public ActiveAnnotationTemplateAnnotationProvider(ObservableProvider<AnnotationModel> activeAnnotationProvider, boolean showTitleByDefault) {
		this.activeAnnotationProvider = activeAnnotationProvider;
		activeAnnotationProvider.addObserver(activeAnnotationObserver);
		// Set the default show title attribute, and default line color
		template.setShowTitle(showTitleByDefault);
		template.setLineColor(AnnotationConstants.DEFAULT_LINE_COLOR);
		updateActiveAnnotation();
		updateTemplate();
	}

	@Override
	public void destroy() {
		activeAnnotationProvider.removeObserver(activeAnnotationObserver);
		activeAnnotationObserver = null;
		AnnotationModel _activeAnnotation = activeAnnotation;
		activeAnnotation = null;
		if (_activeAnnotation != null) {
			_activeAnnotation.deleteModelObserver(annotationModelObserver);
		}
		annotationModelObserver = null;
	}

	@Override
	public Annotation getValue() {
		return template;
	}

	private void updateActiveAnnotation() {
		if (activeAnnotation != null) {
			activeAnnotation.deleteModelObserver(annotationModelObserver);
		}
		activeAnnotation = activeAnnotationProvider.getValue();
		if (activeAnnotation != null) {
			activeAnnotation.addModelObserver(annotationModelObserver);
		}
	}

	private void updateTemplate() {
		AnnotationModel annotationModel = activeAnnotationProvider.getValue();
		if (annotationModel != null && annotationModel.isEditing()) {
			Annotation annotation = annotationModel.getAnnotation();
			AnnotationUtil.copyAttributes(template, annotation, annotation.getShape().getShapeType());
		}
	}

	/**
	 * Observer invoked when the active annotation model changes.
	 */
	private ProviderObserver<AnnotationModel> activeAnnotationObserver = new ProviderObserver<AnnotationModel>() {

		@Override
		public void observableUpdate(ObservableProvider<AnnotationModel> observable, AnnotationModel parameter) {
			updateActiveAnnotation();
		}
	};

	/**
	 * Observer invoked when the active annotation model updates its underlying
	 * annotation information.
	 */
	private Observer annotationModelObserver = new Observer() {
		@Override
		public void update(Observable o, Object arg) {
			if (arg instanceof ModelChangedEvent && "ANNOTATION_CHANGED".equals(((ModelChangedEvent) arg).getEventType())) {
				updateTemplate();
			}
		}
	};


}
