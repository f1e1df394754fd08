/*
 * Adds collaboration to the viewer, using one CollaborationModel per application context that
 * every viewport and image display of that application shares. If the configured collaboration API
 * URL is empty, each viewport gets only a disabled sidebar section. Otherwise the first viewport
 * gets the full setup: an HTTP collaboration client, controllers, a sidebar panel, a master-mouse
 * renderer, an action vetoer and a serialization context. Later viewports get only a narrower
 * vetoer. The serialization context collects byte data from its registered clients and tells its
 * observers whenever a client is added or reports a change.
 */
package com.quatetix.mscope.viewer.component.collaboration;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContextClient;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiImpl;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.HttpCollaborationClient;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.ViewportInstallation;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;
import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationSeDesContext;
import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationSlaveViewController;
import com.quatetix.mscope.viewer.component.collaboration.mastermouse.MasterMousePositionRenderer;
import com.quatetix.mscope.viewer.component.collaboration.mastermouse.MasterMouseSeDesContextClient;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationSidebarSectionModel;
import com.quatetix.mscope.viewer.component.collaboration.view.CollaborationPanelView;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.DisabledSidebarSectionModelImpl;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.apache.log4j.Logger;

public class CollaborationComponent extends AbstractComponent {

    private static final Logger LOGGER = Logger.getLogger(CollaborationComponent.class);
    /**
     * Serves as the sidebar section id, the vetoer key, the serialization context id and the
     * action context exempt from vetoing, and its first occurrence in the API URL is replaced to
     * build the mediacomm URL.
     */
    public static final String COMPONENT_IDENTIFIER = "collaboration";

