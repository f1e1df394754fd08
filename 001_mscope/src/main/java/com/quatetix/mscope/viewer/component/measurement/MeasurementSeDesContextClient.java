/*
 * Keeps the measurement model's tapes in step over collaboration by turning them into a protobuf
 * message and applying received messages back onto the model. The constructor registers an
 * observer that relays every model update through the inherited notifyObservers, and destroy
 * detaches it again. serialize writes each tape's start, end and length in list order. deserialize
 * pairs message tapes with existing tape sub-models by position, updates them through
 * UpdateTapeClient, and appends new sub-models for any extra tapes. Only tapes are exchanged; grid
 * settings are never sent.
 */
package com.quatetix.mscope.viewer.component.measurement;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.commonviewer.common.sedes.AbstractSeDesContextClient;
import com.quatetix.mscope.media.comm.service.GeneralClientReaderWriter;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeParameter;
import com.google.protobuf.InvalidProtocolBufferException;

public class MeasurementSeDesContextClient extends AbstractSeDesContextClient {
    private final MutableModelNG<MediaMeasurementParameter> measurementModel;

    public MeasurementSeDesContextClient(MutableModelNG<MediaMeasurementParameter> measurementModel) {
        this.measurementModel = measurementModel;
        // modelObserver is initialized where it is declared, and field initializers run before the
        // constructor body, so it is not null here.
        measurementModel.addObserver(modelObserver);
    }

    @Override
    public void destroy() {
        try {
            // The observer is removed before the field is cleared. The finally block makes sure
            // the base cleanup still runs if removal throws.
            measurementModel.removeObserver(modelObserver);
            modelObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public byte[] serialize() {
        CollaborationProtos.CollaborationMeasurementMsg.Builder msg = CollaborationProtos.CollaborationMeasurementMsg.newBuilder();

        // The list order sets the order of tapes in the message, and deserialize relies on that
        // order when it pairs message tapes with existing models.
        for (ModelNG<TapeParameter> tape : measurementModel.getValue(MediaMeasurementParameter.TAPES_PARAMETER)) {
            msg.addTapes(CollaborationProtos.CollaborationMeasurementMsg.TapeMsg.newBuilder()
                    .setStart(GeneralClientReaderWriter.writeRelativeLocation(tape.getValue(TapeParameter.START_PARAMETER)))
                    .setEnd(GeneralClientReaderWriter.writeRelativeLocation(tape.getValue(TapeParameter.END_PARAMETER)))
                    .setLength(tape.getValue(TapeParameter.LENGTH_PARAMETER)));
        }

        return msg.build().toByteArray();
    }

    @Override
    public void deserialize(byte[] data, String executionContext) {
        try {
            CollaborationProtos.CollaborationMeasurementMsg msg = CollaborationProtos.CollaborationMeasurementMsg.parseFrom(data);
            // Both counts are taken before write access begins, so the comparison below sees the
            // model as it was before this update.
            int oldTapeCount = measurementModel.getElementCount(MediaMeasurementParameter.TAPES_PARAMETER);
            int newTapeCount = msg.getTapesCount();

            measurementModel.giveWriteAccessTo(new ModelNGWriteClient<MediaMeasurementParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<MediaMeasurementParameter> modelAccess) {
                    // If the message holds fewer tapes than the model, for example 3 old and 2
                    // new, the tape list is unset instead of trimmed. If it holds the same number
                    // or more, for example 2 old and 3 new, the existing models are updated in
                    // place and only the extra one is appended.
                    if (oldTapeCount > newTapeCount) {
                        modelAccess.unsetValue(MediaMeasurementParameter.TAPES_PARAMETER);
                    }
                    // When the message has no tapes, nothing more is written. Together with the
                    // branch above, any existing tapes are unset in that case.
                    if (newTapeCount > 0) {
                        int t = 0;
                        //send to edit the already created tapes
                        for (MutableModelNG<TapeParameter> tapeModel : modelAccess.getMutableValue(MediaMeasurementParameter.TAPES_PARAMETER)){
                            tapeModel.giveWriteAccessTo(new UpdateTapeClient(msg.getTapes(t)));
                            t++;
                        }
                        //create the remaining tapes
                        for (;t < newTapeCount ; t++){
                            // Each new sub-model is filled from its message before it is added to
                            // the list.
                            MutableModelNG<TapeParameter> tapeModel = new SimpleModelNGImpl<TapeParameter>(TapeParameter.TAPE_PARAMETER_PARAMETER_SET);
                            tapeModel.giveWriteAccessTo(new UpdateTapeClient(msg.getTapes(t)));
                            modelAccess.addElement(MediaMeasurementParameter.TAPES_PARAMETER, tapeModel);
                        }
                    }
                }
            });
        } catch (InvalidProtocolBufferException e) {
            // The parse runs before write access, so malformed data throws here as an unchecked
            // exception and the model is left unchanged.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getIdentifier() {
        return "measurement";
    }

    /**
     * The field is not final because destroy sets it to null.
     */
    private ModelNGObserver<MediaMeasurementParameter> modelObserver = new ModelNGObserver<MediaMeasurementParameter>() {
        @Override
        public void observableUpdate(ModelNG<MediaMeasurementParameter> observable, ModelUpdate<MediaMeasurementParameter> parameter) {
            notifyObservers();
        }
    };

    /**
     * Copies the start, end and length of one TapeMsg into a tape model. It is used both for
     * existing tape models and for new ones.
     */
    private static class UpdateTapeClient implements ModelNGWriteClient<TapeParameter> {
        private final CollaborationProtos.CollaborationMeasurementMsg.TapeMsg tapeMsg;

        private UpdateTapeClient(CollaborationProtos.CollaborationMeasurementMsg.TapeMsg tapeMsg) {
            this.tapeMsg = tapeMsg;
        }

        @Override
        public void accessMutableModel(ModelNGWriteAccess<TapeParameter> modelAccess) {
            modelAccess.setValue(TapeParameter.START_PARAMETER, GeneralClientReaderWriter.readRelativeLocation(tapeMsg.getStart()));
            modelAccess.setValue(TapeParameter.END_PARAMETER, GeneralClientReaderWriter.readRelativeLocation(tapeMsg.getEnd()));
            modelAccess.setValue(TapeParameter.LENGTH_PARAMETER, tapeMsg.getLength());
        }
    }
}
