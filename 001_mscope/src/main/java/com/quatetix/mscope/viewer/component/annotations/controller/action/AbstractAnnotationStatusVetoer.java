package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.viewer.component.annotations.ActiveAnnotationObservable;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

abstract class AbstractAnnotationStatusVetoer
	extends AbstractActionNGVetoer
{
	private final ActiveAnnotationObservable annotationObservable;
	/**
	 * Volatile because the observer callback writes it and isVetoingAction may read it on another
	 * thread. The constructor sets it when no annotation is active; otherwise it stays false until
	 * the active annotation first changes, since the constructor does not call updateVeto.
	 */
	private volatile boolean vetoing = false;
	
	AbstractAnnotationStatusVetoer(ActiveAnnotationObservable annotationObservable)
	{
		this.annotationObservable = annotationObservable;
		this.vetoing = annotationObservable.getActiveAnnotation() == null;
		annotationObservable.addObserver(new SingleParameterObserver<ActiveAnnotationObservable, AnnotationModel>()
		{
			@Override
			public void observableUpdate(ActiveAnnotationObservable observable, AnnotationModel parameter)
			{
				updateVeto();
			}
		});
	}
	
	@Override
	protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
	{
		return vetoing;
	}
	
	protected void updateVeto()
	{
		AnnotationModel _activeAnnotation = annotationObservable.getActiveAnnotation();
		// Having no active annotation always vetoes.
		boolean _veto = _activeAnnotation == null || shouldVeto(_activeAnnotation);
		// Observers are notified only when the veto state flips.
		if (vetoing != _veto)
		{
			vetoing = _veto;
			notifyObservers();
		}
	}
	
	protected abstract boolean shouldVeto(AnnotationModel activeAnnotation);
}
