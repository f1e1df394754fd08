/*
 * Tests single continuous zoom steps on a two-level test slide. zoomOnce puts a layer at a given
 * relative magnification into a new navigation model. It then runs a zoom-in or zoom-out execution
 * with continuous mode on and returns the layer the action stored. Each call uses a fresh model
 * and history, so the three checks do not affect one another.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistoryManagerImpl;

import org.junit.Test;

public class ZoomActionExecutionTest {

    private static final ClientVirtualImage IMAGE = TestSlides.twoLevelSlide();

    /** Shows the slide at the given relative magnification, zooms once and returns the layer shown then. */
    private static VirtualLayer zoomOnce(double relMagIdx, boolean in) throws Exception {
        // Takes a stored level when one is close to the requested magnification and otherwise
        // scales one, always at the bottom z-level.
        final VirtualLayer layer = VirtualImageUtils.getCloseOrScaledLayer(relMagIdx, IMAGE, IMAGE.getBottomZLevel());
        SimpleModelNGImpl<NavigationParameter> model = new SimpleModelNGImpl<>(NavigationParameter.NAVIGATION_PARAMETER_SET);
        model.giveWriteAccessTo(new ModelNGWriteClient<NavigationParameter>() {
            @Override
            public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {
                modelAccess.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER, layer);
            }
        });
        // The history only needs a slide provider, and here it holds null.
        NavigationHistoryManagerImpl history =
                new NavigationHistoryManagerImpl(new SettableObservableProviderImpl<DisplayedSlideDescription>(null));
        // Continuous mode is on for every call, so all three checks go through the same stepping
        // rule.
        SingleValueProvider<Boolean> continuous = new SingleValueProvider<>(Boolean.TRUE);
        (in ? new ZoomInActionExecution(model, continuous, history) : new ZoomOutActionExecution(model, continuous, history))
                .instantiate("user").execute();
        // The model started with only the layer set, so whatever layer is read back was chosen by
        // the zoom action.
        return model.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
    }

    /**
     * Worked numbers: 0.5 × 1.05 = 0.525; 0.97 × 1.05 = 1.0185, only 0.0185 from the full-size
     * level; and at 0.1 the shown layer would drop below 100 pixels in height, so it stays at 0.1.
     */
    @Test
    public void continuousZoomStepsFivePercentSnapsToANearLevelAndKeepsTheLayerAboveOneHundredPixels() throws Exception {
        // the wheel's step: half size becomes 0.525, a layer scaled from the slide
        VirtualLayer zoomedIn = zoomOnce(0.5, true);
        assertEquals(0.525, zoomedIn.getRelativeMagnificationIndex(), 1e-9);
        // The size is that of a layer scaled to 0.525, not one of the slide's stored level sizes.
        assertEquals(new PixelDimension(1075, 538), zoomedIn.getLayerSize());
        // 0.97 times 1.05 lies within a third of a step of the full size level, which is taken as it is
        assertEquals(IMAGE.getLayer(1.0, IMAGE.getBottomZLevel()), zoomOnce(0.97, true));
        // 205x102 would shrink to 195x97: zooming out stops instead
        assertEquals(0.1, zoomOnce(0.1, false).getRelativeMagnificationIndex(), 1e-9);
    }
}
