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
 * MouseListener assigned to the JLabels used to display the Annotation line & shape color 
 * in the {@link com.quatetix.mscope.viewer.component.annotations.view.AnnotationFormView}.
 *
 */
public class JLabelLineColorValueMouseListener extends MouseAdapter {

	/**
	 * Internal provider for enabling or disabling the listener.
	 */
	private final Provider<Boolean> enabledProvider;
	
	/**
	 * Constructor.
	 * 
	 * @param enabledProvider indicates whether a resource has been selected and the annotation 
	 * can be edited
	 */
	public JLabelLineColorValueMouseListener(Provider<Boolean> enabledProvider){
		this.enabledProvider = enabledProvider;
	}
	
    /**
     * Three gates apply in order: the provider, then the label's enabled state, then the presence
     * of a model. Failing any one of them skips the dialog.
     */
    @Override
	public void mouseClicked(MouseEvent e) {
    	// Conversion
    	JComponent jLabelLineColorValue = (JComponent) e.getSource();
    	// Retrieve the annotation form view
    	AnnotationFormView view = (AnnotationFormView) SwingUtilities.getAncestorOfClass(
    			AnnotationFormView.class, jLabelLineColorValue);
    	if(enabledProvider.getValue()){
	    	if (jLabelLineColorValue.isEnabled()) {
	    		// Retrieve the annotation model from the associated annotation form
	    		AnnotationModel model = view.getAnnotationModel();
	    		// Without a model there is no annotation to read a starting color from.
	    		if(model != null){
	    			// Retrieve the actual annotation from the annotation model
	        		Annotation annotation = model.getAnnotation();
	        		// Retrieve the line color as an integer RGB value and convert into a Color obj.
	        		Color actualTextColor = new Color(annotation.getLineColor());
	        		// Title of the color chooser dialog
	                String title = TranslationUtil.getMessage("view.annotation.color.chooser.title");
	                // Retrieve the new color from the color chooser dialog
	                Color textColor = JColorChooser.showDialog((Component) e.getSource(), title, actualTextColor);
	                // Set the color for the line and shape of the annotation
	                if (textColor != null) {
	                	// getRGB() packs alpha into the top byte. For example, opaque red is
	                	// stored as 0xFFFF0000, which is -65536 as an int. Reading it back through
	                	// Color(int) drops those alpha bits.
	                	model.setLineColor(textColor.getRGB());
	                	// This runs only after the model has taken the color. If the dialog is
	                	// cancelled it returns null, and the label keeps its old background.
	                	jLabelLineColorValue.setBackground(textColor);
	                }
	    		}
	    	}
    	}
    }

}
