package com.quatetix.mscope.viewer.component.annotations.controller;

import com.quatetix.mscope.common.media.annotation.TextPosition;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This class is responsible for listening to the text placement combo box to determine which 
 * text placement option a user has selected.
 * 
 */
public class TextPlacementItemListener implements ItemListener {

	/**
	 * Provider for the currently selected annotation
	 */
	private final Provider<AnnotationModel> selectedAnnotationProvider;

	/**
	 * Internal provider for enabling or disabling the listener.
	 */
	private final Provider<Boolean> enabledProvider;
	
	/**
	 * Constructor.
	 * 
	 * @param selectedAnnotationProvider provider for accessing the selected annotation
	 * @param enabledProvider indicates whether the annotation can be edited
	 */
	public TextPlacementItemListener(Provider<AnnotationModel> selectedAnnotationProvider, 
			Provider<Boolean> enabledProvider){
		this.selectedAnnotationProvider = selectedAnnotationProvider;
		this.enabledProvider = enabledProvider;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (enabledProvider.getValue()) {
    		AnnotationModel model = selectedAnnotationProvider.getValue();
    		// With no selected annotation, the event is dropped before it is inspected.
    		if (model == null) {
    			return;
    		}
    		
    		// item selected
    		if (e.getStateChange() == ItemEvent.SELECTED) {
    			Object item = e.getItem();
    			// Items that are not TextPosition are ignored, and a null item fails this test as
    			// well.
    			if (item instanceof TextPosition) {
    				TextPosition pos = (TextPosition) item;
    				// The model stores the position's persistence value, not the enum itself.
    				model.setTitlePlacement(pos.getPersistenceValue());
    			}
    		}
		}
	}
	
}
