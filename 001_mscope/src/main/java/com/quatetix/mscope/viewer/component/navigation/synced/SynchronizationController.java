/*
 * Keeps each registered navigation model paired with its viewport and, while synchronized mode is
 * on, mirrors updates of the active viewport's model onto every other model. Each model has a
 * reference snapshot of its layer, center and rotation. An update of the active model becomes a
 * pixel pan offset, a zoom ratio and a rotation delta against its own snapshot, and each other
 * model is set to its own snapshot plus those deltas. Snapshots are retaken when the mode turns
 * on, when the active viewport changes and after a one-time synchronize.
 */
package com.quatetix.mscope.viewer.component.navigation.synced;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeDifference;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.transform.AffineTransform;
import com.quatetix.mscope.common.media.transform.MutableXYPair;
import com.quatetix.mscope.common.media.transform.XYPair;
import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Controller managing synchronization of navigation parameters.
 *
 */
class SynchronizationController implements Observable<NoParameterObserver<SynchronizationController>>, Destroyable {
    /**
     * Observers registered here are notified when a model is registered and when the mode changes,
     * and destroy tears this support down first.
     */
    private final NoParameterObservableSupportImpl<SynchronizationController> observableSupport = new NoParameterObservableSupportImpl<SynchronizationController>();

    /**
     * This provider is read on every synchronization step, so a change to continuous zoom takes
     * effect at once. When it is on, target layers may be scaled between levels; when it is off,
     * they snap to the closest existing magnification level.
     */
    private final Provider<Boolean> continuousZoomEnabledProvider;

    private final ObservableProvider<ViewportContext> activeViewportProvider;
    private final ActionNGVetoer synchronizationVetoer;

    // Maps contain all viewports supporting synchronization.
    // Reference locations are null until they are locked.
    private final Map<MutableModelNG<NavigationParameter>, ReferenceLocation> referenceLocations = new HashMap<MutableModelNG<NavigationParameter>, ReferenceLocation>();
    /**
     * viewportContexts and models hold the same pairs in both directions, and uninstall removes
     * the pair from all three maps.
     */
    private final Map<ModelNG<NavigationParameter>, ViewportContext> viewportContexts = new HashMap<ModelNG<NavigationParameter>, ViewportContext>();
    private final Map<ViewportContext, MutableModelNG<NavigationParameter>> models = new HashMap<ViewportContext, MutableModelNG<NavigationParameter>>();

    /**
     * This starts false, so newly added models get a null reference until synchronization is
     * switched on or run once.
     */
    private boolean isSynchronized;

    /**
     * Create a new navigation synchronization controller instance.
     *
     * @param continuousZoomEnabledProvider  provider for continuous zoom enabled
     * @param activeViewportProvider         provider for active viewport
     * @param synchronizationVetoer          vetoer for synchronization
     */
    SynchronizationController(final Provider<Boolean> continuousZoomEnabledProvider, final ObservableProvider<ViewportContext> activeViewportProvider, final ActionNGVetoer synchronizationVetoer) {
        this.continuousZoomEnabledProvider = continuousZoomEnabledProvider;
        this.activeViewportProvider = activeViewportProvider;
        this.synchronizationVetoer = synchronizationVetoer;
        // Both observer fields are initialized before this body runs, because instance field
        // initializers run after the implicit super() call wherever they appear in the class.
        activeViewportProvider.addObserver(activeViewportObserver);
        synchronizationVetoer.addObserver(enabledObserver);
    }

    @Override
    public void destroy() {
        observableSupport.destroy();
        activeViewportProvider.removeObserver(activeViewportObserver);
        activeViewportObserver = null;
        synchronizationVetoer.removeObserver(enabledObserver);
        enabledObserver = null;
        // Iterating referenceLocations reaches every registered model, since addNavigationModel
        // puts each model into it.
        for (final ModelNG<NavigationParameter> model : referenceLocations.keySet()) {
            model.removeObserver(modelObserver);
        }
        viewportContexts.clear();
        referenceLocations.clear();
    }

