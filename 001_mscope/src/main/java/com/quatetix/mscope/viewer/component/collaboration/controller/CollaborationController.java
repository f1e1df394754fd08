/*
 * Connects a collaboration model, a collaboration client and API, and the Swing UI so that a
 * viewer can take part in shared sessions. After initController sets running, one background
 * thread polls the server for online users, invitations and chat. When a reply names a
 * collaboration id, a second thread starts and polls the session state until the model's
 * collaboration name becomes null. Outgoing requests and the model writes from the user poll run
 * on a queued FIFO executor. Media and context changes push state when this client is master, and
 * destroy stops the threads, timer and observers and swaps in dummy processes.
 */
package com.quatetix.mscope.viewer.component.collaboration.controller;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.execution.AbstractNoInputNoOutputProcess;
import com.quatetix.mscope.common.execution.DummyProcessHelper;
import com.quatetix.mscope.common.execution.NoInputNoOutputProcess;
import com.quatetix.mscope.common.execution.NoResultProcess;
import com.quatetix.mscope.common.execution.executor.FifoThreadedQueuedExecutor;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApi;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiException;
import com.quatetix.mscope.media.comm.client.service.collaboration.data.ChatMessage;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationClient;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationParticipationState;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationState;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationSystemState;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Callers must invoke destroy to end the polling thread, the throttling timer and the observer
 * registrations made in the constructor.
 */
public class CollaborationController implements Destroyable{

    /** Standard Logger */
    private static final Logger LOGGER = Logger.getLogger(CollaborationController.class);
    
    /**
     * Minimum gap in milliseconds between two state pushes, and also the delay of the Swing Timer
     * that enqueue starts for a deferred push.
     */
    private static final int SEND_DELAY = 100;
    /**
     * Milliseconds the thread that caught a server-unavailable error sleeps, so a polling loop
     * does not hit the server again at once.
     */
    private static final int SERVER_UNAVAILABLE_THROTTLING_PERIOD = 1000;
    /**
     * Owner component for the dialogs shown when a chat message fails or a collaboration is lost.
     */
    private final Component parent;

    /**
     * Volatile because polling threads and executor tasks read it while initController, destroy
     * and stopUpdateThread write it; the user poll loops only while it is true.
     */
    private volatile boolean running = false;

    /**
     * Supplies the client data sent with invitations and state pushes; its change notifications
     * trigger sendUpdateIfMaster.
     */
    private final CollaborationSeDesContext seDesContext;

    private final CollaborationModel collaborationModel;
    private final CollaborationApi collaborationApi;
    private final CollaborationClient collaborationClient;
    /**
     * Non-null only while a deferred push is pending; the timer listener and destroy stop it and
     * set it to null.
     */
    private Timer throttlingTimer;
    /**
     * Time in milliseconds of the last successful state push, set by stateUpdateProcess; zero
     * means nothing has been sent yet, so the first push goes out at once.
     */
    private long throttlingLastSend = 0;

    /**
     * Set to null in destroy, so a later enqueue finds no listener and starts no new timer.
     */
    private ActionListener timerListener;
    private final ObservableProvider<Media> mediaProvider;

    /**
     * Runs each outgoing request and each model update queued by the user poll, in the order they
     * are submitted.
     */
    private final FifoThreadedQueuedExecutor updateExecutor = new FifoThreadedQueuedExecutor(1,
            "CollaborationUpdate", 5);
    /**
     * Thread started by scheduleRequestedCollaborationUser; stopUpdateThread interrupts it and
     * clears this field.
     */
    private Thread usersAndInvitationsThread = null;

