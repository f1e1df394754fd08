/*
 * Gives a viewer's image display one context object that plug-ins use to add overlays, listeners,
 * shortcuts, filters, renderers and selection indicators, most of which go straight to the wrapped
 * VolatileRip2View and return its Uninstaller. The requested image position and the image
 * selection pass through proxies that are wired into the view at construction, so callers can swap
 * providers without touching the view. Secondary contexts, action vetoers and SeDes contexts are
 * only buffered in lists here until the drain methods hand them to the owner and empty the lists.
 * Media, slide description, mouse position and message routing come from the constructor arguments
 * or the viewport context.
 */
package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.NumberFormatting;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxy;
import com.quatetix.mscope.common.provider.ObservableProviderProxyImpl;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.SelectionIndicator;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlayRenderer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlaysRenderer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.TooltipProvider;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageFilter;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageRenderer;
import com.quatetix.mscope.commonviewer.common.event.MessageSource;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.rendering.ImageDisplayMeasurementNumberFormat;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.common.basic.SecondaryImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.common.imaging.display.SelectionIndicatorManager;
import com.quatetix.mscope.viewer.common.imaging.rip2view.volatileview.VolatileRip2View;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelectorImpl;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.context.AbstractInternalChildViewerContext;
import com.quatetix.mscope.viewer.context.imagedisplay.InternalViewerImageDisplayContext;
import com.quatetix.mscope.viewer.context.viewport.InternalViewportContext;