    /**
     * Register model and viewport in synchronization controller.
     *
     * @param model model to register
     * @param context viewport context to register
     * @return Uninstaller to remove model and context
     */
    public Uninstaller addNavigationModel(final MutableModelNG<NavigationParameter> model, final ViewportContext context) {
        // Unless synchronization is on, the null reference stays until the next
        // lockReferencePoints call. isReady counts these entries.
        referenceLocations.put(model, isSynchronized ? referenceLocationOf(model) : null);
        viewportContexts.put(model, context);
        models.put(context, model);
        model.addObserver(modelObserver);
        // Registration can change isReady, so observers such as the actions re-evaluate their
        // enabled state.
        observableSupport.notifyObservers(this);
        return new Uninstaller() {
            @Override
            public void uninstall() {
                // Removal mirrors registration in all three maps and in the model observer, so an
                // uninstalled model is neither a source nor a target afterwards.
                model.removeObserver(modelObserver);
                models.remove(context);
                viewportContexts.remove(model);
                referenceLocations.remove(model);
            }
        };
    }

    /**
     * Check wether synchronization controller is ready.
     *
     * @return true if more than one viewport is registered, else false
     */
    public boolean isReady() {
        // This counts referenceLocations entries whether or not they are null, so two registered
        // models are enough even before any reference is locked.
        return referenceLocations.size() > 1;
    }

    /**
     * Check wether synchronization controller is enabled.
     *
     * @return true if this controller is enabled, else false
     */
    public boolean isSynchronized() {
        return isSynchronized;
    }

