/*
 * Builds one Swing row of an annotation list: a visibility checkbox, a bold title, an optional
 * creator line, a description and up/down buttons, each button bound to an action from the action
 * set with this row's annotation as its fixed parameter. The row observes its view model and
 * re-reads every displayed value in updateValues on each change, so the view itself holds no
 * annotation state. Mouse presses on the row or its text areas select, edit or, when drag-and-drop
 * is enabled, start a move drag through the row's transfer handler. Move buttons are vetoed by
 * objects that watch whether the annotation is first or last in the list, and destroy detaches all
 * observers and listeners.
 */
package com.quatetix.mscope.viewer.component.annotations.listview;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper.StaticParameterActionNGWithParamWrapper;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.ActionCheckBox;
import com.quatetix.mscope.commonviewer.common.view.InvisibleCaret;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.listener.MouseClickListener;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.Colours;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

class AnnotationElementView extends JComponent implements ViewModelObserver, Destroyable {

    /**
     * Collects objects passed through ds.d, which is used inline so each object is both registered
     * and used; destroy releases them together.
     */
    private final DestroyableSupport ds = new DestroyableSupport();
    private final AbstractAnnotationViewModel viewModel;
    private JTextArea titleTextArea;
    private JTextArea metaTextArea;
    private JTextArea descriptionTextArea;
    private ActionCheckBox visibilityCheckbox;

    AnnotationElementView(final AbstractAnnotationViewModel viewModel,
                          final AnnotationListModel annotationListModel,
                          final ActionSet<AnnotationAction> actionSet,
                          final boolean showMetaData) {
        this.viewModel = viewModel;
        // initScene builds the components at once on the event dispatch thread; from any other
        // thread it is queued there and returns immediately.
        initScene(annotationListModel, actionSet, showMetaData);
        this.viewModel.addModelObserver(this);
    }

    @Override
    public void destroy() {
        // Detaching from the view model comes first so that no updateValues call reaches
        // components that are being torn down.
        viewModel.deleteModelObserver(this);
        SwingUtils.removeAllMouseListeners(titleTextArea);
        SwingUtils.removeAllMouseListeners(descriptionTextArea);
        SwingUtils.removeAllMouseListeners(metaTextArea);
        SwingUtils.removeAllMouseListeners(this);
        removeAll();
        setLayout(null);
        // The checkbox and everything registered in ds (buttons, action wrappers, vetoers) are
        // destroyed last; the vetoers then stop observing the annotation and list models.
        visibilityCheckbox.destroy();
        ds.destroy();
    }