    @Override
    public CollaborationApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext) {
        return new CollaborationApplicationInstallation(applicationContext, this);
    }

    @Override
    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }

    public static class CollaborationApplicationInstallation extends AbstractInternalApplicationInstallation {
        /**
         * Set to true by the first viewport installed with a non-empty URL, and set only there, so
         * exactly one viewport per installation gets the full setup.
         */
        private boolean runOnce = false;
        private final CollaborationModel collaborationModel;
        /**
         * Read once at construction, so the choice between disabled, full and secondary setups for
         * every later viewport rests on this value.
         */
        private final String collaborationURL;

        CollaborationApplicationInstallation(ApplicationContext applicationContext, Component component) {
            super(applicationContext, component);
            collaborationURL = applicationContext.getBasicConfiguration().getCollaborationApiUrl();
            collaborationModel=d(new CollaborationModel());
        }

        @Override
        public String getShutdownBlockReasonIfAny() {
            // Shutdown is blocked only while collaborating: a master always gets the master
            // reason, and a non-master gets the end-of-session reason when the collaborator count
            // is 2 or less, so with 3 collaborators a non-master is not blocked.
            if (collaborationModel.isCollaborating()) {
                if (collaborationModel.isMaster())
                    return TranslationUtil.getMessage("viewer.collaboration.shutdownblock.reason.master");

                if (collaborationModel.getCollaboratorCount() <= 2)
                    return TranslationUtil.getMessage("viewer.collaboration.shutdownblock.reason.endofsession");
            }

            return NO_SHUTDOWN_BLOCK_REASON;
        }

        @Override
        protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext) {
            // An empty URL disables the feature for this viewport without touching runOnce, so a
            // disabled section is added again for every viewport installed this way.
            if (StringUtils.isEmpty(collaborationURL)) {
                u(viewportContext.getApplicationContext().getRightSidebarManager().addSection(new DisabledSidebarSectionModelImpl(COMPONENT_IDENTIFIER, TranslationUtil.getMessage("collaboration.label.name.title")), SidebarContent.NO_SIDEBAR_CONTENT));
                return ViewportInstallation.NO_VIEWPORT_INSTALLATION;
            } else {
                // The first qualifying viewport gets the full installation and every later one the
                // secondary installation, all sharing the same model.
                if (runOnce) {
                    return new SecondaryCollaborationViewportInstallation(viewportContext);
                } else {
                    runOnce = true;
                    return new CollaborationViewportInstallation(viewportContext);
                }

            }
        }

        class CollaborationViewportInstallation extends AbstractInternalViewportInstallation {

            CollaborationViewportInstallation(ViewportContext viewportContext) {
                super(viewportContext, CollaborationApplicationInstallation.this);
            }

            @Override
            protected ImageDisplayInstallation doInstallIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext) {
                return new ImageDisplayInstallation(imageDisplayContext);
            }

            /**
             * The constructor wires client, controllers, views and vetoer in a fixed order, and
             * preUninstall undoes the server registration and clears the slide reference.
             */
            class ImageDisplayInstallation extends AbstractInternalImageDisplayInstallation {
                private final HttpCollaborationClient collaborationClient;
                private final Provider<DisplayedSlideDescription> mediaDescriptionProvider;
                private final CollaborationController collaborationController;

                ImageDisplayInstallation(ViewerImageDisplayContext imageDisplayContext) {
                    super(imageDisplayContext, CollaborationViewportInstallation.this);
                    // Kept so preUninstall can unregister with the slide shown at that time, which
                    // may differ from the initial media reference used for registration.
                    mediaDescriptionProvider = imageDisplayContext.getActiveSlideDescriptionProvider();
                    collaborationModel.setSlideReference(imageDisplayContext.getInitialMediaReference());

                    ViewportContext viewportContext = imageDisplayContext.getViewportContext();
                    // Only the first match is replaced, so a URL path "/collaboration/api" becomes
                    // "/mediacomm-api/api", but an earlier "collaboration" elsewhere in the URL
                    // would be replaced instead; the identifier has no regex metacharacters, so it
                    // matches literally.
                    String mediaCommUrl = collaborationURL.replaceFirst(
                            COMPONENT_IDENTIFIER, "mediacomm-api");
                    MediaCommClient mediaCommClient = d(viewportContext.getApplicationContext().getMediaCommClientManager().getMediaCommClient(mediaCommUrl));

                    // One context instance is shared by the master-mouse client, both controllers
                    // and the image display, so data all of them exchange passes through the same
                    // client list.
                    CollaborationSeDesContextImpl seDesContext = d(new CollaborationSeDesContextImpl());

                    u(seDesContext.addClient(d(new MasterMouseSeDesContextClient(imageDisplayContext.getActiveMousePositionProvider(), collaborationModel))));


                    // Created with the full collaboration URL but started only after the username
                    // check below, so any accepted custom name is set before start.
                    collaborationClient = d(new HttpCollaborationClient(collaborationURL));
                    MediaReference reference = imageDisplayContext.getInitialMediaReference();

                    String customUsername = StringUtils.trim(imageDisplayContext.getViewportContext().getApplicationContext().getBasicConfiguration().getCustomUsername());

                    try {
                        // An empty or non-unique name becomes null, so the API below runs without
                        // a custom name. If the check throws, the name becomes null as well.
                        if (StringUtils.isEmpty(customUsername) || !collaborationClient.isUserUnique(customUsername, reference.getGlobalMediaIdentifier()))
                            customUsername = null;
                        else {
                            // The name reaches the model and the HTTP client only when it is
                            // non-empty and the server reports it unique for this media's global
                            // identifier.
                            collaborationModel.setOwnerUserName(customUsername);
                            collaborationClient.setCustomUsername(customUsername);
                        }
                    } catch (Exception e) {
                        LOGGER.warn("Could not check for username uniqueness", e);
                        customUsername = null;
                    }


                    collaborationClient.start();

                    // The API object gets the final username value, which is null whenever the
                    // name was empty, not unique or the check threw.
                    collaborationController = d(new CollaborationController(collaborationModel, new CollaborationApiImpl(mediaCommClient, customUsername), collaborationClient, seDesContext, imageDisplayContext.getActiveMediaProvider(), viewportContext.asComponent()));
                    d(new CollaborationSlaveViewController(collaborationModel, imageDisplayContext.getAction(ImageDisplayAction.SWITCH_MEDIA_BY_IDENTIFIER_ACTION), imageDisplayContext.getActiveMediaProvider(), imageDisplayContext.getActiveSlideDescriptionProvider(), seDesContext));


                    CollaborationPanelView collaborationPanelView = d(new CollaborationPanelView(collaborationController, collaborationModel));
                    SidebarSectionModel sidebarSectionModel = d(new CollaborationSidebarSectionModel(COMPONENT_IDENTIFIER, collaborationModel));

                    // The panel view and sidebar model both read the shared model, so the sidebar
                    // reflects collaboration state for this viewport.
                    u(viewportContext.getApplicationContext().getRightSidebarManager().addSection(sidebarSectionModel, collaborationPanelView));

                    u(imageDisplayContext.addImageAddOnRenderer(d(new MasterMousePositionRenderer(collaborationModel))));


                    // A failed registration is only logged; construction still calls
                    // initController and registers the vetoer and context, so the display comes up
                    // even when the server is unreachable.
                    try {
                        collaborationController.registerUser(reference);
                    } catch (Exception e) {
                        LOGGER.warn("Could not register client with collaboration server", e);
                    }

                    collaborationController.initController();


                    // The vetoer and serialization context are registered last, after the
                    // controller has been initialized.
                    imageDisplayContext.addActionVetoer(COMPONENT_IDENTIFIER, d(new CollaborationActionVetoer(collaborationModel)));
                    imageDisplayContext.addSeDesContext(seDesContext);
                }

                @Override
                protected void preUninstall() {
                    try {
                        collaborationController.unRegisterUser(mediaDescriptionProvider.getValue().getSlideMediaReference());
                        collaborationClient.stop();
                    } catch (Exception e) {
                        LOGGER.info("Could not unregister client from collaboration server", e);
                    }
                    collaborationModel.setSlideReference(null);
                }
            }
        }


        /**
         * Installed for every viewport after the first; it creates no client, controller or
         * sidebar section and only limits actions through the shared model.
         */
        class SecondaryCollaborationViewportInstallation extends AbstractInternalViewportInstallation {

            SecondaryCollaborationViewportInstallation(ViewportContext viewportContext) {
                super(viewportContext, CollaborationApplicationInstallation.this);
            }

            @Override
            protected ImageDisplayInstallation doInstallIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext) {
                return new ImageDisplayInstallation(imageDisplayContext);
            }

            class ImageDisplayInstallation extends AbstractInternalImageDisplayInstallation {

                ImageDisplayInstallation(ViewerImageDisplayContext imageDisplayContext) {
                    super(imageDisplayContext, SecondaryCollaborationViewportInstallation.this);

                    imageDisplayContext.addActionVetoer(COMPONENT_IDENTIFIER, d(new SecondaryCollaborationActionVetoer(collaborationModel)));
                }

            }
        }
    }

    /**
     * Vetoes actions while the model reports slave status and notifies its own observers only when
     * that status flips, not on every model change.
     */
    private static class CollaborationActionVetoer extends AbstractActionNGVetoer implements Observer, Destroyable {

        protected final CollaborationModel collaborationModel;
        /**
         * Starts false, so model updates while not a slave send no notification until slave status
         * first becomes true.
         */
        private boolean lastSlaveStatus;

        CollaborationActionVetoer(CollaborationModel collaborationModel) {
            this.collaborationModel = collaborationModel;
            collaborationModel.addModelObserver(this);
        }

        @Override
        public void destroy() {
            // The finally block makes sure the superclass cleanup runs even if removing the model
            // observer throws.
            try {
                collaborationModel.deleteModelObserver(this);
            } finally {
                super.destroy();
            }
        }

        @Override
        protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context) {
            // The action identifier is ignored: context "collaboration" or "system" is never
            // vetoed, and any other context, including null, is vetoed exactly when the model says
            // slave.
            return !COMPONENT_IDENTIFIER.equals(context) && !"system".equals(context) && collaborationModel.isSlave();
        }

        @Override
        public void update(Observable o, Object arg) {
            boolean slaveStatus = collaborationModel.isSlave();
            if (lastSlaveStatus != slaveStatus) {
                lastSlaveStatus = slaveStatus;
                notifyObservers();
            }


        }
    }


    private static class SecondaryCollaborationActionVetoer extends CollaborationActionVetoer {

        private SecondaryCollaborationActionVetoer(CollaborationModel collaborationModel) {
            super(collaborationModel);
        }

        @Override
        protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context) {
            // Narrows the base rule: a slave is blocked only from actions in
            // AnnotationAction.MODIFYING_ACTIONS, so other actions in secondary viewports stay
            // usable.
            return super.isVetoingAction(actionIdentifier, context) && AnnotationAction.MODIFYING_ACTIONS.contains(actionIdentifier);

        }
    }


    /**
     * Holds the registered clients in order plus a set of clients with pending changes, and
     * notifies its observers after each client addition and each client update.
     */
    private static class CollaborationSeDesContextImpl implements SeDesContext, NoParameterObserver<SeDesContextClient>, Destroyable, CollaborationSeDesContext {

        private final NoParameterObservableSupportImpl<CollaborationSeDesContext> observableSupport = new NoParameterObservableSupportImpl<>();
        private final List<SeDesContextClient> clients = new LinkedList<>();
        /**
         * Reads and writes of this set happen inside synchronized blocks on the set itself, while
         * the client list is used without locking.
         */
        private final Set<SeDesContextClient> clientsWithData = new HashSet<>();

        @Override
        public void destroy() {
            // Observers are released first, then both collections are emptied, so later
            // getAllClientData or getUpdatedClientData calls return empty lists.
            observableSupport.destroy();
            clients.clear();
            clientsWithData.clear();
        }

        @Override
        public Uninstaller addClient(final SeDesContextClient client) {
            // The context observes the client before notifying its own observers, so updates the
            // client reports from then on are recorded as pending.
            clients.add(client);
            client.addObserver(this);
            observableSupport.notifyObservers(this);

            return new Uninstaller() {

                @Override
                public void uninstall() {
                    // Removing the client stops further tracking, but an entry already in
                    // clientsWithData stays until the next getUpdatedClientData call.
                    client.removeObserver(CollaborationSeDesContextImpl.this);
                    clients.remove(client);
                }
            };
        }

        @Override
        public String getIdentifier() {
            return COMPONENT_IDENTIFIER;
        }

        @Override
        public Iterator<SeDesContextClient> iterator() {
            return clients.iterator();
        }

        @Override
        public Iterable<Tuple2<String, byte[]>> getAllClientData() {
            // Serializes every registered client in registration order and leaves the pending set
            // untouched; with no clients it returns an empty list.
            List<Tuple2<String, byte[]>> clientData = new ArrayList<>(clients.size());
            for (SeDesContextClient client: clients) {
                clientData.add(new Tuple2<>(client.getIdentifier(), client.serialize()));
            }
            return clientData;
        }

        @Override
        public Iterable<Tuple2<String, byte[]>> getUpdatedClientData() {
            List<SeDesContextClient> updatedClients;
            // The pending set is copied and cleared under the lock, and serialization runs after
            // the lock is released; a client updated three times since the last call yields one
            // entry holding its state at serialization time.
            synchronized (clientsWithData) {
                updatedClients = new ArrayList<>(clientsWithData);
                clientsWithData.clear();
            }
            List<Tuple2<String, byte[]>> clientData = new ArrayList<>(updatedClients.size());
            for (SeDesContextClient client : updatedClients) {
                clientData.add(new Tuple2<>(client.getIdentifier(), client.serialize()));
            }
            return clientData;
        }

        @Override
        public void addObserver(NoParameterObserver<CollaborationSeDesContext> observer) {
            observableSupport.addObserver(observer);
        }

        @Override
        public void removeObserver(NoParameterObserver<CollaborationSeDesContext> observer) {
            observableSupport.removeObserver(observer);
        }

        @Override
        public void observableUpdate(SeDesContextClient observable) {
            // Adding to a set ignores repeated updates from one client, and observers are notified
            // outside the lock after every update, not only the first.
            synchronized (clientsWithData) {
                clientsWithData.add(observable);
            }
            observableSupport.notifyObservers(this);
        }
    }

}
