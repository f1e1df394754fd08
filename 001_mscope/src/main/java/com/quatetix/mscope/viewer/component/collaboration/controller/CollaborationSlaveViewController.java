/*
 * Keeps a slave viewer in step with the master of a collaboration. It listens to three sources:
 * the collaboration model (a java.util.Observable), the current media provider and the displayed
 * slide description provider, and each can lead to performUpdate. That method either runs the
 * image switch action toward the master's current media or, once the shown media already matches,
 * feeds each SeDesContextClient the plugin data the model holds for its identifier. The volatile
 * skipUpdates flag is shared by these paths: while it is true, model events are ignored. destroy
 * detaches all three observers.
 */
package com.quatetix.mscope.viewer.component.collaboration.controller;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangedEvent;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContextClient;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

import java.util.Observable;
import java.util.Observer;

public class CollaborationSlaveViewController implements Observer, Destroyable {

    public static final String COLLABORATION_EXECUTION_CONTEXT = "collaboration";
    private final ObservableProvider<Media> mediaProvider;
    private final ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider;
    private final ActionNGWithParam<GlobalMediaIdentifier> imageSwitchAction;
    private final CollaborationSeDesContext seDesContext;
    private final CollaborationModel collaborationModel;
    /**
     * Raised when a media switch starts, and set by the provider observers whenever they report
     * the empty media or slide description constant; volatile so a write in one callback is seen
     * by reads in another on any thread.
     */
    private volatile boolean skipUpdates = false;


    public CollaborationSlaveViewController(CollaborationModel model,  ActionNGWithParam<GlobalMediaIdentifier> imageSwitchAction,
            ObservableProvider<Media> mediaProvider, ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,  CollaborationSeDesContext seDesContext) 
    {
        this.collaborationModel = model;
        this.mediaProvider = mediaProvider;
        this.slideDescriptionProvider = mediaDescriptionProvider;
        this.imageSwitchAction = imageSwitchAction;
        this.seDesContext = seDesContext;

        // Observers are registered from the constructor, so events may arrive before construction
        // finishes; mediaObserver and mediaDescriptionObserver are field initializers, which Java
        // runs before this body, so they are already non-null here.
        collaborationModel.addObserver(this);
        mediaProvider.addObserver(mediaObserver);
        
        mediaDescriptionProvider.addObserver(mediaDescriptionObserver);

    }

    @Override
    public void destroy() {

        // Each observer is removed from its provider before its field is cleared, since removal
        // needs the same instance that was added.
        slideDescriptionProvider.removeObserver(mediaDescriptionObserver);
        mediaDescriptionObserver = null;
            
        
        mediaProvider.removeObserver(mediaObserver);
        mediaObserver = null;

        collaborationModel.deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object event) {

        // The cast assumes every model notification carries a ModelChangedEvent; any other
        // argument throws ClassCastException here.
        String eventType = ((ModelChangedEvent) event).getEventType();
        // Model events act only when they are STATE events, this viewer is a slave in an active
        // collaboration, and skipUpdates is not raised.
        final boolean shouldPerformUpdate = collaborationModel.isCollaborating() &&
            collaborationModel.isSlave() &&
            !skipUpdates &&
            "STATE".equals(eventType);
        
        if (shouldPerformUpdate) {
            performUpdate();
        }

    }

    public void performUpdate() {

        // performUpdate is also called by both provider observers, which bypass the skipUpdates
        // and event-type checks; all values are read fresh from the providers and model on each
        // call.
        final boolean validSlideModel = slideDescriptionProvider.getValue().getSlideModel() != SlideModel.NO_SLIDE_MODEL;
        final boolean mediaDiffer = !mediaProvider.getValue().getMediaReference().getGlobalMediaIdentifier()
                        .equals(collaborationModel.getMasterCurrentMedia());
        final boolean validMasterMedia = collaborationModel.getMasterCurrentMedia() != GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER;
         
        // Example: slide model present, shown media A, master media B that is not the no-media
        // constant gives a switch; shown media equal to master media gives plugin deserialization;
        // no slide model does nothing.
        final boolean shouldSlaveSwitchMedia = validSlideModel && mediaDiffer && validMasterMedia;
        
        if (shouldSlaveSwitchMedia) {
            // The flag is raised before the switch so model STATE events arriving meanwhile do not
            // start another; it is released when a provider reports a new value that is not its
            // empty constant.
            skipUpdates = true;
            imageSwitchAction.execute(collaborationModel.getMasterCurrentMedia(), COLLABORATION_EXECUTION_CONTEXT);
        } else if( validSlideModel && !mediaDiffer) {
            // For this to work properly, we need to switch media before attempting to update media plugins. Therefore, the slide
            // description and the media should change before we do this.
            for (SeDesContextClient seDesContextClient : seDesContext) {
                // Clients with no stored data (null) are left untouched; the others deserialize
                // their bytes tagged with the collaboration execution context.
                byte[] data = collaborationModel.getPluginData(seDesContextClient.getIdentifier());
                if (data != null) {
                    seDesContextClient.deserialize(data, COLLABORATION_EXECUTION_CONTEXT);
                }
            }
        }

    }

    private ProviderObserver<DisplayedSlideDescription> mediaDescriptionObserver  = new ProviderObserver<DisplayedSlideDescription>() {
        @Override
        public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter) 
        {
            // The flag follows the latest description: the empty constant raises it, any other
            // value clears it, which is how a flag raised by a media switch gets released.
            skipUpdates = parameter == DisplayedSlideDescription.NO_DISPLAYED_SLIDE_DESCRIPTION;
            // not really waiting for the event type here
            if (collaborationModel.isCollaborating() && collaborationModel.isSlave()) {
                performUpdate();
            }
        }                        
    };
    
    
    private ProviderObserver<Media> mediaObserver  = new ProviderObserver<Media>() {
        @Override
        public void observableUpdate(ObservableProvider<Media> observable, Media parameter) {
            // Same rule as for descriptions: Media.NO_MEDIA raises the flag and any real media
            // clears it before the update runs.
            skipUpdates = parameter == Media.NO_MEDIA;
            
            // not really waiting for the event type here
            if (collaborationModel.isCollaborating() && collaborationModel.isSlave()) {
                performUpdate();
            }
        }                        
    };

}
