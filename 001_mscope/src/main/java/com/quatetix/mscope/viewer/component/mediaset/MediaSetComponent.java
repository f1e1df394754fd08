/*
 * Builds shared sort and filter state for the media set held by the application context, then
 * installs the media views on top of it. The installation takes the media set provider from the
 * context and creates one filter model, the action set that writes to that model, and a filtered,
 * sorted media list that follows both the model and the provider. It hands all of these to a
 * thumbnail list and, if the configuration enables it, to a gallery, so both views show the same
 * list and respond to the same actions. Nothing is added to viewports.
 */
package com.quatetix.mscope.viewer.component.mediaset;

import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableIterableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.ViewportInstallation;
import com.quatetix.mscope.viewer.component.mediaset.filter.FilteredSortedMediaListProvider;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterAction;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterParameter;
import com.quatetix.mscope.viewer.component.mediaset.gallery.GalleryComponent;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.ThumbnailListComponent;

/**
 * Component to provide a media set.
 *
 *
 */
public class MediaSetComponent extends AbstractComponent {
    public static final String COMPONENT_IDENTIFIER = "mediaSet";

    @Override
    public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext)
    {
        // The returned type is the nested class below, because the component package's
        // ApplicationInstallation is not imported in this file.
        return new ApplicationInstallation(applicationContext, this);
    }
    
    public static class ApplicationInstallation extends AbstractInternalApplicationInstallation {
        private final ObservableProvider<ViewerMediaSet> mediaInfoProvider;
        private final ThumbnailListComponent thumbnailListComponent;
        
        ApplicationInstallation(final ApplicationContext applicationContext, Component component) {
            super(applicationContext, component);

            // The provider is read once, when this installation is constructed, so whatever the
            // context holds at that moment is what every view built here uses.
            mediaInfoProvider = applicationContext.getMediaSetProvider();

            // The model starts from the parameter set's defaults, meaning no filter and no sorting
            // attribute. It is created first because both the actions and the list provider take
            // it.
            final MutableModelNG<MediaSetFilterParameter> sortFilterModel = d(new SimpleModelNGImpl<MediaSetFilterParameter>(MediaSetFilterParameter.MEDIA_SET_FILTER_PARAMETER_SET));
            final ActionSet<MediaSetFilterAction> sortFilterActions = d(MediaSetFilterAction.createActionSet(sortFilterModel));
            final ObservableIterableProvider<Media> sortedFilteredMediaSet = d(new FilteredSortedMediaListProvider(mediaInfoProvider, sortFilterModel));
            
            thumbnailListComponent = new ThumbnailListComponent(sortedFilteredMediaSet, sortFilterModel, mediaInfoProvider, sortFilterActions);
            u(thumbnailListComponent.installIntoApplicationContext(applicationContext));
            
            // The gallery receives the same list, model, provider and actions as the thumbnail
            // list. It is installed through its own install call and is kept only in a local
            // variable.
            if (applicationContext.getBasicConfiguration().isMediaGalleryEnabled()) {
                final GalleryComponent galleryComponent = new GalleryComponent(sortedFilteredMediaSet, mediaInfoProvider, sortFilterModel, sortFilterActions);
                galleryComponent.install(applicationContext);
            }
        }

        @Override
        protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext)
        {
            return ViewportInstallation.NO_VIEWPORT_INSTALLATION;
        }
     
    }

    @Override
    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }

}
