package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;

/**
 * Prevents execution of actions depending on an image
 * when no image is ready.
 *<p>
 */
public class ImageStateActionVetoer extends AbstractActionNGVetoer
        implements ProviderObserver<InteractiveImageDisplayContext.State>
{

    private final ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider;

    /**
     * Registers with the provider during construction. The instance stays registered until destroy
     * is called.
     */
    public ImageStateActionVetoer(final ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider) {
        this.imageStateProvider = imageStateProvider;
        imageStateProvider.addObserver(this);
    }

    @Override
    public void destroy() {
        // The finally ensures super.destroy runs even if removing the observer throws.
        try {
            this.imageStateProvider.removeObserver(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public void observableUpdate(final ObservableProvider<InteractiveImageDisplayContext.State> observable, final InteractiveImageDisplayContext.State parameter) {
        //the image state changed - let observers re-evaluate the vetoes

        this.notifyObservers();
    }

    /**
     * The action identifier and context are ignored. NO_IMAGE and a null state both veto.
     */
    @Override
    protected boolean isVetoingAction(final ActionIdentifier actionIdentifier, final String context) {
        //veto every action while no image is ready

        return this.imageStateProvider.getValue() != InteractiveImageDisplayContext.State.IMAGE_READY;
    }
}
