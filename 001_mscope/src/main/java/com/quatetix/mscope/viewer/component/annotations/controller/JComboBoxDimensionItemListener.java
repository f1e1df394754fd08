package com.quatetix.mscope.viewer.component.annotations.controller;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This class is responsible for listening to changes of the font size  
 * used in an annotation.
 */
public class JComboBoxDimensionItemListener implements ItemListener {

	/**
	 * Provider for accessing the selected annotation
	 */
	private final Provider<AnnotationModel> selectedAnnotationProvider;

	/** 
	 * Provider for indicating whether or not the selected annotation can be enabled for editing
	 */
	private final Provider<Boolean> enabledProvider;
	
	/**
	 * Constructor.
	 * 
	 * @param selectedAnnotationProvider provider for accessing the selected annotation
	 * @param enabledProvider provider for indicating whether or not the selected annotation 
	 * can be enabled or edited
	 */
	public JComboBoxDimensionItemListener(Provider<AnnotationModel> selectedAnnotationProvider, Provider<Boolean> enabledProvider){
		this.selectedAnnotationProvider = selectedAnnotationProvider;
		this.enabledProvider = enabledProvider;
	}

	/**
	 * Only SELECTED events are handled, so the DESELECTED event for the previous item cannot
	 * change the size. The model comes from the provider rather than from the enclosing form.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (enabledProvider.getValue()) {
    		AnnotationModel model = selectedAnnotationProvider.getValue();
    		// font size selected
    		if (e.getStateChange() == ItemEvent.SELECTED && e.getItem() != null) {
    			String selected = e.getItem().toString().toLowerCase();
    			
    			// The match ignores case and checks every size. Text matching no title leaves the
    			// size as it was, and if two titles matched, the later one would win.
    			for(AnnotationModel.FontSize fs : AnnotationModel.FontSize.values()){
    				if(fs.getTitle().toLowerCase().equals(selected)){
    					model.setFontSize(fs.getSize());
    				}
    			}
    		}
		}
	}
	
}
