/*
 * Builds the annotation sidebar panel, with a toolbar of annotation actions on top, the annotation
 * list in the middle and a form for the active annotation at the bottom. The construction work
 * always happens on the Swing event thread. If the constructor runs on another thread, the
 * building is posted to the event thread and the panel stays empty until it runs. Child parts that
 * need cleanup are registered with a shared destroyable helper, which destroy tears down together.
 * Once the toolbar exists, the panel's width is tied to the toolbar's minimum width.
 */
package com.quatetix.mscope.viewer.component.annotations.view;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.Function;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper.ConfirmationActionNGNoParamWrapper;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.listview.AnnotationListView;
import com.quatetix.mscope.viewer.component.annotations.listview.AnnotationListViewModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AnnotationSidebarContent extends JComponent implements SidebarContent {
    /**
     * Collects the toolbar, the list view model and the form view through d(...), so that destroy
     * can release them in one call.
     */
    private final DestroyableSupport ds = new DestroyableSupport();

    /**
     * Stays null until initScene has run on the event thread; both size methods check for this.
     */
    private JComponent toolbar;
	
	public AnnotationSidebarContent(final AnnotationListModel annotationListModel, final ObservableProvider<AnnotationModel> activeAnnotationProvider,
            final ActionSet<AnnotationAction> actionSet,
            final ObservableProvider<Boolean> isReorderingStateProvider, final Function<AnnotationModel, Boolean> visibilityFunction,
            final ObservableProvider<Media> mediaProvider, final boolean showMetaData) {
		initScene(annotationListModel, activeAnnotationProvider, actionSet, isReorderingStateProvider, visibilityFunction, mediaProvider, showMetaData);
	}
	
	@Override
	public void destroy() {
		// Releases every part that was registered through ds.d during initScene.
		ds.destroy();
	}
	
	private void initScene(final AnnotationListModel annotationListModel, final ObservableProvider<AnnotationModel> activeAnnotationProvider,
	        final ActionSet<AnnotationAction> actionSet, final ObservableProvider<Boolean> isReorderingStateProvider,
	        final Function<AnnotationModel, Boolean> visibilityFunction, final ObservableProvider<Media> mediaProvider, final boolean showMetaData) {
	    // Swing components must be built on the event thread, so off that thread the same call
	    // with the same arguments is queued, and this invocation returns without touching the
	    // component.
	    if (!SwingUtilities.isEventDispatchThread()) {
	        SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initScene(annotationListModel, activeAnnotationProvider, actionSet, isReorderingStateProvider, visibilityFunction, mediaProvider, showMetaData);
                }
            });
	        return;
	    }
		setLayout(new BorderLayout());
        // The toolbar is kept in a field as well as added to the panel, so the size methods can
        // read its minimum width.
        toolbar = createToolbarComponent(actionSet, isReorderingStateProvider);
        add(toolbar, BorderLayout.NORTH);
        // The list view model combines the list, the active annotation, the reordering state and
        // the visibility filter; it is registered with ds so that destroy releases it.
        final AnnotationListViewModel annotationListViewModel = ds.d(new AnnotationListViewModel(annotationListModel, activeAnnotationProvider, isReorderingStateProvider, visibilityFunction));
        add(new AnnotationListView(annotationListViewModel, actionSet, showMetaData), BorderLayout.CENTER);
        // The form receives the same active-annotation provider as the list view model, so both
        // work from one notion of which annotation is active.
        add(ds.d(new AnnotationFormView(activeAnnotationProvider, mediaProvider, actionSet)), BorderLayout.SOUTH);
	}

	@Override
	public boolean hasToolbar() {
	    return true;
	}

	/**
	 * Activation changes need no work here, and both callbacks are empty.
	 */
	@Override
	public void setAsActive() {
	}

	@Override
	public void setAsInactive() {
	}

	@Override
	public Component asComponent() {
		return this;
	}

	@Override
    public Dimension getMinimumSize() {
        final Dimension minSize = super.getMinimumSize();
        // The field is read once into a local, so the null check and the later use see the same
        // value even if initScene assigns it in between on the event thread.
        final JComponent _toolbar = toolbar;
        if (_toolbar != null) {
            // The width comes from the toolbar's minimum width and the height from the superclass;
            // before the toolbar exists, the superclass size is returned unchanged.
            return new Dimension(_toolbar.getMinimumSize().width, minSize.height);
        }
        return minSize;
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension prefSize = super.getPreferredSize();
        final JComponent _toolbar = toolbar;
        if (_toolbar != null) {
            // The preferred width also uses the toolbar's minimum width, not its preferred width,
            // while the height stays the superclass's preferred height.
            return new Dimension(_toolbar.getMinimumSize().width, prefSize.height);
        }
        return prefSize;
    }

	private JComponent createToolbarComponent(final ActionSet<AnnotationAction> actionSet, ObservableProvider<Boolean> isReorderingStateProvider) {
		// The toolbar is registered with ds so that it is destroyed along with the panel, and its
		// buttons appear in the order they are added below.
		final ToolBar mainToolBar = ds.d(new ToolBar("viewer.icon.button.annotation", new Dimension(22, 22), 
				UILookAndFeel.EHP_LOOK_AND_FEEL, TranslationUtil.getMessage("viewer.annotation.toolbar.order")));
		mainToolBar.addButton("editSelected", actionSet.getAction(AnnotationAction.EDIT_SELECTED_ACTION));
		// Delete is the only action wrapped in a confirmation wrapper before it is attached.
		mainToolBar.addButton("deleteSelected", new ConfirmationActionNGNoParamWrapper(actionSet.getAction(AnnotationAction.DELETE_SELECTED_ACTION)));
		mainToolBar.addButton("saveAll", actionSet.getAction(AnnotationAction.SAVE_ALL_MODIFIED_ACTION));
		mainToolBar.addButton("export", actionSet.getAction(AnnotationAction.EXPORT_TO_CSV_FILE_USER_ACTION));
		mainToolBar.addButton("copy", actionSet.getAction(AnnotationAction.UPDATE_TEMPLATE_FROM_SELECTED_ACTION));
		mainToolBar.addButton("paste", actionSet.getAction(AnnotationAction.APPLY_TEMPLATE_ON_EDITED_ACTION));
		// The reordering provider is passed along with the toggle action, which gives this button
		// a state source in addition to its action.
		mainToolBar.addButton("reorder", actionSet.getAction(AnnotationAction.TOGGLE_REORDERING_STATE_ACTION), isReorderingStateProvider);
		mainToolBar.addButton("newGroup", actionSet.getAction(AnnotationAction.CREATE_GROUP_ACTION));
		mainToolBar.addButton("dot", actionSet.getAction(AnnotationAction.CREATE_DOT_ANNOTATION_ACTION));
		mainToolBar.addButton("arrow", actionSet.getAction(AnnotationAction.CREATE_ARROW_ANNOTATION_ACTION));
		mainToolBar.addButton("oval", actionSet.getAction(AnnotationAction.CREATE_OVAL_ANNOTATION_ACTION));
		mainToolBar.addButton("rectangle", actionSet.getAction(AnnotationAction.CREATE_RECTANGULAR_ANNOTATION_ACTION));
		mainToolBar.addButton("polygon", actionSet.getAction(AnnotationAction.CREATE_POLYGON_ANNOTATION_ACTION));
		mainToolBar.addButton("polyline", actionSet.getAction(AnnotationAction.CREATE_POLYLINE_ANNOTATION_ACTION));
		mainToolBar.addButton("counting", actionSet.getAction(AnnotationAction.CREATE_COUNTING_ANNOTATION_ACTION));
		mainToolBar.addButton("tape", actionSet.getAction(AnnotationAction.CREATE_TAPE_ANNOTATION_ACTION));
		
		final JPanel toolBarPanel = new JPanel();
		toolBarPanel.setLayout(new BoxLayout(toolBarPanel, BoxLayout.X_AXIS));
		// The wrapper panel lays the toolbar out horizontally and adds 5 pixels of empty space
		// above and below it.
		toolBarPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		toolBarPanel.add(mainToolBar);
		return toolBarPanel;
	}
	
}
