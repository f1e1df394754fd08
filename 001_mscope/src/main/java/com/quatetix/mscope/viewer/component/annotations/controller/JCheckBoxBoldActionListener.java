package com.quatetix.mscope.viewer.component.annotations.controller;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.view.AnnotationFormView;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * ActionListener assigned to the JCheckbox for changing bold text.  
 * This listener is found in the {@link AnnotationFormView}.
 */
public class JCheckBoxBoldActionListener implements ActionListener {

	/**
	 * Internal provider for enabling or disabling the listener.
	 */
	private final Provider<Boolean> enabledProvider;
	
	/**
	 * Constructor.
	 * 
	 * @param enabledProvider internal provider for enabling or disabling the listener.
	 */
	public JCheckBoxBoldActionListener(Provider<Boolean> enabledProvider){
		this.enabledProvider = enabledProvider;
	}
	
	/**
	 * Leaves the style unchanged while the provider reports false. Only the four PLAIN/BOLD/ITALIC
	 * combinations are handled; any other style value passes through untouched.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Retrieve the annotation form view containing the source of the event.
		AnnotationFormView view = (AnnotationFormView) SwingUtilities.getAncestorOfClass(
				AnnotationFormView.class, (Component) e.getSource());
		if (enabledProvider.getValue()) {
    		// Retrieve the annotation model from the associated annotation form
    		AnnotationModel model = view.getAnnotationModel();
    		// Retrieve the actual annotation from the annotation model
    		Annotation annotation = model.getAnnotation();
    		// Retrieve the current font style 
    		int fontStyle = annotation.getFontStyle();
    		// Toggle the bold flag of the font style stored in the annotation.
    		switch(fontStyle){
    		// BOLD is bit 1 in the AWT style mask, so subtracting 1 clears it. For example,
    		// BOLD|ITALIC (3) becomes ITALIC (2).
    		case Font.BOLD:
    		case Font.BOLD | Font.ITALIC:
    			// bold is on, turn it off
    			model.setFontStyle(fontStyle - 1);
    			break;
    		// Adding 1 sets the bold bit. For example, ITALIC (2) becomes BOLD|ITALIC (3) and
    		// PLAIN (0) becomes BOLD (1).
    		case Font.ITALIC:
    		case Font.PLAIN:
    			// bold is off, turn it on
    			model.setFontStyle(fontStyle + 1);
    			break;
    		}
		}
	}

}