    /**
     * Perform one time synchronization of all viewports with active viewport.
     */
    public void synchronize() {
        // Nothing happens when no viewport is active or when the active viewport has no registered
        // model.
        final ModelNG<NavigationParameter> activeModel = models.get(activeViewportProvider.getValue());
        if (activeModel != null) {
            // Only the relative magnification index is taken from the active layer, because each
            // target picks a layer of its own image; center and rotation are copied as they are.
            final double relMagIdx = activeModel.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER).getRelativeMagnificationIndex();
            final RelativeLocation relativeCenter = activeModel.getValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER);
            final Rotation rotation = activeModel.getValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER);
            for (final Map.Entry<ViewportContext, MutableModelNG<NavigationParameter>> entry : models.entrySet()) {
                final MutableModelNG<NavigationParameter> model = entry.getValue();
                if (model != activeModel) {
                    final VirtualLayer currentLayer = model.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
                    VirtualLayer newLayer;
                    // With continuous zoom, a close or scaled layer is chosen for the index.
                    // Otherwise the index is rounded to the closest magnification level of the
                    // target's image, and the sibling layer at that level is used.
                    if (continuousZoomEnabledProvider.getValue()) {
                        newLayer = VirtualImageUtils.getCloseOrScaledLayer(relMagIdx, currentLayer);
                    } else {
                        final ClientVirtualImage image = currentLayer.getImage();
                        final MagnificationLevel magLevel = VirtualImageUtils.getMagnificationLevelForRelativeMagnificationIndex(relMagIdx, SlideUtils.RoundingMode.ROUND_TOWARDS_CLOSEST, image);
                        newLayer = currentLayer.getSibling(magLevel);
                    }
                    model.giveWriteAccessTo(new TargetModelSetter(relativeCenter, newLayer, rotation));
                }
            }
            // Relocking makes the aligned positions the new references, so continuous
            // synchronization afterwards starts from zero deltas.
            lockReferencePoints();
        }
    }

    /**
     * Set state of this controller.
     *
     * @param isSynchronized determines whether the synchronization controller is enabled
     */
    public void setSynchronized(final boolean isSynchronized) {
        // Only an actual change locks references and notifies observers. Switching the mode on
        // snapshots every model, so later deltas are measured from the state at the moment of
        // switching.
        if (this.isSynchronized != isSynchronized) {
            this.isSynchronized = isSynchronized;
            if (isSynchronized) {
                lockReferencePoints();
            }
            // SynchronizationActiveProvider and the actions observe this to refresh the toggle
            // state and the enabled state they report.
            observableSupport.notifyObservers(this);
        }
    }

    private void lockReferencePoints() {
        // Replacing the value of an existing key is not a structural change, so putting while
        // iterating keySet does not throw ConcurrentModificationException.
        for (final MutableModelNG<NavigationParameter> model : referenceLocations.keySet()) {
            referenceLocations.put(model, referenceLocationOf(model));
        }
    }

    private static ReferenceLocation referenceLocationOf(final ModelNG<NavigationParameter> model) {
        // Takes a snapshot of the model's current layer, center and rotation.
        return new ReferenceLocation(model.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER), model.getValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER), model.getValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER));
    }

    /**
     * While synchronized, every entry holds a reference: setSynchronized locks all of them and
     * addNavigationModel snapshots models added later. So sourceReferenceLocation is set here.
     */
    private void adjustTargetModels(final ModelNG<NavigationParameter> sourceModel) {
        final VirtualLayer sourceLayer = sourceModel.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        final ReferenceLocation sourceReferenceLocation = referenceLocations.get(sourceModel);
        final RelativeDifference relCenterDiff = new RelativeDifference(sourceReferenceLocation.getLocation(), sourceModel.getValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER));
        // The relative center offset is scaled to pixels of the source layer and then rotated by
        // the negated view rotation. For example, an offset of 0.1 of the width on a 1000 by 800
        // layer becomes 100 by 0 pixels before rotation.
        final XYPair pixelDiff = AffineTransform.getInstance(sourceModel.getValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER).getNegated().theta).transform(new MutableXYPair(relCenterDiff.getXComponent() * sourceLayer.getLayerSize().getWidth(), relCenterDiff.getYComponent() * sourceLayer.getLayerSize().getHeight()));
        // Zoom is carried as a ratio. For example, a source index now at 2.0 against a reference
        // of 1.0 gives 2.0, which then scales each target's own reference index.
        final double relMagFactor = sourceLayer.getRelativeMagnificationIndex() / sourceReferenceLocation.getLayer().getRelativeMagnificationIndex();
        for (final Map.Entry<MutableModelNG<NavigationParameter>, ReferenceLocation> entry : referenceLocations.entrySet()) {
            // The source is skipped. The writes to targets do trigger modelObserver for them, but
            // it ignores those updates because their viewport is not the active one.
            if (entry.getKey() != sourceModel) {
                final MutableModelNG<NavigationParameter> targetModel = entry.getKey();
                final ReferenceLocation targetReferenceLocation = entry.getValue();
                final RelativeLocation newCenter = getTargetCenter(pixelDiff, sourceLayer, targetModel, targetReferenceLocation);
                final VirtualLayer newLayer = getTargetLayer(relMagFactor, targetModel, targetReferenceLocation);
                final Rotation rotation = getTargetRotation(sourceModel, sourceReferenceLocation, targetReferenceLocation);
                targetModel.giveWriteAccessTo(new TargetModelSetter(newCenter, newLayer, rotation));
            }
        }
    }

    private RelativeLocation getTargetCenter(final XYPair pixelDiff, final VirtualLayer sourceLayer, final MutableModelNG<NavigationParameter> targetModel, final ReferenceLocation targetReferenceLocation) {
        final VirtualLayer targetLayer = targetModel.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        // The offset is converted from source-layer pixels to target-layer pixels by the absolute
        // magnification factor between the two layers, then rounded to whole pixels.
        final double magFactor = NavigationUtil.getAbsoluteMagnificationFactor(sourceLayer, targetLayer);
        final PixelDimension absCenterDiff = new PixelDimension((int) Math.round(pixelDiff.getX() * magFactor), (int) Math.round(pixelDiff.getY() * magFactor));
        // An unrotated target adds the offset, as a fraction of its layer size, to its reference
        // and constrains the result. A rotated target moves within its bounding box, and the move
        // is skipped when the offset is zero.
        if (targetModel.getValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER) == Rotation.NO_ROTATION) {
            return targetReferenceLocation.getLocation().add(new RelativeDifference(absCenterDiff, targetLayer.getLayerSize())).constrain();
        } else {
            if (absCenterDiff.getWidth() == 0 && absCenterDiff.getHeight() == 0) {
                return targetReferenceLocation.getLocation();
            } else {
                return NavigationUtil.getMovedLocationInBoundingBox(targetReferenceLocation.getLocation(), absCenterDiff, targetModel);
            }
        }
    }

    private VirtualLayer getTargetLayer(final double relMagFactor, final MutableModelNG<NavigationParameter> targetModel, final ReferenceLocation targetReferenceLocation) {
        // For example, a target reference index of 0.5 and a ratio of 2.0 give 1.0.
        final double newMagIdx = targetReferenceLocation.getLayer().getRelativeMagnificationIndex() * relMagFactor;
        final VirtualLayer currentLayer = targetModel.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
        final ClientVirtualImage image = currentLayer.getImage();
        if (continuousZoomEnabledProvider.getValue()) {
            // When no level is found with ROUND_NOTHING, a close or scaled layer is built for the
            // index instead.
            final MagnificationLevel magLevel = VirtualImageUtils.getMagnificationLevelForRelativeMagnificationIndex(newMagIdx, SlideUtils.RoundingMode.ROUND_NOTHING, image);
            if (magLevel != null) {
                return currentLayer.getSibling(magLevel);
            } else {
                return VirtualImageUtils.getCloseOrScaledLayer(newMagIdx, currentLayer);
            }
        } else {
            // Without continuous zoom, the index is rounded to the closest existing level.
            final MagnificationLevel magLevel = VirtualImageUtils.getMagnificationLevelForRelativeMagnificationIndex(newMagIdx, SlideUtils.RoundingMode.ROUND_TOWARDS_CLOSEST, image);
            return currentLayer.getSibling(magLevel);
        }
    }

    private Rotation getTargetRotation(final ModelNG<NavigationParameter> sourceModel, final ReferenceLocation sourceReferenceLocation, final ReferenceLocation targetReferenceLocation) {
        final Rotation sourceRotation = sourceModel.getValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER);
        // If the source rotation is unchanged, each target keeps its own reference rotation.
        // Otherwise the change in the source's theta is added; for example, a source reference of
        // 0.0 that is now 0.5 turns a target at 0.2 into 0.7.
        if (ObjectUtil.isEqual(sourceRotation, sourceReferenceLocation.getRotation())) {
            return targetReferenceLocation.getRotation();
        } else {
            final double diff = sourceRotation.theta - sourceReferenceLocation.getRotation().theta;
            return Rotation.getRotation(targetReferenceLocation.getRotation().theta + diff);
        }
    }

    /**
     * Write client that sets the center, layer and rotation of one target within a single write
     * access.
     */
    private class TargetModelSetter implements ModelNGWriteClient<NavigationParameter> {

        private final RelativeLocation center;
        private final VirtualLayer virtualLayer;
        private final Rotation rotation;

        private TargetModelSetter(final RelativeLocation center, final VirtualLayer virtualLayer, final Rotation rotation) {
            this.center = center;
            this.virtualLayer = virtualLayer;
            this.rotation = rotation;
        }

        @Override
        public void accessMutableModel(final ModelNGWriteAccess<NavigationParameter> modelAccess) {
            modelAccess.setValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER, center);
            modelAccess.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER, virtualLayer);
            modelAccess.setValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER, rotation);
        }

    }

    @Override
    public void addObserver(final NoParameterObserver<SynchronizationController> observer) {
        observableSupport.addObserver(observer);
    }

    @Override
    public void removeObserver(final NoParameterObserver<SynchronizationController> observer) {
        observableSupport.removeObserver(observer);
    }

    /**
     * Reacts only while synchronized, and only to updates of the active viewport's model, so that
     * model is the single source of deltas.
     */
    private ModelNGObserver<NavigationParameter> modelObserver = new ModelNGObserver<NavigationParameter>() {
        @Override
        public void observableUpdate(final ModelNG<NavigationParameter> model, final ModelUpdate<NavigationParameter> update) {
            if (isSynchronized && viewportContexts.get(model) == activeViewportProvider.getValue()) {
                adjustTargetModels(model);
            }
        }

    };

    /**
     * A new active viewport becomes the source, so all references are retaken and its deltas are
     * measured from the current positions.
     */
    private ProviderObserver<ViewportContext> activeViewportObserver = new ProviderObserver<ViewportContext>() {
        @Override
        public void observableUpdate(final ObservableProvider<ViewportContext> observable, final ViewportContext parameter) {
            if (isSynchronized) {
                lockReferencePoints();
            }
        }
    };

    /**
     * The vetoer in NavigationSynchronizationComponent vetoes when fewer than two viewports remain
     * in the grid, and synchronized mode is then switched off; setSynchronized ignores the call if
     * it is already off.
     */
    private NoParameterObserver<ActionNGVetoer> enabledObserver = new NoParameterObserver<ActionNGVetoer>() {
        @Override
        public void observableUpdate(final ActionNGVetoer observable) {
            if (observable.isVetoing(SynchronizationAction.TOGGLE_SYNCHRONIZATION_ACTION, "user")) {
                setSynchronized(false);
            }
        }
    };

    /**
     * Immutable snapshot taken by referenceLocationOf; the source deltas and the new target values
     * are computed against it.
     */
    private static class ReferenceLocation {

        private final VirtualLayer layer;
        private final RelativeLocation location;
        private final Rotation rotation;

        private ReferenceLocation(final VirtualLayer layer, final RelativeLocation location, final Rotation rotation) {
            this.layer = layer;
            this.location = location;
            this.rotation = rotation;
        }

        public VirtualLayer getLayer() {
            return layer;
        }

        public RelativeLocation getLocation() {
            return location;
        }

        public Rotation getRotation() {
            return rotation;
        }

    }

}
