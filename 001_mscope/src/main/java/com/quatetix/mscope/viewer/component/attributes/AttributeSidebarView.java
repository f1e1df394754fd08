/*
 * Builds a sidebar panel with an action button at the top right and a vertical split pane holding
 * up to two sortable tables. Both tables read rows from the shared view model; the mscope table
 * allows cell selection and sends edits through the update action, while the image table gets no
 * action. AttributesVisibility decides which tables are placed in the split pane. Construction and
 * teardown of the Swing children run in Runnables handed to SwingUtils.doOnSwingEventThread, and
 * the button and tables are passed through ds.d so that destroy() can end them with ds.destroy().
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

class AttributeSidebarView extends JComponent implements SidebarContent{
    private final DestroyableSupport ds = new DestroyableSupport();

    private final AttributeSidebarViewModel viewModel;
    private final ActionNGWithParam<NameValuePair> updateAction;

    public AttributeSidebarView(AttributeSidebarViewModel viewModel,
            ActionNGWithParam<NameValuePair> updateAction,
            ActionNGNoParam selectOverlayAttributesAction,
            AttributesVisibility attributesVisibility) {
        this.viewModel = viewModel;
        this.updateAction = updateAction;
        initScene(selectOverlayAttributesAction, attributesVisibility);
    }
    
	/**
	 * Clears the children and drops the layout manager in a Runnable for the Swing thread. It then
	 * destroys ds, which was given the button and both tables in initScene.
	 */
	@Override
	public void destroy() {
        SwingUtils.doOnSwingEventThread(new Runnable(){
            @Override
            public void run() {
                removeAll();
                setLayout(null);
            }
        });
        ds.destroy();
	}

    private void initScene(final ActionNGNoParam selectOverlayAttributesAction,
            final AttributesVisibility attributesVisibility) {
        SwingUtils.doOnSwingEventThread(new Runnable(){
            @Override
            public void run() {
                setLayout(new BorderLayout());
                
                JPanel topPanel = new JPanel(new BorderLayout());
                topPanel.add(ds.d(new SimpleActionNoParamButton(selectOverlayAttributesAction)), BorderLayout.EAST);
                add(topPanel, BorderLayout.NORTH);
                
                JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
                
                // Both tables are always built and passed to ds, even when the visibility settings
                // leave one out of the split pane, so destroy reaches them either way.
                SortableTableComponent mscopeAttributesComponent = ds.d(new SortableTableComponent(
                        TranslationUtil.getMessage("viewer.views.tools.attributes.mscope"),
                        AttributeParameter.MSCOPE_ATTRIBUTES_PARAMETER,
                        viewModel,
                        updateAction));
                mscopeAttributesComponent.setCellSelectionEnabled(true);

                // NO_ACTION fits the view model, whose isEditable returns false for
                // IMAGE_ATTRIBUTES_PARAMETER.
                SortableTableComponent imageAttributesComponent = ds.d(new SortableTableComponent(
                        TranslationUtil.getMessage("viewer.views.tools.attributes.image"),
                        AttributeParameter.IMAGE_ATTRIBUTES_PARAMETER,
                        viewModel,
                        ActionNGWithParam.NO_ACTION));

                // If a flag is false, that side of the split pane is simply never set. With both
                // flags false, an empty split pane is still added.
                if (attributesVisibility.isShowMscopeAttributes())
                {
                    splitPane.setTopComponent(mscopeAttributesComponent);
                }

                if (attributesVisibility.isShowImageAttributes())
                {
                    splitPane.setBottomComponent(imageAttributesComponent);
                }

                // The width is fixed at 200. The height is this component's preferred height at
                // this moment, which comes from the BorderLayout holding only the top panel,
                // because the split pane is not added yet.
                splitPane.setPreferredSize(new Dimension(200, getPreferredSize().height));
                // A weight of 0.5 shares extra vertical space equally between the top and bottom
                // tables.
                splitPane.setResizeWeight(0.5);
                splitPane.setBorder(null);
                
                add(splitPane, BorderLayout.CENTER);
            }          
        });
    }
    
    @Override
    public boolean hasToolbar()
    {
        return false;
    }

    @Override
    public void setAsActive()
    {
        // Empty
    }

    @Override
    public void setAsInactive()
    {
        // Empty
    }

    /**
     * The component is its own Swing view, so the sidebar can add it directly.
     */
    @Override
    public Component asComponent()
    {
        return this;
    }
}
