/*
 * Resets the fill color of the annotation shown in an enclosing AnnotationFormView to -1 on each
 * button click, but only while the supplied provider returns true.
 */
package com.quatetix.mscope.viewer.component.annotations.controller;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.view.AnnotationFormView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class JButtonResetFillActionListener implements ActionListener
{
    private final Provider<Boolean> enabledProvider;

    public JButtonResetFillActionListener(Provider<Boolean> enabledProvider)
    {
        this.enabledProvider = enabledProvider;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Walks up the Swing hierarchy from the event source, which must be a Component, to reach
        // the form.
        AnnotationFormView view = (AnnotationFormView)SwingUtilities.
            getAncestorOfClass(AnnotationFormView.class, (Component)event.getSource());
        // The provider is read on every click, so enablement can change after the listener is
        // attached.
        if (enabledProvider.getValue())
        {
            AnnotationModel model = view.getAnnotationModel();
            model.setFillColor(-1);
        }
    }
}
