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
 * ActionListener assigned to the JCheckbox for changing italic text.  
 * This listener is found in the {@link AnnotationFormView}.
 */
public class JCheckBoxItalicActionListener implements ActionListener {

	/**
	 * Internal provider for enabling or disabling the listener.
	 */
	private final Provider<Boolean> enabledProvider;
	
	/**
	 * Constructor.
	 * 
	 * @param enabledProvider internal provider for enabling or disabling the listener.
	 */
	public JCheckBoxItalicActionListener(Provider<Boolean> enabledProvider){
		this.enabledProvider = enabledProvider;
	}
	
	/**
	 * Does nothing while the provider reports false. Style values other than the four
	 * PLAIN/BOLD/ITALIC combinations are left as they are.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Retrieve the annotation form view containing the source of the event
		AnnotationFormView view = (AnnotationFormView) SwingUtilities.getAncestorOfClass(
				AnnotationFormView.class, (Component) e.getSource());
		if (enabledProvider.getValue()) {
    		// Retrieve the annotation model from the associated annotation form
    		AnnotationModel model = view.getAnnotationModel();
    		// Retrieve the actual annotation from the annotation model
    		Annotation annotation = model.getAnnotation();
    		// Retrieve the current font style 
    		int fontStyle = annotation.getFontStyle();
    		// Toggle the italic flag of the font style stored in the annotation.
    		switch(fontStyle){
    		// ITALIC is bit 2 in the AWT style mask, so subtracting 2 clears it. For example,
    		// ITALIC|BOLD (3) becomes BOLD (1).
    		case Font.ITALIC:
    		case Font.ITALIC | Font.BOLD:
    			// italic is on, turn it off
    			model.setFontStyle(fontStyle - 2);
    			break;
    		// Adding 2 sets the italic bit. For example, BOLD (1) becomes BOLD|ITALIC (3) and
    		// PLAIN (0) becomes ITALIC (2).
    		case Font.BOLD:
    		case Font.PLAIN:
    			// italic is off, turn it on
    			model.setFontStyle(fontStyle + 2);
    			break;
    		}
		}
	}

}
