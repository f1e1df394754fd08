/*
 * Checks how the synchronization controller treats a navigation model registered after
 * synchronization is switched on. Each model shows the full-size layer of one shared two-level
 * slide with its own horizontal center and is registered with its own viewport context. Contexts
 * are dynamic proxies that compare by identity, so the only context matching the one held by the
 * active-context provider is the exact object registered with the active model. The test moves the
 * active center and reads where the late model's center went.
 */
package com.quatetix.mscope.viewer.component.navigation.synced;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class SynchronizationControllerTest {

    /**
     * Shared by every model the helper builds, so all viewports show the same slide and layer.
     */
    private static final ClientVirtualImage IMAGE = TestSlides.twoLevelSlide();

    /** An interface stand-in that is equal only to itself and does nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T standIn(Class<T> type) {
        // equals is true only for the very same proxy and hashCode is the identity hash, so the
        // two stay consistent and each proxy counts as a distinct key; every other method returns
        // null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
                method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null);
    }

    /** A navigation model showing the full-size layer of the slide with the given center. */
    private static SimpleModelNGImpl<NavigationParameter> model(final double centerX) {
        SimpleModelNGImpl<NavigationParameter> model = new SimpleModelNGImpl<>(NavigationParameter.NAVIGATION_PARAMETER_SET);
        model.giveWriteAccessTo(new ModelNGWriteClient<NavigationParameter>() {
            @Override
            public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {
                modelAccess.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER, IMAGE.getLayer(1.0, IMAGE.getBottomZLevel()));
                modelAccess.setValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER, new RelativeLocation(centerX, 0.5));
            }
        });
        return model;
    }

    /** A viewport added while synchronization is on follows the active viewport's moves from its own place. */
    @Test
    public void viewportAddedWhileSynchronizedFollowsTheActiveViewport() {
        ViewportContext activeContext = standIn(ViewportContext.class);
        // The first argument is a fixed Boolean.FALSE provider; the active-context provider
        // already holds the context the first model is registered with.
        SynchronizationController controller = new SynchronizationController(new SingleValueProvider<>(Boolean.FALSE),
                new SettableObservableProviderImpl<>(activeContext), standIn(ActionNGVetoer.class));
        SimpleModelNGImpl<NavigationParameter> active = model(0.5);
        controller.addNavigationModel(active, activeContext);
        controller.addNavigationModel(model(0.5), standIn(ViewportContext.class));
        // At this point two models are registered, both centered at 0.5; the third is added
        // afterwards, off-center at 0.3.
        controller.setSynchronized(true);
        SimpleModelNGImpl<NavigationParameter> added = model(0.3);
        controller.addNavigationModel(added, standIn(ViewportContext.class));

        active.giveWriteAccessTo(new ModelNGWriteClient<NavigationParameter>() {
            @Override
            public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {
                modelAccess.setValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER, new RelativeLocation(0.6, 0.5));
            }
        });

        // The active center moved from 0.5 to 0.6, a shift of 0.1, so the added model is expected
        // to go from 0.3 to 0.4, keeping its own offset rather than jumping to 0.6 or staying put;
        // 1e-3 absorbs floating-point error.
        assertEquals(0.4, added.getValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER).getX(), 1e-3);
    }
}
