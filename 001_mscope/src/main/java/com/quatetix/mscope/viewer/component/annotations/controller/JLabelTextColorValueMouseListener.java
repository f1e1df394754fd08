package com.quatetix.mscope.viewer.component.annotations.controller;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.view.AnnotationFormView;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * MouseListener assigned to the JLabels used to display the Annotation Text color in the 
 * {@link com.quatetix.mscope.viewer.component.annotations.view.AnnotationFormView}.
 *
 */
public class JLabelTextColorValueMouseListener extends MouseAdapter {

	/**
	 * Internal provider for enabling or disabling the listener.
	 */
	private final Provider<Boolean> enabledProvider;
	
	/**
	 * Constructor.
	 * 
	 * @param enabledProvider indicates whether the annotation can be edited based on annotation 
	 * selection
	 */
	public JLabelTextColorValueMouseListener(Provider<Boolean> enabledProvider){
		this.enabledProvider = enabledProvider;
	}
	
    /**
     * The provider, the label's enabled state and a non-null model must all hold before the
     * chooser opens.
     */
    @Override
	public void mouseClicked(MouseEvent e) {
    	// Conversion
    	JComponent jLabelTextColorValue = (JComponent) e.getSource();
    	// Retrieve the annotation form view
    	AnnotationFormView view = (AnnotationFormView) SwingUtilities.getAncestorOfClass(
    			AnnotationFormView.class, jLabelTextColorValue);
    	if(enabledProvider.getValue()){
    		if (jLabelTextColorValue.isEnabled()) {
	    		// Retrieve the annotation model from the associated annotation form
    			AnnotationModel model = view.getAnnotationModel();
    			// A missing model means there is no current text color to start the chooser from.
    			if(model != null){
	    			// Retrieve the actual annotation from the annotation model
	        		Annotation annotation = model.getAnnotation();
	        		// Retrieve the text color as an integer RGB value and convert into a Color obj.
	        		Color actualTextColor = new Color(annotation.getTextColor());
	        		// Title of the color chooser dialog
	                String title = TranslationUtil.getMessage("view.annotation.color.chooser.title");
	                // Retrieve the new color from the color chooser dialog
	                Color textColor = JColorChooser.showDialog((Component) e.getSource(), title, actualTextColor);
	                // Set the color for the text of the annotation
	                if (textColor != null) {
	                	// The stored int includes alpha in bits 24–31. For example, opaque blue is
	                	// 0xFF0000FF, or -16776961. Color(int) ignores those bits when the color
	                	// is read back.
	                	model.setTextColor(textColor.getRGB());
	                	// The label is repainted only when a color was chosen. Cancelling gives
	                	// null and leaves both the model and the label unchanged.
	                	jLabelTextColorValue.setBackground(textColor);
	                }
    			}
    		}
    	}
    }

}
