package com.quatetix.mscope.viewer.component.annotations.controller;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.view.AnnotationFormView;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

/**
 * This class is responsible for listening to changes of the font used in an annotation.
 */
public class JComboBoxFontsItemListener implements ItemListener {

	/**
	 * Internal provider for enabling or disabling the listener.
	 */
	private final Provider<Boolean> enabledProvider;
	
	/**
	 * Constructor.
	 * 
	 * @param enabledProvider internal provider for enabling or disabling the listener.
	 */
	public JComboBoxFontsItemListener(Provider<Boolean> enabledProvider){
		this.enabledProvider = enabledProvider;
	}
	
	/**
	 * The model is read from the enclosing form view, not from a provider.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		AnnotationFormView view = (AnnotationFormView) SwingUtilities.getAncestorOfClass(
				AnnotationFormView.class, (Component) e.getSource());
		if(enabledProvider.getValue()){
			AnnotationModel model = view.getAnnotationModel();
			// font selected
    		if (e.getStateChange() == ItemEvent.SELECTED) {
    			model.setFontName(e.getItem().toString());
    		}
		}
	}

}
