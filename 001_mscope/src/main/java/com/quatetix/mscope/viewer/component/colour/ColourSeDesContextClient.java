package com.quatetix.mscope.viewer.component.colour;

import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.sedes.AbstractSeDesContextClient;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Context client that serializes the current colour settings and applies received ones through actions.
 */
class ColourSeDesContextClient extends AbstractSeDesContextClient {
    /** The model that stores the current colour settings. */
    private final ModelNG<ColourParameter> model;
    /** The action set that offers {@link Action}s to change the current colour settings. */
    private final ActionSet<ColourAction> actionSet;


    /**
     * Creates a new context client that serializes a {@link ModelNG} and executes {@link Action}s
     * of an {@link ActionSet} (given as parameters here).
     */
    ColourSeDesContextClient(ModelNG<ColourParameter> model, ActionSet<ColourAction> actionSet) {

        this.model = model;
        this.actionSet = actionSet;
        // Field initializers run before the constructor body, so modelObserver is already non-null
        // when it is registered here.
        model.addObserver(modelObserver);
    }



    @Override
    public void destroy() {
        try {
            // clean up
            model.removeObserver(modelObserver);
            // super.destroy() still runs from the finally block if removing the observer throws.
            modelObserver = null;
        } finally {
            super.destroy();
        }
    }



    @Override
    public byte[] serialize() {
        return CollaborationProtos.CollaborationColourMsg.newBuilder()
                .setContrast(model.getValue(ColourParameter.CONTRAST_PARAMETER))
                .setBrightness(model.getValue(ColourParameter.BRIGHTNESS_PARAMETER))
                .setGamma(model.getValue(ColourParameter.GAMMA_PARAMETER))
                .setRed(model.getValue(ColourParameter.RGB_RED_PARAMETER))
                .setGreen(model.getValue(ColourParameter.RGB_GREEN_PARAMETER))
                .setBlue(model.getValue(ColourParameter.RGB_BLUE_PARAMETER))
                .build().toByteArray();
    }



    @Override
    public void deserialize(byte[] data, String executionContext) {
        try {
            // Parsing happens before any action runs, so malformed data executes no action.
            final CollaborationProtos.CollaborationColourMsg msg = CollaborationProtos.CollaborationColourMsg.parseFrom(data);
            // Received values are applied through actions carrying executionContext rather than
            // written into the model directly. The actions run one by one, so a failure part-way
            // leaves the earlier settings applied.
            actionSet.getAction(ColourAction.SET_CONTRAST_ACTION).execute(msg.getContrast(), executionContext);
            actionSet.getAction(ColourAction.SET_BRIGHTNESS_ACTION).execute(msg.getBrightness(), executionContext);
            actionSet.getAction(ColourAction.SET_GAMMA_ACTION).execute(msg.getGamma(), executionContext);
            actionSet.getAction(ColourAction.SET_RGB_RED_ACTION).execute(msg.getRed(), executionContext);
            actionSet.getAction(ColourAction.SET_RGB_GREEN_ACTION).execute(msg.getGreen(), executionContext);
            actionSet.getAction(ColourAction.SET_RGB_BLUE_ACTION).execute(msg.getBlue(), executionContext);
        } catch (InvalidProtocolBufferException e) {
            // wrap into unchecked exception
            throw new IllegalArgumentException(e);
        }
    }



    @Override
    public String getIdentifier() {
        return "colour";
    }



    /** Observes the {@link #model} for changes. */
    private ModelNGObserver<ColourParameter> modelObserver = new ModelNGObserver<ColourParameter>() {
        @Override
        public void observableUpdate(ModelNG<ColourParameter> model, ModelUpdate<ColourParameter> update) {
            // Every model update triggers notification, whichever parameter changed and without
            // comparing to the last serialized state.
            notifyObservers();
        }
    };
}
