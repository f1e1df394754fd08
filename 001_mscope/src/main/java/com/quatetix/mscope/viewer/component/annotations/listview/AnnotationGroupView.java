/*
 * Extends the annotation row into a group header. It adds a "+/-" toggle in the free column 2 of
 * the title row and, in row 2 below, a container for member rows that is visible only while the
 * view model reports the group expanded. The AnnotationHolder calls are delegated to that
 * container, and updateValues sets the toggle and the container before running the base refresh.
 */
package com.quatetix.mscope.viewer.component.annotations.listview;

import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.view.AbstractActiveText;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

class AnnotationGroupView extends AnnotationElementView implements AnnotationHolder {

    private final AnnotationGroupViewModel viewModel;
    private AnnotationHolderContainer annotationContainer;
    private JLabel expansionLabel;

    AnnotationGroupView(final AnnotationGroupViewModel viewModel,
                        final AnnotationListModel annotationListModel,
                        final ActionSet<AnnotationAction> actionSet,
                        final boolean showMetaData) {
        // The super constructor runs the base initScene, and that may call the overridden
        // updateValues before viewModel and the fields here are set.
        super(viewModel, annotationListModel, actionSet, showMetaData);
        this.viewModel = viewModel;
        initScene(actionSet);
    }

    private void initScene(final ActionSet<AnnotationAction> actionSet) {
        // Same event-thread deferral as the base class; fields stay null until the queued call
        // runs.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initScene(actionSet);
                }
            });
            return;
        }

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;

        // Add expansion indicator
        expansionLabel = new AbstractActiveText("+/-") {
            @Override
            protected void execute() {
                // Only flips the group's expanded flag; the container is shown or hidden when the
                // view model's change notification reaches updateValues.
                viewModel.setExpanded(!viewModel.isExpanded());
            }
        };

        expansionLabel.setBackground(getBackground());
        constraints.weightx = 0;
        constraints.gridx = 2;
        constraints.gridy = 0;
        add(expansionLabel, constraints);

        // Add container for annotations
        annotationContainer = new AnnotationHolderContainer(viewModel.getAnnotation(), actionSet);
        constraints.gridx = 1;
        // Row 2 spans columns 1 to 3, under the title and description rows.
        constraints.gridy = 2;
        constraints.gridwidth = 3;
        constraints.insets = new Insets(2, 0, 2, 2);
        add(annotationContainer, constraints);

        updateValues();
    }

    @Override
    public void addAnnotationElement(AnnotationElementView comp) {
        annotationContainer.addAnnotationElement(comp);
    }

    @Override
    public void removeAllAnnotationElements() {
        annotationContainer.removeAllAnnotationElements();
    }

    @Override
    protected void updateValues() {

        // These null checks cover calls made from the super constructor before the fields here are
        // set, and calls made before a deferred initScene has run.
        if (expansionLabel != null && viewModel != null) {
            expansionLabel.setEnabled(viewModel.isExpansionChangeable());
        }

        if (annotationContainer != null && viewModel != null) {
            annotationContainer.setVisible(viewModel.isExpanded());
        }

        super.updateValues();
    }

}
