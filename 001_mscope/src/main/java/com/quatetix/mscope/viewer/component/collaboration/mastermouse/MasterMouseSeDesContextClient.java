package com.quatetix.mscope.viewer.component.collaboration.mastermouse;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.sedes.AbstractSeDesContextClient;
import com.quatetix.mscope.media.comm.service.GeneralClientReaderWriter;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * SEDES context for sharing the master's last known mouse position.
 * The received position is stored in the collaborators' collaboration models.
 */
public class MasterMouseSeDesContextClient extends AbstractSeDesContextClient implements ProviderObserver<MousePosition> {
    private final ObservableProvider<MousePosition> mousePositionProvider;
    private final CollaborationModel collaborationModel;
    
    /**
     * Creates a new {@link MasterMouseSeDesContextClient}, with references to the mouse provider,
     * and to the collaboration model. References used to be notified when the mouse moves, and to update
     * the data received from the master in the collaborators' collaboration models, respectively.
     */
    public MasterMouseSeDesContextClient(ObservableProvider<MousePosition> mousePositionProvider,
                                         CollaborationModel collaborationModel) {
        this.mousePositionProvider = mousePositionProvider;
        this.collaborationModel = collaborationModel;
        // Every change from the provider reaches observableUpdate until destroy() removes this
        // observer.
        this.mousePositionProvider.addObserver(this);
    }
    
    @Override
    public void destroy() {
        try {
            mousePositionProvider.removeObserver(this);
        } finally {
            super.destroy();
        }
    }
    
    @Override
    public byte[] serialize() {
        // This sends the local pointer as a relative image location, read from the provider at
        // serialization time rather than taken from the notification.
        return CollaborationProtos.CollaborationMousePositionMsg.newBuilder()
                                            .setMousePosition(GeneralClientReaderWriter.writeRelativeLocation(mousePositionProvider.getValue().getRelativeImageLocation()))
                                            .build ().toByteArray();
    }
    
    @Override
    public void deserialize(byte[] data, String executionContext) {
        try {
            // Bytes that fail to parse become an unchecked IllegalArgumentException, and the model
            // is left unchanged.
            CollaborationProtos.CollaborationMousePositionMsg msg = CollaborationProtos.CollaborationMousePositionMsg.parseFrom(data);
            // The executionContext argument is not used; the decoded position is simply stored on
            // the model.
            collaborationModel.setMasterMousePosition(GeneralClientReaderWriter.readRelativeLocation(msg.getMousePosition()));
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    @Override
    public String getIdentifier() {
        return "mouse";
    }
    
    @Override
    public void observableUpdate(ObservableProvider<MousePosition> observable, MousePosition parameter) {
        // The notified position is ignored; serialize() reads the provider's current value
        // instead.
        notifyObservers();
    }
}
