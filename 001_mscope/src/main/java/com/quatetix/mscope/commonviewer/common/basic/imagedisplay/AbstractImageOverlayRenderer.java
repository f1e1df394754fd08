package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;

/**
 * Makes it easy for implementations of {@link ImageOverlayRenderer} with
 * notifications based on external observables (instead of local objects)
 * to notify their observers.
 *<p>
 */
public abstract class AbstractImageOverlayRenderer extends AbstractNoParameterObservable<ImageOverlayRenderer>
                                                    implements ImageOverlayRenderer
{
    /**
     * Passes this renderer as the source, so subclasses driven by external observables notify with
     * a single call.
     */
    protected void notifyObservers() {notifyObservers(this);
    }

    /**
     * By default draws only for SCREEN and EXPORT_ALL. Other targets skip this renderer unless a
     * subclass overrides this.
     */
    @Override
    public boolean isApplicableIn(final RenderingTarget renderingTarget) {
        return renderingTarget == RenderingTarget.SCREEN ||
                renderingTarget == RenderingTarget.EXPORT_ALL;
    }
}
