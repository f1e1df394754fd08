/*
 * Holds the navigation parameters and controls how every write reaches them. Each write session
 * runs the client and then the NavigationModelConstrainer against one recording accessor. It then
 * reports all recorded parameters in a single parametersChanged call. The accessor's setValue adds
 * rules. It flags the model as navigated on the first counted change. Once a real layer is shown,
 * it applies INITIAL_* values straight to the layer and center. While only the empty default layer
 * is set, it stores them until a layer arrives, then applies and clears them. After destroy, both
 * access managers fall back to the no-access managers.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.Param;
import com.quatetix.mscope.commonviewer.common.modelng.model.AbstractDataModelNGImpl;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelParameterProvider;
import com.quatetix.mscope.commonviewer.common.modelng.model.access.ModelReadAccessManager;
import com.quatetix.mscope.commonviewer.common.modelng.model.access.ModelWriteAccessManager;
import com.quatetix.mscope.commonviewer.common.modelng.model.access.RecordingModelNGWriteAccessImpl;
import com.quatetix.mscope.commonviewer.common.modelng.model.access.SimpleModelReadAccessManagerImpl;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

@SuppressWarnings("CastToConcreteClass")
class NavigationModel extends AbstractDataModelNGImpl<NavigationParameter> {

    /**
     * Runs after the client in the same session, so the center correction it writes is recorded
     * and reported together with the client's changes.
     */
    private final ModelNGWriteClient<NavigationParameter> valueConstrainer = new NavigationModelConstrainer();

    private final MutableParam<Boolean, Boolean, NavigationParameter> navigatedParam;
    private final Param<VirtualLayer, NavigationParameter> layerParam;
    private final Param<Double, NavigationParameter> initialRmiParam;
    private final Param<Integer, NavigationParameter> initialZLevelIndexParam;
    private final Param<RelativeLocation, NavigationParameter> initialCenterParam;

    /**
     * Set to null by destroy. The getters copy it into a local first, so the null check and the
     * returned value see the same reference.
     */
    private ReadWriteAccessManager readWriteAccessible = new ReadWriteAccessManager();

    NavigationModel() {
        super(NavigationParameter.NAVIGATION_PARAMETER_SET);
        navigatedParam = getMutableParameter(NavigationParameter.NAVIGATED_PARAMETER);
        layerParam = getParameter(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        initialRmiParam = getParameter(NavigationParameter.INITIAL_RMI_PARAMETER);
        initialZLevelIndexParam = getParameter(NavigationParameter.INITIAL_ZLEVEL_INDEX_PARAMETER);
        initialCenterParam = getParameter(NavigationParameter.INITIAL_CENTER_PARAMETER);
    }

    @Override
    public void destroy() {
        // The finally block makes the superclass teardown run even if clearing the field fails.
        try {
            readWriteAccessible = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    protected ModelReadAccessManager<NavigationParameter> getReadAccessManager() {
        ModelReadAccessManager<NavigationParameter> _readWriteAccessible = readWriteAccessible;
        return (_readWriteAccessible != null) ? _readWriteAccessible : ModelReadAccessManager.NO_MODEL_READ_ACCESS_MANAGER;
    }

    @Override
    protected ModelWriteAccessManager<NavigationParameter> getWriteAccessManager() {
        ModelWriteAccessManager<NavigationParameter> _readWriteAccessible = readWriteAccessible;
        return (_readWriteAccessible != null) ? _readWriteAccessible : ModelWriteAccessManager.NO_MODEL_WRITE_ACCESS_MANAGER;
    }

    private class ReadWriteAccessManager extends SimpleModelReadAccessManagerImpl<NavigationParameter> implements ModelWriteAccessManager<NavigationParameter> {

        public ReadWriteAccessManager() {
            super(NavigationModel.this);
        }

        /**
         * A fresh recording accessor is created per session. The constrainer sees the values the
         * client just wrote, and listeners are notified once, only if something was accessed.
         */
        public void giveWriteAccessTo(ModelNGWriteClient<NavigationParameter> client) {
            RecordingModelNGWriteAccessImpl<NavigationParameter> recordingWriteAccess = new NavigationRecordingModelNGWriteAccessImpl(NavigationModel.this);
            client.accessMutableModel(recordingWriteAccess);
            valueConstrainer.accessMutableModel(recordingWriteAccess);
            if(recordingWriteAccess.hasAccessedParameters()) {
                NavigationModel.this.parametersChanged(recordingWriteAccess.getAccessedParameters());
            }
        }
    }

    private class NavigationRecordingModelNGWriteAccessImpl extends RecordingModelNGWriteAccessImpl<NavigationParameter> {

        private NavigationRecordingModelNGWriteAccessImpl(MutableModelParameterProvider<NavigationParameter> navigationParameterMutableModelParameterProvider) {
            super(navigationParameterMutableModelParameterProvider);
        }

        @Override
        public <T, TM> void setValue(MutableParamId<T, TM, NavigationParameter> parameter, TM value) {
            // Captured before any write in this call, so every check below compares against the
            // layer shown when the write began.
            VirtualLayer currentLayer = layerParam.getValue();
            // The navigated flag is raised once, on a value that differs from the stored one.
            // Viewport changes never count. A layer change counts only when it replaces a real
            // layer, so loading the first layer over the empty default is not treated as user
            // navigation.
            if(!navigatedParam.getValue() && parameter != NavigationParameter.NAVIGATION_VIEWPORT_PARAMETER && (parameter != NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER || currentLayer != VirtualImageBuilder.EMPTY_DEFAULT_LAYER) && !ObjectUtil.isEqual(value, getParameter(parameter).getValue())) {
                navigatedParam.setValue(Boolean.TRUE);
            }
            // With a real layer shown, an initial value is turned into a live change and the
            // INITIAL_* parameter itself is not stored.
            if((parameter == NavigationParameter.INITIAL_RMI_PARAMETER || parameter == NavigationParameter.INITIAL_ZLEVEL_INDEX_PARAMETER||parameter == NavigationParameter.INITIAL_CENTER_PARAMETER) && currentLayer != VirtualImageBuilder.EMPTY_DEFAULT_LAYER) {
                ClientVirtualImage image = currentLayer.getImage();
                if(parameter == NavigationParameter.INITIAL_RMI_PARAMETER) {
                    double relMagIdx = (Double) value;
                    // Example: the current layer has index 2.0 and the value is 3.0, so the layer
                    // at 3.0 with the same z-level is written. A value of 2.0 writes nothing.
                    if(relMagIdx != currentLayer.getRelativeMagnificationIndex()) {
                        super.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER, image.getLayer(relMagIdx, currentLayer.getZLevel()));
                    }
                }
                else if(parameter == NavigationParameter.INITIAL_CENTER_PARAMETER) {
                    RelativeLocation center = (RelativeLocation) value;
                    if(center!= getValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER)) {
                        super.setValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER, center);
                    }
                }
                else {
                    int zLevelIdx = (Integer) value;
                    // A z-level change keeps the current magnification level and swaps only the
                    // focal plane.
                    if(zLevelIdx != currentLayer.getZLevel().getZLevelIndex()) {
                        super.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER, image.getLayer(currentLayer.getMagnificationLevel(), VirtualImageUtils.getZLevelForIndex(zLevelIdx, image)));
                    }
                }
            }
            else if(parameter == NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER && (initialRmiParam.hasValue() || initialZLevelIndexParam.hasValue()||initialCenterParam.hasValue())) {
                if(initialRmiParam.hasValue() || initialZLevelIndexParam.hasValue()) {
                    VirtualLayer newLayer = (VirtualLayer) value;
                    // If the incoming layer already matches both stored values, it is written as
                    // is. Otherwise a layer of the same image is looked up.
                    if(newLayer.getRelativeMagnificationIndex() == initialRmiParam.getValue() && newLayer.getZLevel().getZLevelIndex() == initialZLevelIndexParam.getValue()) {
                        super.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER, newLayer);
                    }
                    else {
                        ClientVirtualImage image = newLayer.getImage();
                        // Each coordinate comes from its pending value when set, else from the
                        // incoming layer. Example: incoming index 1.0 at z-level 0 with only a
                        // pending index of 4.0 gives the layer at 4.0 on z-level 0.
                        double rmi = (initialRmiParam.hasValue()) ? initialRmiParam.getValue() :newLayer.getRelativeMagnificationIndex();
                        ZLevel zLevel = (initialZLevelIndexParam.hasValue()) ? VirtualImageUtils.getZLevelForIndex(initialZLevelIndexParam.getValue(), image) : newLayer.getZLevel();
                        super.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER, image.getLayer(rmi, zLevel));
                    }
                }
                // The center is applied after the layer so it refers to the layer just chosen.
                if(initialCenterParam.hasValue()){
                    super.setValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER, getValue(NavigationParameter.INITIAL_CENTER_PARAMETER));
                }
                unsetValue(NavigationParameter.INITIAL_RMI_PARAMETER);
                unsetValue(NavigationParameter.INITIAL_ZLEVEL_INDEX_PARAMETER);
                unsetValue(NavigationParameter.INITIAL_CENTER_PARAMETER);
            }
            else {
                // Every other write, including INITIAL_* values stored before a layer exists,
                // passes through unchanged.
                super.setValue(parameter, value);
            }
        }
    }
}