    private void initScene(final AnnotationListModel annotationListModel,
                           final ActionSet<AnnotationAction> actionSet,
                           final boolean showMetaData) {
        // Swing components must be created on the event dispatch thread, so the same call is
        // reposted with the same arguments and this invocation leaves the fields untouched.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initScene(annotationListModel, actionSet, showMetaData);
                }
            });
            return;
        }

        AnnotationModel annotation = viewModel.getAnnotation();

        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // One constraints object is reused and mutated for every add, so each component inherits
        // the values set so far (for example, gridy stays 0 for the whole first row).
        constraints.anchor = GridBagConstraints.LINE_START;

        // add visibility check box
        AnnotationModel model = viewModel.getAnnotation();
        // The initial check state comes from the annotation's visible elements and is pushed into
        // the view model, so that the later updateValues reads the same value back.
        boolean checkboxVisible = model.hasVisibleElements();
        viewModel.setAnnotationVisible(checkboxVisible);
        // Wrapping the toggle action with the model as a fixed parameter makes the checkbox toggle
        // this annotation only.
        StaticParameterActionNGWithParamWrapper<AnnotationModel> wrapper = new StaticParameterActionNGWithParamWrapper<>(actionSet.getAction(AnnotationAction.TOGGLE_ANNOTATION_VISIBILITY_ACTION), model);
        visibilityCheckbox =
                new ActionCheckBox(wrapper, checkboxVisible);
        visibilityCheckbox.setOpaque(false);
        visibilityCheckbox.setSelected(checkboxVisible);
        add(visibilityCheckbox, constraints);

        // Add title text-area
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Column 1 (title) takes all extra width; the checkbox column 0 and the button column 3
        // keep weightx 0, and column 2 is left empty here for a subclass to use.
        constraints.weightx = 1;
        constraints.gridx = 1;
        titleTextArea = createTextArea();
        titleTextArea.setFont(titleTextArea.getFont().deriveFont(Font.BOLD));
        add(titleTextArea, constraints);

        // add up and down buttons
        JPanel upDownButtonPanel = new JPanel();
        upDownButtonPanel.setOpaque(false);
        upDownButtonPanel.setLayout(new BoxLayout(upDownButtonPanel, BoxLayout.PAGE_AXIS));

        // Button, wrapper and vetoer are all registered in ds; the vetoer blocks the move-up
        // action while the annotation is first in the list.
        SimpleActionNoParamButton upButton =
                ds.d(
                    new SimpleActionNoParamButton(
                        ds.d(
                            new StaticParameterActionNGWithParamWrapper<>(
                                actionSet.getAction(AnnotationAction.MOVE_UP_ACTION),
                                annotation,
                                ds.d(new CannotMoveUpVetoer(annotation, annotationListModel))))));
        upButton.setIcon("viewer.icon.button.navtool.rotation_incr");
        upButton.setUILookAndFeel(UILookAndFeel.EHP_LOOK_AND_FEEL);
        upDownButtonPanel.add(upButton);


        // Mirrors the up button, vetoed while the annotation is last in the list.
        SimpleActionNoParamButton downButton =
                ds.d(
                    new SimpleActionNoParamButton(
                        ds.d(
                            new StaticParameterActionNGWithParamWrapper<>(
                                actionSet.getAction(AnnotationAction.MOVE_DOWN_ACTION),
                                annotation,
                                ds.d(new CannotMoveDownVetoer(annotation, annotationListModel))))));
        downButton.setIcon("viewer.icon.button.navtool.rotation_decr");
        downButton.setUILookAndFeel(UILookAndFeel.EHP_LOOK_AND_FEEL);
        upDownButtonPanel.add(downButton);

        constraints.weightx = 0;
        constraints.gridx = 3;
        add(upDownButtonPanel, constraints);

        // Rows below the title start at column 1 and span columns 1 to 3, so nothing sits under
        // the checkbox.
        constraints.weightx = 1;
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 3;

        if (showMetaData) {
            // add meta-data indicator
            metaTextArea = createTextArea();
            metaTextArea.setBorder(BorderFactory.createEmptyBorder(0, 10, 3, 0));
            metaTextArea.setFont(metaTextArea.getFont().deriveFont(10F));
            metaTextArea.setForeground(Color.GRAY);
            add(metaTextArea, constraints);
            // gridy is advanced only when the creator row exists, so the description lands in row
            // 1 without metadata and in row 2 with it.
            constraints.gridy++;
        }

        // Add description text-area
        descriptionTextArea = createTextArea();
        // The description font is one point smaller than the default text area font.
        descriptionTextArea.setFont(descriptionTextArea.getFont().deriveFont(descriptionTextArea.getFont().getSize()-1f));
        add(descriptionTextArea, constraints);

        // Fills every text before listeners are attached so the row is complete when first shown.
        updateValues();

        // The same three listener instances go on the row and on each text area, because the text
        // areas cover most of the row and would otherwise receive the clicks themselves.
        MouseListener[] mls = new MouseListener[] {
                MouseClickListener.createLeftDoubleClickButtonListener(new StaticParameterActionNGWithParamWrapper<>(actionSet.getAction(AnnotationAction.SELECT_AND_EDIT_ACTION), annotation)),
                MouseClickListener.createLeftButtonListener(new StaticParameterActionNGWithParamWrapper<>(actionSet.getAction(AnnotationAction.SELECT_AND_VIEW_ACTION), annotation)),
                new ReorderingMouseAdapter()};
        for (MouseListener ml : mls) {
            addMouseListener(ml);
            titleTextArea.addMouseListener(ml);
            descriptionTextArea.addMouseListener(ml);
            if (metaTextArea != null) {
                metaTextArea.addMouseListener(ml);
            }
        }

        // ReorderingMouseAdapter fetches this handler through getTransferHandler when a drag
        // starts.
        setTransferHandler(new DndTransferHandler());
    }

    /**
     * Creates a read-only, transparent, word-wrapping text area with an invisible caret, so it
     * looks like a label but can wrap long text over several lines.
     */
    private JTextArea createTextArea() {
        JTextArea textArea = new JTextArea();
        textArea.setAlignmentX(LEFT_ALIGNMENT);
        textArea.setOpaque(false);
        textArea.setCaret(new InvisibleCaret());
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        return textArea;
    }

    /**
     * Lets the transfer handler put this row's annotation into the drag payload.
     */
    protected AnnotationModel getAnnotation() {
        return viewModel.getAnnotation();
    }

    @Override
    protected void paintComponent(Graphics g) {

        // When selected, the whole bounds are filled with the selection colour here; opacity is
        // then forced off before super.paintComponent so the UI delegate does not paint its own
        // background over that fill.
        if (viewModel.isAnnotationSelected()) {
            setOpaque(true);
            // paint our own background and don't let the super do it
            Graphics g2 = g.create();
            g2.setColor(Colours.SELECTION_BACKGROUND_COLOR);
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.dispose();
        }

        // keep the super from painting over the background
        setOpaque(false);
        super.paintComponent(g);
    }

    protected void updateValues() {
        // The checkbox state and enabled flag, the title and the font style are all re-read from
        // the view model; the title turns bold italic when the annotation has unsaved changes.
        visibilityCheckbox.setSelected(viewModel.isAnnotationVisible());
        visibilityCheckbox.setEnabled(viewModel.canChangeAnnotationVisibility());
        titleTextArea.setText(viewModel.getTitle());
        titleTextArea.setFont(
            titleTextArea.getFont().deriveFont(viewModel.isAnnotationChanged() ? (Font.BOLD | Font.ITALIC) : Font.BOLD));

        if (metaTextArea != null) {
            String creatorName = viewModel.getCreatorName();
            metaTextArea.setText(TranslationUtil.getMessage("view.annotation.created_by", creatorName));
            // The creator line and the description are hidden when their text is empty, which
            // shrinks the row; revalidate below is needed because these visibility changes alter
            // the layout.
            metaTextArea.setVisible(!StringUtils.isEmpty(creatorName));
        }
        String description = viewModel.getDescription();
        descriptionTextArea.setText(description);
        descriptionTextArea.setVisible(!StringUtils.isEmpty(description));

        updateSelectionColours();

        revalidate();
        repaint();
    }

    public void resetView() {
        // Only recolours the text; unlike updateValues, it does not reload any text.
        updateSelectionColours();
    }

    protected void updateSelectionColours() {
        // Rows in the selection use the selection foreground; otherwise title and description take
        // the row's own foreground and the creator line goes back to the gray set in initScene.
        if (viewModel.isPartOfSelection()) {
            descriptionTextArea.setForeground(Colours.SELECTION_FOREGROUND_COLOR);
            titleTextArea.setForeground(Colours.SELECTION_FOREGROUND_COLOR);
            if (metaTextArea != null) {
                metaTextArea.setForeground(Colours.SELECTION_FOREGROUND_COLOR);
            }
        } else {
            descriptionTextArea.setForeground(getForeground());
            titleTextArea.setForeground(getForeground());
            if (metaTextArea != null) {
                metaTextArea.setForeground(Color.GRAY);
            }
        }
    }

    @Override
    public void viewModelUpdate(NewModelChangeEvent event) {
        // Every event, whatever its type, triggers a full refresh.
        updateValues();
    }

    /**
     * Starts a MOVE drag on mouse press, and only while the view model reports drag-and-drop
     * enabled.
     */
    private class ReorderingMouseAdapter extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            if (viewModel.isDndEnabled()) {
                TransferHandler handler = getTransferHandler();
                handler.exportAsDrag(AnnotationElementView.this, e, TransferHandler.MOVE);
            }
        }
    }

    /**
     * Exposes the row's annotation as the drag payload; when drag-and-drop is off, or the
     * component is not an annotation row, it offers no source action and no transferable, so no
     * drag begins.
     */
    private class DndTransferHandler extends TransferHandler implements DragSourceMotionListener {
        @Override
        public Transferable createTransferable(JComponent c) {
            if (viewModel.isDndEnabled() && c instanceof AnnotationElementView) {
                return new AnnotationTransferable(((AnnotationElementView) c).getAnnotation());
            }
            return null;
        }

        @Override
        public void dragMouseMoved(DragSourceDragEvent dsde) {

        }

        @Override
        public int getSourceActions(JComponent c) {
            return viewModel.isDndEnabled() && c instanceof AnnotationElementView ? TransferHandler.MOVE : TransferHandler.NONE;
        }
    };

    /**
     * Caches the veto decision in a volatile flag, recomputes it on any change of the annotation
     * or the list, and notifies its own observers only when the value flips.
     */
    private static abstract class AbstractCannotMoveVetoer extends AbstractActionNGVetoer implements Observer {

        protected final AnnotationModel annotation;
        protected final AnnotationListModel annotationListModel;
        private volatile boolean vetoing = false;

        private
            AbstractCannotMoveVetoer(
                final AnnotationModel annotation,
                final AnnotationListModel annotationListModel) {
            // The fields are assigned before updateVetoing runs, because the subclasses' isVetoing
            // reads them during construction.
            this.annotation = annotation;
            this.annotationListModel = annotationListModel;
            annotation.addObserver(this);
            annotationListModel.addObserver(this);
            updateVetoing();
        }
        @Override
        public void destroy() {
            // Detaching sits in try so that super.destroy still runs if a deleteObserver call
            // throws.
            try {
                annotationListModel.deleteObserver(this);
                annotation.deleteObserver(this);
            } finally {
                super.destroy();
            }
        }

        @Override
        protected boolean isVetoingAction(final ActionIdentifier actionIdentifier, final String
            context) {
            // Ignores the action identifier and the context, and answers from the cached flag.
            return vetoing;
        }
        private void updateVetoing() {
            boolean _vetoing = isVetoing();
            if (vetoing != _vetoing) {
                vetoing = _vetoing;
                // Called only on a change of value, so a list update that leaves the position
                // unchanged sends no notification.
                notifyObservers();
            }
        }
        @Override
        public void update(Observable o, Object arg) {
            updateVetoing();
        }

        protected abstract boolean isVetoing();

    }
    private static class CannotMoveDownVetoer extends AbstractCannotMoveVetoer {
        private
            CannotMoveDownVetoer(
                final AnnotationModel annotation,
                final AnnotationListModel annotationListModel) {
            super(annotation, annotationListModel);
        }
        @Override
        protected boolean isVetoing() {
            return annotationListModel.isLast(annotation);
        }
    }
    private static class CannotMoveUpVetoer extends AbstractCannotMoveVetoer {
        private
            CannotMoveUpVetoer(
                final AnnotationModel annotation,
                final AnnotationListModel annotationListModel) {
            super(annotation, annotationListModel);
        }
        @Override
        protected boolean isVetoing() {
            return annotationListModel.isFirst(annotation);
        }
    }
}