    /**
     * Observers are registered here rather than in initController, so media or context changes can
     * already reach sendUpdateIfMaster, which sends only when the model says this client is
     * master.
     */
    public CollaborationController(CollaborationModel collaborationModel,
            CollaborationApi collaborationApi, CollaborationClient collaborationClient,
            CollaborationSeDesContext seDesContext, ObservableProvider<Media> mediaProvider,
            Component parent) {
        this.seDesContext = seDesContext;
        this.collaborationModel = collaborationModel;
        this.collaborationApi = collaborationApi;
        this.collaborationClient = collaborationClient;
        this.mediaProvider = mediaProvider;
        this.parent = parent;

        // Fires once after SEND_DELAY, queues the current stateUpdateProcess, then stops and
        // clears the timer so the next enqueue can send directly or start a new timer.
        timerListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Read into a local so the instance that is checked is the same one that is
                // submitted, even if destroy replaces the field meanwhile.
                NoInputNoOutputProcess _process = stateUpdateProcess;
                if (_process != null) {
                    updateExecutor.execute(_process);
                }
                throttlingTimer.stop();
                throttlingTimer = null;
            }
        };

        // Both registrations are undone in destroy.
        seDesContext.addObserver(seDesContextObserver);
        mediaProvider.addObserver(mediaObserver);
    }

    @Override
    public void destroy() {
        // Unregisters only if initController ran and nothing has stopped the controller; a failure
        // is logged so the rest of the teardown still runs.
        if (running) {
            running = false;
            try {
                unRegisterUser(collaborationModel.getSlideReference());
            } catch (Exception ex) {
                LOGGER.error("Error unregistering user...", ex);
            }
        }
        // After the executor and poll thread stop, the timer is stopped and the observers are
        // removed. Each process is then replaced with one from DummyProcessHelper instead of the
        // one that calls the client.
        updateExecutor.destroy();
        stopUpdateThread();
        // The field is cleared before the timer is stopped, so enqueue and the listener see null
        // from this point on.
        final Timer _throttlingTimer = throttlingTimer;
        throttlingTimer = null;
        timerListener = null;
        if (_throttlingTimer != null) {
            _throttlingTimer.stop();
        }
        collaborationModel.deleteObservers();
        seDesContext.removeObserver(seDesContextObserver);
        seDesContextObserver = null;
        mediaProvider.removeObserver(mediaObserver);
        mediaObserver = null;
        assignMasterProcess = DummyProcessHelper.mkDummyNoResultProcess();
        stateUpdateProcess = DummyProcessHelper.mkDummyNoInputNoOutputProcess();
        disconnectProcess = DummyProcessHelper.mkDummyNoInputNoOutputProcess();
        unregisterProcess = DummyProcessHelper.mkDummyNoInputNoOutputProcess();
        sendChatMessageProcess = DummyProcessHelper.mkDummyNoResultProcess();
        sendRejectProcess = DummyProcessHelper.mkDummyNoResultProcess();
        sendInviteProcess = DummyProcessHelper.mkDummyNoResultProcess();
        sendAcceptProcess = DummyProcessHelper.mkDummyNoResultProcess();
    }

    /**
     * Schedule a runnable to poll the webservice for the updated online users and retrieve any
     * invitations to collaborate that might have been sent.
     */
    private void scheduleRequestedCollaborationUser() {
        // Each pass reads the slide reference and the manager update time together under the model
        // lock, so both come from the same model state.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    MediaReference asset;
                    long collaborationManagerUpdate;

                    // Loops until running becomes false; this code sleeps between passes only
                    // inside handleCollaborationApiException for a server-unavailable error.
                    do {
                        synchronized (collaborationModel) {
                            asset = collaborationModel.getSlideReference();
                            collaborationManagerUpdate = collaborationModel.getCollaborationManagerUpdate();
                        }

                        // With no slide loaded the thread ends, and only another call to
                        // scheduleRequestedCollaborationUser starts it again.
                        if (asset == null) {
                            return;
                        }

                        try {
                            // Sends the last manager update time and the last chat message times,
                            // so the server has what it needs to answer relative to what this
                            // client has seen.
                            final CollaborationSystemState collaborationSystemState
                                = collaborationClient.getOnlineUsers(asset.getGlobalMediaIdentifier(),
                                    collaborationManagerUpdate, collaborationModel.getCollaborationName(), 
                                    collaborationModel.getLastAllChatMessageTime(), 
                                    collaborationModel.getLastSessionChatMessageTime());
                            final Long lastUpdate = collaborationSystemState.getTimestamp();
                            // A reply is applied only if its timestamp is newer than the stored
                            // one, read from the model again since an executor task may have
                            // raised it. With 1000 stored, a reply stamped 1000 is ignored and one
                            // stamped 1005 is applied.
                            if (lastUpdate != null
                                    && lastUpdate > collaborationModel.getCollaborationManagerUpdate()
                                    && running) {
                                // Both updates are queued on the executor rather than applied
                                // here, membership first, so they reach the model in that order.
                                performCollaborationMembershipUpdate(lastUpdate,
                                        collaborationSystemState);
                                // Passing lastUpdate makes the chat update advance the manager
                                // update time too.
                                performChatMessagesUpdate(lastUpdate, collaborationSystemState);
                            }
                        } catch (CollaborationApiException cae) {
                            // COLLABORATION_NOT_FOUND is expected while only polling users and is
                            // ignored; other types may sleep this thread or stop it through the
                            // handler.
                            if (cae.getType() != CollaborationApiException.Type.COLLABORATION_NOT_FOUND) {
                                handleCollaborationApiException(cae);
                            }
                        }
                    } while (running);
                } catch (Exception e) {
                    // Any other exception is logged and ends the thread.
                    LOGGER.error(e);
                }
            }
        };

        // The reference is kept so stopUpdateThread can interrupt it.
        usersAndInvitationsThread = new Thread(runnable, "Collaboration Users And Invitations");
        usersAndInvitationsThread.start();

    }

    /**
     * A null lastUpdate leaves the manager update time alone, as a session's chat must.
     */
    private void performChatMessagesUpdate(final Long lastUpdate,
        final CollaborationState state) {
        // A null message list leaves both the messages and the timestamp unchanged; a non-null
        // list replaces the model's messages.
        updateExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (collaborationModel) {
                    if (collaborationModel != null) {
                        final List<ChatMessage> messages = state.getChatMessages();
                        if (messages != null) {
                            collaborationModel.setChatMessages(messages);
                            if (lastUpdate != null) {
                                collaborationModel.setCollaborationManagerUpdate(lastUpdate);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Perform membership update which basically tells if any users have logged out or in or are being
     * unregistered.
     */
    private void performCollaborationMembershipUpdate(final long lastUpdate,
            final CollaborationSystemState collaborationSystemState) {

        // Runs on the executor; null lists leave the model's users and invitations unchanged, and
        // they are also skipped once the controller has stopped.
        updateExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (collaborationModel) {
                    if (collaborationModel != null) {
                        final List<CollaborationUser> onlineUsers = 
                                collaborationSystemState.getOnlineUsers();
                        if (onlineUsers != null && running) {
                            collaborationModel.setUsers(onlineUsers);
                        }

                        final List<String> invitations = 
                                collaborationSystemState.getInvitations();
                        if (invitations != null && running) {
                            collaborationModel.setInvitations(invitations);
                        }

                        // Stored even when both lists were skipped, so a later reply has to be
                        // newer than this one to be applied.
                        collaborationModel.setCollaborationManagerUpdate(lastUpdate);
                    }
                }
                
                // This runs outside the model lock. Every poll that reports a collaboration id
                // calls rejoin again, which starts a state-polling thread only when the client is
                // not already collaborating.
                if (!StringUtils.isEmpty(collaborationSystemState.getCollaborationId())) {
                    // user is in a collaboration, make sure that it's alive
                    rejoinCollaboration(collaborationSystemState.getCollaborationId(), 
                            collaborationSystemState.getMaster());
                }
            }
        });
    }

    /**
     * The model's collaborating flag is read before joinCollaboration writes the name, so it shows
     * the state before this call.
     */
    private void rejoinCollaboration(final String collaborationName, final String master) {
        final boolean newCollaboration = !collaborationModel.isCollaborating();
        joinCollaboration(collaborationName);
        collaborationModel.setMaster(master);
        if (newCollaboration) {
            scheduleRequestedState();
        }
    }
    
    /**
     * Schedule a runnable to poll the webservice for the state of the current collaboration
     * until the collaboration is left.
     */
    public void scheduleRequestedState() {
        // The name is read at the top of each pass; the pass that reads null still makes one
        // request, and then the loop condition ends the thread.
        final Runnable runnable = new Runnable() {
            public void run() {
                try {
                    MediaReference asset;
                    long collaborationUpdate;
                    String collaborationName;

                    do {
                        synchronized (collaborationModel) {
                            asset = collaborationModel.getSlideReference();
                            // Returning inside the synchronized block releases the lock and ends
                            // polling when no slide is loaded.
                            if (asset == null) {
                                return;
                            }

                            collaborationUpdate = collaborationModel.getCollaborationUpdate();
                            collaborationName = collaborationModel.getCollaborationName();
                        }

                        try {
                            final CollaborationParticipationState participationState
                                = collaborationClient.getCollaborationState(
                                                  asset.getGlobalMediaIdentifier(), 
                                                  collaborationName,
                                                  collaborationUpdate, collaborationModel.getLastSessionChatMessageTime());
                            final Long lastUpdate = participationState.getTimestamp();
                            // Uses the session update time, kept apart from the manager update
                            // time; the same rule applies, so only a strictly newer timestamp is
                            // applied.
                            if (lastUpdate != null
                                    && lastUpdate > collaborationModel.getCollaborationUpdate()
                                    && running) {
                                // The state update runs on this thread, while the chat update is
                                // queued; passing null keeps the manager update time unchanged.
                                performCollaborationStateUpdate(lastUpdate, participationState);
                                performChatMessagesUpdate(null, participationState);
                            }
                        } catch (CollaborationApiException cae) {
                            // Unlike the user poll, COLLABORATION_NOT_FOUND is handled here: the
                            // handler clears the name, so the next pass reads null and the loop
                            // ends.
                            handleCollaborationApiException(cae);
                        }
                    } while (collaborationName != null);
                } catch (Exception e) {
                    // Any other exception, including the reflective ones
                    // performCollaborationStateUpdate declares, clears the collaboration name so
                    // the rest of the controller treats the session as left.
                    LOGGER.error("unexpected exception - end collaboration?", e);
                    
                    leaveCurrentCollaboration();
                }
            }
        };

        // Each call starts a new, untracked thread; it stops only on a null name, a missing slide
        // or an exception.
        new Thread(runnable, "Collaboration GET State").start();

    }

    /**
     * Reads every field from the reply before taking the lock; null fields leave the matching
     * model values as they are, while every plugin data entry is stored by its key.
     */
    private void performCollaborationStateUpdate(final long lastUpdate, 
            final CollaborationParticipationState participationState) 
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException, InstantiationException, ClassNotFoundException {

        GlobalMediaIdentifier globalMediaIdentifier = participationState.getGlobalMediaIdentifier();
        String masterName = participationState.getMaster();
        Boolean takeMaster = participationState.isTakeMaster();
        List<CollaborationUser> collaborators = 
                participationState.getCollaborators();
        List<CollaborationUser> invitees = 
                participationState.getInvitees();

        synchronized (collaborationModel) {

            if (collaborators != null) {
                collaborationModel.setCollaborators(collaborators);
            }
            if (invitees != null) {
                collaborationModel.setInvitees(invitees);
            }
            if (takeMaster != null) {
                collaborationModel.setTakeMaster(takeMaster);
            }
            if (masterName != null) {
                collaborationModel.setMaster(masterName);
            }
            if (globalMediaIdentifier != null) {
                collaborationModel.setMasterCurrentMedia(globalMediaIdentifier);
            }

            for (Tuple2<String, byte[]> pluginData : participationState.getPluginData()) {
                collaborationModel.setPluginData(pluginData._1, pluginData._2);
            }
            // The timestamp is written last inside the same lock, so a reader holding the lock
            // never sees the new time without the data that goes with it.
            collaborationModel.setCollaborationUpdate(lastUpdate);
        }
    }

    public void initController() {
        // Must be set before the thread starts, because the poll applies replies and keeps looping
        // only while it is true.
        this.running = true;
        scheduleRequestedCollaborationUser();
    }

    /**
     * A custom name is passed on only if it is non-blank after trimming, so "  " is skipped. The
     * name the API returns becomes the owner name sent as the sender in later requests.
     */
    public void registerUser(MediaReference reference) throws Exception {
        if (collaborationModel.getCustomUsername() != null
                && !"".equals(collaborationModel.getCustomUsername().trim())){
            collaborationApi.setCustomUsername(collaborationModel.getCustomUsername());
    	}
    	final String username = collaborationApi.registerCollaborator(reference);
        collaborationModel.setOwnerUserName(username);
    }
    /**
     * Returns false for null or "" without calling the server; unlike registerUser, a name of only
     * spaces is not trimmed and reaches the server check.
     */
    public boolean isUsernameUnique(String username,MediaReference slideId ) throws Exception {
        return ((username != null) && (!"".equals(username)) 
                && collaborationClient.isUserUnique(username, slideId.getGlobalMediaIdentifier()));
    }
    /**
     * Clears the collaboration name first so the state poll ends, then unregisters, then stops the
     * user poll; it runs on the caller's thread.
     */
    public void unRegisterUser(MediaReference reference) throws Exception {
        leaveCurrentCollaboration();
        collaborationApi.unRegisterCollaborator(reference);
        
        stopUpdateThread();
    }

    /**
     * Join the collaboration with the given id.
     */
    private void joinCollaboration(final String collaborationId) {
        // Changes only the model; the server learns of the join through sendInvite or sendAccept.
        collaborationModel.setCollaborationName(collaborationId);
    }
    /**
     * Leave the current collaboration session
     */
    private void leaveCurrentCollaboration() {
        // Makes no server call; the null name ends the state-poll loop, and disconnectProcess is
        // the path that tells the server.
        collaborationModel.setCollaborationName(null);
    }
    /**
     * Accept an invitation to the given collaboration.
     */
    public void sendAccept(String collaborationId) throws Exception {
        // Like the other send methods, this only queues the work and returns before the request is
        // sent.
        updateExecutor.execute(sendAcceptProcess, collaborationId);
    }

    /**
     * Send a chat message to the given recipient.
     */
    public void sendChatMessage(String to, String message) throws Exception {
        // The pair carries the recipient first and the text second, as sendChatMessageProcess
        // reads them.
        updateExecutor.execute(sendChatMessageProcess, new Tuple2<String, String>(to, message));
    }
    
    /**
     * Disconnect the collaboration session
     */
    public void sendDisconnect() throws Exception {
        updateExecutor.execute(disconnectProcess);
    }
    
    /**
     * Create the collaboration session and invite members.
     */
    public void sendInvite(String collaborationId, CollaborationUser slaveCollaborator) throws Exception {
        // Uses the model's current take-master flag.
        sendInvite(collaborationId, slaveCollaborator, collaborationModel.isTakeMaster());
    }

    /**
     * Create the collaboration session and invite members.
     */
    public void sendInvite(String collaborationId, CollaborationUser slaveCollaborator,  boolean takeMaster) throws Exception {
        // The order id, invitee, take-master matches how sendInviteProcess reads _1, _2 and _3.
        updateExecutor.execute(sendInviteProcess, new Tuple3(collaborationId, 
                slaveCollaborator, takeMaster));
    }

    public void sendReject(String collaborationId) throws Exception {
        updateExecutor.execute(sendRejectProcess, collaborationId);
    }
    
    public void becomeMaster() throws Exception {
        // Takes the same path as assignMaster, with this client's own owner name as the new
        // master.
        assignMaster(collaborationModel.getOwnerUserName());
    }

    public void assignMaster(String newMasterName) throws Exception {
        final NoResultProcess<String> _process = assignMasterProcess;
        if (_process != null) {
            updateExecutor.execute(_process, newMasterName);
        }
    }

    /**
     * Send a state update now, or delay it by a timer if the last one went out less than
     * SEND_DELAY ago.
     */
    private void enqueue() {
        // Runs on the observer's thread. With the last send at 1000 and a call at 1050, the gap of
        // 50 is not over 100, so a timer starts and pushes at about 1150; a call at 1200 sends at
        // once.
        long currentTime = System.currentTimeMillis();

        // While a timer is pending, further calls do nothing, since the pending push reads the
        // current client data when it runs.
        if (throttlingTimer == null || !throttlingTimer.isRunning()) {
            if (throttlingLastSend == 0 || currentTime - throttlingLastSend > SEND_DELAY) {
                final NoInputNoOutputProcess _process = stateUpdateProcess;
                if (_process != null) {
                    updateExecutor.execute(_process);
                }
            } else {
                final ActionListener _timerListener = timerListener;
                if (_timerListener != null) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("schedule: " + throttlingLastSend + " : "
                            + (currentTime + SEND_DELAY - throttlingLastSend));
                    }
                    // Always waits the full SEND_DELAY rather than the time left; a Swing Timer
                    // repeats by default, so the listener stops it after the first fire.
                    throttlingTimer = new Timer(SEND_DELAY, _timerListener);
                    throttlingTimer.start();
                }
            }
        }
    }
    
    private void sendUpdateIfMaster() {
        // Pushes only when the model reports this client as master and not as slave.
        if (!collaborationModel.isSlave() && collaborationModel.isMaster()) {
            enqueue();
        }
    }

    /**
     * Send the invitation state off to the collaboration manager server.
     */
    private NoResultProcess<Tuple3<String, CollaborationUser, Boolean>> sendInviteProcess 
        = new NoResultProcess<Tuple3<String, CollaborationUser, Boolean>>() {
            @Override
            public Object process(Tuple3<String, CollaborationUser, Boolean> input) 
                    throws Exception {
                // Read before joinCollaboration writes the name, so it shows whether a state poll
                // is already running for an earlier join.
                boolean newCollaboration = false;
                if (!collaborationModel.isCollaborating()) {
                    newCollaboration = true;
                }

                // Takes the slide from the media provider, while accept and reject use the model's
                // slide reference.
                final MediaReference slideId = mediaProvider.getValue().getMediaReference();
                final String slave = input._2.getUsername();
                final String appletUser = collaborationModel.getOwnerUserName();
                final long lastUpdate = collaborationModel.getCollaborationManagerUpdate();

                // Master and name are set in the model before the server call, so they stay set
                // even if sendInvite throws.
                collaborationModel.setMaster(appletUser);
                joinCollaboration(input._1);
                // Sends all client data, not only the changed part, so the invitee receives the
                // full state.
                collaborationClient.sendInvite(slideId.getGlobalMediaIdentifier(), input._1, appletUser, slave, lastUpdate,
                        input._3.booleanValue(), seDesContext.getAllClientData());

                // Starts a state poll only if none was started for an existing collaboration.
                if (newCollaboration) {
                    scheduleRequestedState();
                }
                return null;
            }
        };
    
    private NoResultProcess<String> sendAcceptProcess = new NoResultProcess<String>(){
        @Override
        public Object process(String input) throws Exception{
            String appletUser = collaborationModel.getOwnerUserName();
            MediaReference slideId = collaborationModel.getSlideReference();
            long lastUpdate = collaborationModel.getCollaborationManagerUpdate();
            // If sendAccept throws, the join and the state poll below are skipped.
            collaborationClient.sendAccept(slideId.getGlobalMediaIdentifier(), input, appletUser, lastUpdate);
            // join the collaboration in case it is successful
            joinCollaboration(input);
            // Unlike sendInviteProcess, this always starts a new state-poll thread.
            scheduleRequestedState();
            return null;
        }
    };
    
    private NoResultProcess<String> sendRejectProcess = new NoResultProcess<String>(){
        @Override
        public Object process(String input) throws Exception{
            String appletUser = collaborationModel.getOwnerUserName();
            MediaReference slideId = collaborationModel.getSlideReference();
            long lastUpdate = collaborationModel.getCollaborationManagerUpdate();
            // Only tells the server; the model is left unchanged.
            collaborationClient.sendReject(slideId.getGlobalMediaIdentifier(), input, appletUser, lastUpdate);
            return null;
        }
    };
    
    private NoInputNoOutputProcess stateUpdateProcess = new AbstractNoInputNoOutputProcess() {
        @Override
        protected void process() throws Exception {
            // Checks the role again on the executor, since it can change between enqueue and this
            // run.
            if (collaborationModel.isMaster()) {
                try {
                    final MediaReference mediaReference = mediaProvider.getValue().getMediaReference();
                    // Compared by identity with the shared NO_MEDIA_REFERENCE constant.
                    if (mediaReference != MediaReference.NO_MEDIA_REFERENCE) {
                                            
                        // Passes null where assignMasterProcess passes the new master's name.
                        collaborationClient.sendCollaborationState(mediaReference.getGlobalMediaIdentifier(),
                                collaborationModel.getCollaborationName(),                         
                                null,
                                collaborationModel.getCollaborationUpdate(),
                                seDesContext.getUpdatedClientData());
                        // Recorded only after a send that did not throw, so a failed send does not
                        // hold back the next one.
                        throttlingLastSend = System.currentTimeMillis();
                    } else {
                        LOGGER.info("No media reference, not sending update");
                    }
                } catch (CollaborationApiException e) {
                    // A server-unavailable error makes the handler sleep this executor thread.
                    handleCollaborationApiException(e);
                }
            }
        }
    };
    
    private NoResultProcess<String> assignMasterProcess = new NoResultProcess<String>() {
        @Override
        public Object process(String input) throws Exception {
            final String collaborationId = collaborationModel.getCollaborationName();
            final MediaReference slideId = mediaProvider.getValue().getMediaReference();

            // Uses the session update time, and sends the changed client data along with the
            // master change.
            final long lastUpdate = collaborationModel.getCollaborationUpdate();

            collaborationClient.sendCollaborationState(slideId.getGlobalMediaIdentifier(),
                 collaborationId, input, lastUpdate, 
                 seDesContext.getUpdatedClientData());
            return null;
        }
    };

    /**
     * Send the ChatMessage to the collaboration manager server.
     */
    private NoResultProcess<Tuple2<String, String>> sendChatMessageProcess 
        = new NoResultProcess<Tuple2<String, String>>() {
            @Override
            public Object process(Tuple2<String, String> input) throws Exception {
                final String from = collaborationModel.getOwnerUserName();
                final String to = input._1;
                final String message = input._2;
                final MediaReference slideId = collaborationModel.getSlideReference();
                final long lastUpdate = collaborationModel.getCollaborationManagerUpdate();
                String toId = to;
                // Only the bare prefix is completed: with a collaboration named abc it becomes
                // "collaboration-session-abc", and any other recipient is sent unchanged.
                if ("collaboration-session-".equals(to)) {
                    toId = to + collaborationModel.getCollaborationName();
                }
                try {
                    collaborationClient.sendChatMessage(slideId.getGlobalMediaIdentifier(), 
                            collaborationModel.getCollaborationName(), from, toId, 
                            message, lastUpdate);
                } catch (Exception e) {
                    // The text box was cleared when the send was queued, so the user is told here.
                    LOGGER.warn("Could not send chat message", e);
                    // The dialog is shown through invokeLater because this code runs on the
                    // executor thread, not the Swing event thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(parent,
                                    TranslationUtil.getMessage("viewer.collaboration.message.chat.failed"),
                                    TranslationUtil.getMessage("viewer.collaboration.message.chat.failed.title"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }

                return null;
            }
        };

    private NoInputNoOutputProcess disconnectProcess = new AbstractNoInputNoOutputProcess() {
        @Override
        protected void process() throws Exception {
            final String appletUser = collaborationModel.getOwnerUserName();
            final String collaborationId = collaborationModel.getCollaborationName();
            final long lastUpdate = collaborationModel.getCollaborationUpdate();
            final MediaReference slideId = collaborationModel.getSlideReference();

            collaborationClient.sendDisconnect(slideId.getGlobalMediaIdentifier(),
                    collaborationId, appletUser, lastUpdate);
            // Runs only after sendDisconnect returns without throwing; if it throws, the model
            // keeps the collaboration name.
            leaveCurrentCollaboration();
        }
    };
    
    private NoInputNoOutputProcess unregisterProcess = new AbstractNoInputNoOutputProcess() {
        @Override
        protected void process()  throws Exception {
            if (getCollaborationModel().getCollaborationName() != null) {
                // Called directly inside this task rather than queued, so the disconnect finishes
                // before the unregister.
                disconnectProcess.process(null);
            }

            // unRegisterUser also clears the name and stops the user poll; setCollaborationExpired
            // then empties the model's lists.
            unRegisterUser(getCollaborationModel().getSlideReference());
            setCollaborationExpired();
        }
    };

    public void goOffline() throws Exception {
        // Queued behind any pending sends, so those go out before the disconnect and unregister.
        updateExecutor.execute(unregisterProcess);
    }

    private void setCollaborationExpired() {
        // Stores empty lists rather than null, since the poll handlers treat null as "leave
        // unchanged".
        getCollaborationModel().setUsers(Collections.<CollaborationUser>emptyList());
        getCollaborationModel().setCollaborators(Collections.<CollaborationUser>emptyList());
        getCollaborationModel().setInvitations(Collections.<String>emptyList());
        getCollaborationModel().setInvitees(Collections.<CollaborationUser>emptyList());
        getCollaborationModel().setOwnerUserName(null);
        getCollaborationClient().setCustomUsername(null);
    }

    public CollaborationClient getCollaborationClient() {
        return collaborationClient;
    }

    public CollaborationModel getCollaborationModel() {
        return collaborationModel;
    }

    public boolean isRunning() {
        return running;
    }

    private void stopUpdateThread() {
        // Cleared first so the user poll exits after its current pass; the interrupt ends a
        // throttling sleep early, and the state poll is not affected.
        running = false;
        final Thread _usersAndInvitationsThread = usersAndInvitationsThread;
        usersAndInvitationsThread = null;
        if (_usersAndInvitationsThread != null) {
            _usersAndInvitationsThread.interrupt();
        }
    }

    private void handleCollaborationApiException(CollaborationApiException e) {
        // Runs on whichever thread caught the exception: a poll thread or the executor.
        switch (e.getType()) {
            case COLLABORATION_NOT_FOUND:
                // The dialog is queued only if the model was collaborating before the name is
                // cleared below.
                if (collaborationModel.isCollaborating()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            final String errorTitle = TranslationUtil
                                    .getMessage("viewer.collaboration.message.disconnect.title");
                            final String errorMessage = TranslationUtil
                                    .getMessage("viewer.collaboration.message.disconnect");
                            JOptionPane.showMessageDialog(parent, errorMessage, errorTitle,
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                    });
                }
                leaveCurrentCollaboration();
                break;
            case COLLABORATION_SERVER_UNAVAILABLE:
                LOGGER.info("Collaboration server currently unavailable...", e);
                try {
                    // Sleeps the calling thread; an interrupt cuts the sleep short and is ignored.
                    Thread.sleep(SERVER_UNAVAILABLE_THROTTLING_PERIOD);
                } catch (InterruptedException e1) {
                    // interrupted while throttling, continue
                }
                break;
            default:
                // Any other type stops the user poll, even when it was raised by the state poll or
                // an executor task.
                stopUpdateThread();
                LOGGER.info("Exception during collaboration", e);
                break;
        }
    }

    private ProviderObserver<Media> mediaObserver = new ProviderObserver<Media>() {
        @Override
        public void observableUpdate(ObservableProvider<Media> observable, Media parameter) {
            // Media changes push state only while collaborating.
            if (collaborationModel.isCollaborating()) {
                sendUpdateIfMaster();
            }
        }
    };

    private NoParameterObserver<CollaborationSeDesContext> seDesContextObserver 
        = new NoParameterObserver<CollaborationSeDesContext>() {
            public void observableUpdate(CollaborationSeDesContext observable) {
                // Has no collaborating check, unlike mediaObserver, and relies only on the master
                // check in sendUpdateIfMaster.
                sendUpdateIfMaster();
            }
    };

}
