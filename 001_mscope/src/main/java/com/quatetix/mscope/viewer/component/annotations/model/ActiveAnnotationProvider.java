package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

import java.util.Observable;
import java.util.Observer;

/**
 * Provider that reacts to annotation selection changes and provides the
 * selected (active) annotation.
 */
public class ActiveAnnotationProvider extends AbstractObservableProvider<AnnotationModel> implements Observer, Destroyable {

	/** The list of annotations */
	private final AnnotationListModel annotationListModel;
	private final ViewerImageDisplayContext context;
	private AnnotationModel activeAnnotation;
	
	/**
	 * Creates a new {@code ActiveAnnotationProvider} associated with the
	 * specified {@link AnnotationListModel} and context.
	 * 
	 * @param annotationListModel
	 *            The list of annotations to use
	 * @param context
	 *            The context the annotations are associated with
	 */
	public ActiveAnnotationProvider(AnnotationListModel annotationListModel, ViewerImageDisplayContext context) {
		this.annotationListModel = annotationListModel;
		this.context = context;
		annotationListModel.addObserver(this);
	}

	@Override
	public void destroy() {
		try {
			annotationListModel.deleteObserver(this);
		} finally {
			super.destroy();
		}
	}

	@Override
	public AnnotationModel getValue() {
		return activeAnnotation;
	}

	@Override
	public void update(Observable o, Object arg) {
		AnnotationModel annotationModel = annotationListModel.getSelectedElement(context);
		if (annotationModel != activeAnnotation) {
			activeAnnotation = annotationModel;
			valueChanged();
		}
	}

}