import java.awt.Cursor;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ViewerImageDisplayContextImpl
		extends AbstractInternalChildViewerContext
		implements InternalViewerImageDisplayContext, Destroyable
{
	/**
	 * The constructor passes the proxies, the controller, the state provider and the view's
	 * Uninstallers through this object, and destroy calls its destroy after clearing the buffered
	 * lists.
	 */
	private final DestroyableSupport ds = new DestroyableSupport();
	private final InternalViewportContext viewportContext;
	private final ObservableProvider<Media> mediaProvider;
	private final ObservableProvider<DisplayedSlideDescription> displayedSlideDescriptionProvider;
	private final VolatileRip2View imageDisplayView;
	private final MediaReference initialMediaReference;
	private final NumberFormat lengthFormat;
	private final NumberFormat areaFormat;
	private final InitialViewController initialViewController;
	/**
	 * Starts with ImageSelection.DEFAULT_IMAGE_SELECTION and is the object the view reads the
	 * selection from, so setImageSelectionProvider changes what the view sees without reinstalling
	 * anything on the view.
	 */
	private final ObservableProviderProxy<ImageSelection> imageSelectionProviderProxy;
	/**
	 * Not final because destroy sets it to null; getUnifiedSelector then falls back to
	 * NO_UNIFIED_SELECTOR.
	 */
	private UnifiedSelectorImpl unifiedSelector;
	/**
	 * These three lists only buffer registrations; nothing in this class acts on them, and the
	 * owner fetches them through the drain methods.
	 */
	private final List<SecondaryImageDisplayContext> secondaryImageDisplayContexts = new LinkedList<>();
	private final List<Tuple2<String, ActionNGVetoer>> vetoers = new LinkedList<>();
	private final List<SeDesContext> seDesContexts = new LinkedList<>();
	private final ObservableProvider<InteractiveImageDisplayContext.State> stateProvider;
	/**
	 * Serves both as the registry behind addSelectionIndicator and as the indicator that
	 * getSelectionIndicator returns.
	 */
	private final SelectionIndicatorManager selectionIndicatorManager;

	public ViewerImageDisplayContextImpl(
			final InternalViewportContext viewportContext,
			final ObservableProvider<Media> mediaProvider,
			final ObservableProvider<DisplayedSlideDescription> displayedSlideDescriptionProvider,
			final VolatileRip2View imageDisplayView,
			final MediaReference initialMediaReference,
			final NumberFormatting numberFormatting)
	{
		super(viewportContext);

		this.selectionIndicatorManager = new SelectionIndicatorManager();

		this.viewportContext = viewportContext;
		this.mediaProvider = mediaProvider;
		this.displayedSlideDescriptionProvider = displayedSlideDescriptionProvider;
		this.imageDisplayView = imageDisplayView;
		this.initialMediaReference = initialMediaReference;

		// Both the selection proxy and the initial view controller must exist before the view is
		// wired below, because the view is handed these objects and not the callers' providers.
		imageSelectionProviderProxy = ds.d(new ObservableProviderProxyImpl<ImageSelection>(
				ImageSelection.DEFAULT_IMAGE_SELECTION));

		// createInitialViewController is overridable and runs during construction, so an override
		// runs before its own subclass's fields are assigned.
		initialViewController = ds.d(createInitialViewController(displayedSlideDescriptionProvider,
				viewportContext.getApplicationContext().getBasicConfiguration()));

		// The view takes its requested position from the initial view controller, so
		// setRequestedImagePositionProvider swaps the provider proxied inside it while the view
		// keeps the same object.
		ds.u(imageDisplayView.setRequestedImagePositionProvider(initialViewController));
		ds.u(imageDisplayView.setImageSelectionProvider(imageSelectionProviderProxy));
		// The state provider and both number formats are all derived from the displayed slide
		// description provider.
		stateProvider = ds.d(new ImageStateProvider(displayedSlideDescriptionProvider));
		lengthFormat = ImageDisplayMeasurementNumberFormat.getLengthNumberFormat(numberFormatting,
				displayedSlideDescriptionProvider);
		areaFormat = ImageDisplayMeasurementNumberFormat.getAreaNumberFormat(numberFormatting,
				displayedSlideDescriptionProvider);
		// Built last, after every other field is assigned, since it is given this context.
		this.unifiedSelector = new UnifiedSelectorImpl(this);
	}

	@Override
	public void destroy()
	{
		// The buffered lists are emptied first, so a drain call after destroy returns an empty
		// result.
		secondaryImageDisplayContexts.clear();
		vetoers.clear();
		seDesContexts.clear();
		ds.destroy();
		// The field is nulled before the selector is destroyed, so getUnifiedSelector already
		// returns the placeholder; a second destroy call finds null and skips the selector.
		final UnifiedSelectorImpl _unifiedSelector = unifiedSelector;
		unifiedSelector = null;
		if (_unifiedSelector != null)
		{
			_unifiedSelector.destroy();
		}
	}

	@Override
	public Uninstaller addOverlayComponent(
			final String identifier,
			final JComponent component,
			final OverlayComponentPosition position,
			final VisibilityOption visibilityOption)
	{
		return imageDisplayView.addOverlayComponent(component, position, visibilityOption);
	}

	@Override
	public Uninstaller addMouseListener(final ImageDisplayMouseListener mouseListener)
	{
		return imageDisplayView.addMouseListener(mouseListener);
	}

	@Override
	public Uninstaller addKeyboardShortcut(final KeyStroke keyStroke, final ActionNGNoParam action)
	{
		return imageDisplayView.addKeyboardShortcut(keyStroke, action);
	}

	@Override
	public Uninstaller addTooltipProvider(final TooltipProvider tooltipProvider)
	{
		return imageDisplayView.addTooltipProvider(tooltipProvider);
	}

	@Override
	public Uninstaller addSelectionIndicator(final SelectionIndicator selectionIndicator)
	{
		return selectionIndicatorManager.addSelectionIndicator(selectionIndicator);
	}

	@Override
	public SelectionIndicator getSelectionIndicator()
	{
		return selectionIndicatorManager;
	}

	@Override
	public Uninstaller setRequestedImagePositionProvider(final ObservableProvider<RequestedImagePosition> provider)
	{
		// Replaces whatever provider was proxied before, so only one requested position provider
		// is active at a time.
		initialViewController.setProxiedValue(provider);

		return new Uninstaller()
		{
			@Override
			public void uninstall()
			{
				// The identity check keeps a stale Uninstaller from removing a newer provider: set
				// A, then set B, then uninstall A leaves B in place, while uninstalling B unsets
				// it.
				if (initialViewController.getProxiedValue() == provider)
				{
					initialViewController.unsetProxiedValue();
				}
			}
		};
	}

	@Override
	public ObservableProvider<RequestedImagePosition> getRequestedImagePositionProvider()
	{
		// Returns what the view holds, which the constructor set to the initial view controller,
		// not the provider last passed to setRequestedImagePositionProvider.
		return imageDisplayView.getRequestedImagePositionProvider();
	}

	@Override
	public Uninstaller setImageSelectionProvider(final ObservableProvider<ImageSelection> provider)
	{
		// Like the requested position, the last provider set wins.
		imageSelectionProviderProxy.setProxiedValue(provider);

		return new Uninstaller()
		{
			@Override
			public void uninstall()
			{
				// Same identity guard as for the requested position provider.
				if (imageSelectionProviderProxy.getProxiedValue() == provider)
				{
					imageSelectionProviderProxy.unsetProxiedValue();
				}
			}
		};
	}

	@Override
	public ObservableProvider<ImageSelection> getImageSelectionProvider()
	{
		// Returns the proxy itself, the same object the view was given, rather than the provider
		// last set.
		return imageSelectionProviderProxy;
	}

	@Override
	public ObservableProvider<PaintedImagePosition> getDisplayedImagePositionProvider()
	{
		return imageDisplayView.getDisplayedImagePositionProvider();
	}

	@Override
	public ObservableProvider<PaintedImagePosition> getActiveImagePositionProvider()
	{
		// The active position is the displayed position; both methods return the view's provider.
		return getDisplayedImagePositionProvider();
	}

	@Override
	public TaggedImageBox<PaintedImagePosition> getImageBox()
	{
		return imageDisplayView.getImageBox();
	}

	@Override
	public Uninstaller addImageFilter(final ImageFilter imageDisplayFilter)
	{
		return imageDisplayView.addImageFilter(imageDisplayFilter);
	}

	@Override
	public Uninstaller addImageAddOnRenderer(final ImageAddOnRenderer imageAddOnRenderer)
	{
		return imageDisplayView.addImageAddOnRenderer(imageAddOnRenderer);
	}

	@Override
	public Uninstaller addOverlayRenderer(final ImageOverlayRenderer renderer)
	{
		return imageDisplayView.addOverlayRenderer(renderer);
	}

	@Override
	public ImageRenderer getImageRenderer()
	{
		return imageDisplayView.getImageRenderer();
	}

	@Override
	public ImageOverlaysRenderer getImageOverlaysRenderer()
	{
		return imageDisplayView.getImageOverlaysRenderer();
	}

	@Override
	public ObservableProvider<Media> getActiveMediaProvider()
	{
		return mediaProvider;
	}

	@Override
	public ObservableProvider<DisplayedSlideDescription> getActiveSlideDescriptionProvider()
	{
		return displayedSlideDescriptionProvider;
	}

	@Override
	public MediaReference getInitialMediaReference()
	{
		return initialMediaReference;
	}

	@Override
	public ObservableProvider<MousePosition> getActiveMousePositionProvider()
	{
		// As with positions, the active mouse position is the view's mouse position provider.
		return getMousePositionProvider();
	}

	@Override
	public ObservableProvider<MousePosition> getMousePositionProvider()
	{
		return imageDisplayView.getMousePositionProvider();
	}

	@Override
	public ObservableProvider<ProgressionStatus> getActiveDataAcquisitionProgressProvider()
	{
		return imageDisplayView.getDataAcquisitionProgressionProvider();
	}

	@Override
	public ObservableProvider<State> getImageStateProvider()
	{
		return stateProvider;
	}

	@Override
	public NumberFormat getLengthFormat()
	{
		return lengthFormat;
	}

	@Override
	public NumberFormat getAreaFormat()
	{
		return areaFormat;
	}

	@Override
	public void focus()
	{
		// Focus goes to the view's component, while setCursor acts on the viewport's component.
		imageDisplayView.asComponent().grabFocus();
	}

	@Override
	public void setCursor(final int cursor)
	{
		// A negative value gives a null cursor, which in AWT makes the component use its parent's
		// cursor; other values go to Cursor.getPredefinedCursor, so 12 gives the hand cursor and a
		// value above the predefined range makes it throw IllegalArgumentException.
		viewportContext.asComponent().setCursor(cursor >= 0 ? Cursor.getPredefinedCursor(cursor) : null);
	}

	@Override
	public UnifiedSelector getUnifiedSelector()
	{
		// Returns NO_UNIFIED_SELECTOR once destroy has set the field to null, so callers get a
		// placeholder instead of null after destroy.
		final UnifiedSelector _unifiedSelector = unifiedSelector;
		return _unifiedSelector != null ? unifiedSelector : UnifiedSelector.NO_UNIFIED_SELECTOR;
	}

	@Override
	public MessageTarget getMessageTarget()
	{
		return viewportContext.getMessageTarget();
	}

	@Override
	public MessageSource getMessageSource()
	{
		return viewportContext.getMessageSource();
	}

	@Override
	public ViewportContext getViewportContext()
	{
		return viewportContext;
	}

	@Override
	public void addSecondaryImageDisplayContext(final SecondaryImageDisplayContext context)
	{
		// There is no duplicate check: adding the same context twice makes it appear twice in the
		// next drain.
		secondaryImageDisplayContexts.add(context);
	}

	public Iterable<SecondaryImageDisplayContext> drainSecondaryImageDisplayContexts()
	{
		// Copy first, then clear, so the returned list is a snapshot: later additions go into the
		// emptied list and show up only in the next drain, and two drains in a row give an empty
		// result the second time.
		final List<SecondaryImageDisplayContext> contexts = new ArrayList<>(secondaryImageDisplayContexts);

		secondaryImageDisplayContexts.clear();

		return contexts;
	}

	@Override
	public void addActionVetoer(final String identifier, final ActionNGVetoer vetoer)
	{
		// Identifier and vetoer stay paired in a Tuple2, so the drain hands both back in insertion
		// order.
		vetoers.add(new Tuple2<>(identifier, vetoer));
	}

	public Iterable<Tuple2<String, ActionNGVetoer>> drainVetoers()
	{
		// Same snapshot-then-clear pattern as drainSecondaryImageDisplayContexts.
		final List<Tuple2<String, ActionNGVetoer>> _vetoers = new ArrayList<>(vetoers);
		vetoers.clear();
		return _vetoers;
	}

	@Override
	public void addSeDesContext(final SeDesContext context)
	{
		seDesContexts.add(context);
	}

	public Iterable<SeDesContext> drainSeDesContexts()
	{
		// Same snapshot-then-clear pattern; the copy keeps insertion order.
		final List<SeDesContext> _seDesContexts = new ArrayList<>(seDesContexts);
		seDesContexts.clear();
		return _seDesContexts;
	}

	@Override
	public Uninstaller addInitialViewPolicy(final InitialViewPolicy viewPolicy)
	{
		// Policies are kept by the initial view controller, the same object the view reads
		// requested positions from.
		return initialViewController.addInitialViewPolicy(viewPolicy);
	}

	public InitialViewController getInitialViewController()
	{
		// Gives the owner the controller directly, outside the Uninstaller-based access that the
		// other methods offer.
		return initialViewController;
	}

	protected InitialViewController createInitialViewController(
			final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,
			final BasicConfiguration configuration)
	{
		// Default factory; mediaDescriptionProvider is the displayed slide description provider
		// the constructor received.
		return new InitialViewController(mediaDescriptionProvider, configuration);
	}

}
