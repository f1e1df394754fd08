/*
 * Builds the thumbnail sidebar on the Swing event thread: a refresh button along the top and a
 * ThumbnailTree filling the rest, wired to the models, thumbnail source and actions passed in. The
 * button and the tree are registered with a DestroyableSupport through ds.d. destroy then clears
 * this component's layout and children and destroys both through that one support object. The
 * preferred width is clamped between the two width constants, while the height is left as the
 * layout computes it.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableListProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterAction;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterParameter;
import com.quatetix.mscope.viewer.component.mediaset.thumbnailcache.ThumbnailSource;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ThumbnailsSidebarContent extends JComponent implements
        SidebarContent, Destroyable {
	/**
	 * Lower bound for the preferred width: a layout width of 150 is reported as 200.
	 */
	public static final int MINIMUM_INITIAL_WIDTH = 200;

	/**
	 * Upper bound for the preferred width: a layout width of 300 is reported as 265, while 230
	 * passes through unchanged.
	 */
	public static final int MAXIMUM_INITIAL_WIDTH = 265;
	
    /**
     * Collects the refresh button and the tree so destroy can tear them down together.
     */
    private final DestroyableSupport ds = new DestroyableSupport();

    public ThumbnailsSidebarContent(
            final ThumbnailTreeModel thumbnailsModel,
            final ObservableProvider<ViewerMediaSet> mediaSetProvider,
            final ModelNG<MediaSetFilterParameter> filterSortModel,
            final SettableObservableListProvider<GlobalMediaIdentifier> visibilityModel,
            final ThumbnailSource source,
            final ObservableProvider<Media> mediaModel,
            final ActionNGWithParam<Media> mediaSwitchAction,
            final ActionSet<MediaSetFilterAction> actionSet,
            final ActionNGNoParam refreshAction) {

        // All construction work goes through initScene, which hands it to the Swing event thread.
        initScene(thumbnailsModel, mediaSetProvider, filterSortModel,
                visibilityModel, source, mediaModel, mediaSwitchAction,
                actionSet, refreshAction);

    }

    @Override
    public void destroy() {
        // Layout and child removal are handed to the Swing event thread, while ds.destroy below
        // runs from the calling thread.
        SwingUtils.initOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                ThumbnailsSidebarContent.this.setLayout(null);
                ThumbnailsSidebarContent.this.removeAll();
            }
        });

        // Destroys the refresh button and the tree registered in initScene.
        ds.destroy();
    }

    private void initScene(
            final ThumbnailTreeModel thumbnailsModel,
            final ObservableProvider<ViewerMediaSet> mediaSetProvider,
            final ModelNG<MediaSetFilterParameter> filterSortModel,
            final SettableObservableListProvider<GlobalMediaIdentifier> visibilityModel,
            final ThumbnailSource source,
            final ObservableProvider<Media> mediaModel,
            final ActionNGWithParam<Media> mediaSwitchAction,
            final ActionSet<MediaSetFilterAction> actionSet,
            final ActionNGNoParam refreshAction) {

        SwingUtils.initOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                // set layout
                setLayout(new BorderLayout());
                
                // top panel holding the refresh button
            	final JPanel topPanel = new JPanel(new BorderLayout());
                
                // add refresh
                topPanel.add(ds.d(new SimpleActionNoParamButton(refreshAction)), BorderLayout.EAST);
                // The button sits at the east edge of the top strip, so it appears at the right
                // above the tree.
                add(topPanel, BorderLayout.NORTH);
                
                // add tree
                final ThumbnailTree thumbnailsTree = ds
                        .d(new ThumbnailTree(thumbnailsModel, mediaSetProvider, filterSortModel,
                                visibilityModel, source, mediaModel, mediaSwitchAction, actionSet));
                // The tree takes the centre region, so it gets all space not used by the top
                // panel.
                add(thumbnailsTree, BorderLayout.CENTER);
                // The tree's own initScene runs only after the tree has been added to this
                // component.
                thumbnailsTree.initScene();
            }
        });
    }

    @Override
    public boolean hasToolbar() {
        // The sidebar supplies no toolbar; its refresh button sits inside the content instead.
        return false;
    }

    @Override
    public void setAsActive() {
        // nothing required
    }

    @Override
    public void setAsInactive() {
        // nothing required
    }
    
    @Override
    public Dimension getPreferredSize() {
    	// The height from super is kept unchanged; only the width is limited.
    	final Dimension d = super.getPreferredSize();
        // Math.min caps the width at 265 first, and Math.max then raises it to at least 200.
        return new Dimension(Math.max(MINIMUM_INITIAL_WIDTH, Math.min(
        		d.width, MAXIMUM_INITIAL_WIDTH)), d.height);
    }

	@Override
	public Component asComponent() {
		// The content is itself the Swing component shown in the sidebar.
		return this;
	}

}
