/*
 * Adapts the navigation model and the displayed-slide provider into the z-level view model. It
 * caches the current z-level from the navigation model's virtual layer parameter and sends CHANGED
 * when that layer reports a different level object. Each update of the displayed slide sends
 * INCOMPLETE for the builder's empty default image and COMPLETE for any other image. Level lists
 * and counts are read live from the provider's current virtual image, and are empty when it has
 * none.
 */
package com.quatetix.mscope.viewer.component.navigation.zlevel;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.model.AbstractNewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import java.util.Collections;

class ZLevelControlViewModelImpl extends AbstractNewModel<ViewModelObserver> implements ZLevelControlViewModel {


    private final ObservableProvider<DisplayedSlideDescription> currentImageModel;
    private final ModelNG<NavigationParameter> navigationModel;
    private ZLevel currentZLevel;

    public ZLevelControlViewModelImpl(ModelNG<NavigationParameter> navigationModel, ObservableProvider<DisplayedSlideDescription> currentImageModel){
        super(ViewModelObserver.ADAPTER);
        this.currentImageModel = currentImageModel;
        this.navigationModel = navigationModel;
        // Seeded before the observers are attached so getCurrentZLevel has a value from the start;
        // the navigation model must already hold a virtual layer here.
        currentZLevel = navigationModel.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER).getZLevel();
        navigationModel.addObserver(navigationObserver);
        currentImageModel.addObserver(currentImageObserver);
    }

    /**
     * Nothing to reset, because every value except currentZLevel is read live from the provider.
     */
    @Override
    public void reset() {
    }

    @Override
    public void destroy() {
        navigationModel.removeObserver(navigationObserver);
        navigationObserver = null;
        currentImageModel.removeObserver(currentImageObserver);
        currentImageObserver = null;
    }

    @Override
    public Iterable<? extends ZLevel> getAvailableZLevels() {
        // The provider must hold a slide description; only the virtual image inside it may be
        // null.
        ClientVirtualImage virtualImage = currentImageModel.getValue().getVirtualImage();
        if (virtualImage != null) {
            return virtualImage.getZLevels();
        }
        return Collections.emptyList();
    }

    @Override
    public int getZAvailableZLevelCount() {
        ClientVirtualImage virtualImage = currentImageModel.getValue().getVirtualImage();
        if (virtualImage != null){
            return virtualImage.getZLevelCount();
        }
        // Zero keeps the tool from building a slider, since the tool needs more than one level.
        return 0;
    }

    @Override
    public ZLevel getCurrentZLevel() {
        return currentZLevel;
    }

    private ModelNGObserver<NavigationParameter> navigationObserver = new ModelNGObserver<NavigationParameter>() {
        @Override
        public void observableUpdate(ModelNG<NavigationParameter> model, ModelUpdate<NavigationParameter> update) {
            if (update.isParamAffected(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER)) {
                VirtualLayer virtualLayer = navigationModel.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
                ZLevel modelZLevel = virtualLayer.getZLevel();
                // Compared by reference, so an equal but distinct ZLevel instance still counts as
                // a change and sends a notification.
                if (currentZLevel != modelZLevel) {
                    currentZLevel = modelZLevel;
                    sendGenericNotification(NewModelChangeEventType.CHANGED);
                }
            }
        }
    };

    private ProviderObserver<DisplayedSlideDescription> currentImageObserver  = new ProviderObserver<DisplayedSlideDescription>(){
        @Override
        public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter) {
            // The provider is read again instead of using the parameter; the outcome depends only
            // on which image instance it holds.
            ClientVirtualImage virtualImage = currentImageModel.getValue().getVirtualImage();
            // Identity comparison with the builder's shared empty image; any other image,
            // including one with a single level, counts as complete.
            if (virtualImage == VirtualImageBuilder.EMPTY_DEFAULT_IMAGE){
                sendGenericNotification(NewModelChangeEventType.INCOMPLETE);
            }else{
                sendGenericNotification(NewModelChangeEventType.COMPLETE);
            }
        }
    };
}
