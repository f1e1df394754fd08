package com.quatetix.mscope.viewer.component.annotations.controller;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.ColorChooserPanel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.view.AnnotationFormView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Abstract class extended by the mouse listeners for the Annotation text color/text line color 
 * assigned to the JLabels used to display them in the 
 * {@link com.quatetix.mscope.viewer.component.annotations.view.AnnotationFormView}.
 *
 */
public abstract class JLabelAbstractColorValueMouseListener extends MouseAdapter {

	/**
	 * Internal provider for enabling or disabling the listener.
	 */
	private final Provider<Boolean> enabledProvider;
	
	/**
	 * Constructor.
	 * 
	 * @param enabledProvider indicates whether a resource has been selected and this model 
	 * can be edited
	 */
	protected JLabelAbstractColorValueMouseListener(Provider<Boolean> enabledProvider){
		this.enabledProvider = enabledProvider;
	}
	
	/**
	 * Method should return the current color value in its integer RGB value
	 * @param annotation
	 * 		The current annotation model
	 * @return
	 * 		The current integer color value
	 */
	protected abstract int getColor(AnnotationModel annotation);
	/**
	 * Method should set the selected color on the annotation model
	 * @param annotation
	 * 		The current annotation
	 * @param color
	 * 		The new color value selected by the user
	 */
	protected abstract void setColor(AnnotationModel annotation, int color);
	
	/**
	 * Acts only when the provider is true, the label is enabled and the form has a model.
	 * Otherwise the dialog never opens.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		Component component = (Component) e.getSource();
		AnnotationFormView view = (AnnotationFormView) SwingUtilities.getAncestorOfClass(
				AnnotationFormView.class, component);
		if(enabledProvider.getValue()){
			// Retrieve the annotation model from the source of the event
			AnnotationModel model = view.getAnnotationModel();
			// Make sure the component isn't disabled and the annotation model exists
			if(component.isEnabled() && model != null){
	            // Open up a color picker dialog for setting the color of the annotation
	            String title =  TranslationUtil.getMessage("view.annotation.color.chooser.title");
	            // This is null when the label is not inside a Frame, and in that case the panel is
	            // given a null owner.
	            Frame f = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, component);
	            ColorChooserPanel cp = new ColorChooserPanel(f, title, true);
	            // Let the user pick a color, starting from the current one
	            Integer color = cp.showDialog(component, getColor(model));
	            
	            // Set the new color if it exists
	            if (color != null) {
	            	// A null result leaves both the model and the label unchanged. The model is
	            	// updated first, and the label then shows the stored value. Color(int) ignores
	            	// the top 8 bits, so the label is always painted opaque.
	            	setColor(model, color);
	                component.setBackground(new Color(color));
	            }
			}
		}
	}
	
}
