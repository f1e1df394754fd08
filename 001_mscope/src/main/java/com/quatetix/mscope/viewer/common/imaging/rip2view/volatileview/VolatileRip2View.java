package com.quatetix.mscope.viewer.common.imaging.rip2view.volatileview;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxyImpl;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.common.imaging.rendering.ImageManager;
import com.quatetix.mscope.viewer.common.imaging.rendering.ImageProducerRenderer;
import com.quatetix.mscope.viewer.common.imaging.rendering.UpdatingImageProducerRenderer;
import com.quatetix.mscope.viewer.common.imaging.rip2view.AbstractInteractiveRip2View;
import com.quatetix.mscope.viewer.common.imaging.rip2view.util.ImageProductionWrapper;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * Renders produced images for a slide. The requested position and selection come through proxies,
 * so providers can be replaced at runtime without rebuilding the wrapper or renderer. Pressing the
 * mouse starts drag mode and releasing ends it.
 */
public class VolatileRip2View extends AbstractInteractiveRip2View implements Destroyable {
	private final ObservableProviderProxyImpl<RequestedImagePosition> ripProviderProxy = new ObservableProviderProxyImpl<RequestedImagePosition>(RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION);
	private final ObservableProviderProxyImpl<ImageSelection> imageSelectionProviderProxy = new ObservableProviderProxyImpl<ImageSelection>(ImageSelection.NO_IMAGE_SELECTION);
	private final ImageProductionWrapper imageProductionWrapper;
	private final UpdatingImageProducerRenderer imageRenderer;


	public VolatileRip2View(
		ImageManager imageManager,
		ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,
		ObservableProvider<Color> backgroundColorProvider,
		ImageProductionConfiguration configuration,
		ImageProducerFactory imageProducerFactory,
		String[] addonRendererOrder,
		String[] mouseListenerOrder) {
		// Same as the full constructor with an empty filter order.
		this(imageManager, mediaDescriptionProvider, backgroundColorProvider,
				configuration, imageProducerFactory, addonRendererOrder,
				new String[0], mouseListenerOrder);
	}
	
	public VolatileRip2View(
			ImageManager imageManager,
			ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,
			ObservableProvider<Color> backgroundColorProvider,
			ImageProductionConfiguration configuration,
			ImageProducerFactory imageProducerFactory,
			String[] addonRendererOrder,
			String[] filterOrder,
			String[] mouseListenerOrder) {
		super(imageManager, backgroundColorProvider, mouseListenerOrder);
		// Wrapper and renderer both observe ripProviderProxy rather than a caller's provider, so
		// setRequestedImagePositionProvider affects both.
		imageProductionWrapper = new ImageProductionWrapper(
				mediaDescriptionProvider, ripProviderProxy,
				imageSelectionProviderProxy, imageProducerFactory);

		imageRenderer = new UpdatingImageProducerRenderer(
				imageProductionWrapper, imageManager, configuration,		
				ripProviderProxy, backgroundColorProvider, addonRendererOrder,
				filterOrder);
		installContinuousUpdateDragListener();
	}


	public void destroy(){
		try {
			// Renderer first, then the wrapper it draws from, then the proxies both observe.
			// super.destroy() runs even if one of these throws.
			imageRenderer.destroy();
			imageProductionWrapper.destroy();
			imageSelectionProviderProxy.destroy();
			ripProviderProxy.destroy();
		} finally {
			super.destroy();
		}
	}


	/**
	 * Returns the renderer rather than the wrapper, so callers see rendered output.
	 */
	public ImageProducer getImageProducer() {
		return imageRenderer;
	}


	@Override
	protected ImageProducerRenderer getImageProducerRenderer() {
		return imageRenderer;
	}


	private void installContinuousUpdateDragListener() {
		// Swing listeners are added on the event dispatch thread. Off that thread this re-posts
		// itself, so the listener is attached some time after the constructor returns.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				installContinuousUpdateDragListener();
			} });
			return;
		}
		// A release without a preceding press still calls endDragging().
		MouseListener continuousUpdateListener = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				imageRenderer.startDragging();
			}


			public void mouseReleased(MouseEvent e) {
				imageRenderer.endDragging();
			}
		};
		getMouseListenerComponent().addMouseListener(continuousUpdateListener);
	}
	
	
	/**
	 * Defines the request provider (the means by which requests are defined and
	 * updated)
	 * 
	 * @param provider
	 *            the requested image position provider.
	 * 
	 * @return an uninstaller for this change. Note that calling this method will
	 *         immediately replace any previous provider. If you wish to reinstate a
	 *         previous provider note that the uninstaller does not restore the
	 *         previous provider. It resets the current provider to
	 *         {@link RequestedImagePosition#NO_REQUESTED_IMAGE_POSITION}.
	 */
	public Uninstaller setRequestedImagePositionProvider(ObservableProvider<RequestedImagePosition> provider) {
		ripProviderProxy.setProxiedValue(provider);
		return new Uninstaller() {
			@Override
			public void uninstall() {
				ripProviderProxy.unsetProxiedValue();
			}
		};
	} // end of setRequestedImagePositionProvider(...)
	
	
	/**
	 * Defines how the image should be selected
	 * @param provider the image selection provider.
	 * @return an uninstaller for this change. Note that calling this method will
	 *         immediately replace any previous provider. If you wish to reinstate a
	 *         previous provider note that the uninstaller does not restore the
	 *         previous provider. It resets the current provider to
	 *         {@link ImageSelection#NO_IMAGE_SELECTION}.
	 */
	public Uninstaller setImageSelectionProvider(ObservableProvider<ImageSelection> provider) {
		imageSelectionProviderProxy.setProxiedValue(provider);
		return new Uninstaller() {
			@Override
			public void uninstall() {
				imageSelectionProviderProxy.unsetProxiedValue();
			}
		};
	}


	/**
	 * Get the requested image position provider of this view. If no provider is
	 * installed its value is
	 * {@link RequestedImagePosition#NO_REQUESTED_IMAGE_POSITION}.
	 * 
	 * @return the current requested image position provider.
	 * 
	 * @see #setRequestedImagePositionProvider(ObservableProvider)
	 */
	public ObservableProvider<RequestedImagePosition> getRequestedImagePositionProvider() {
		return ripProviderProxy;
	}
}
