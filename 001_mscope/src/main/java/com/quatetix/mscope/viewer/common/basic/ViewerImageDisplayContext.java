/*
 * Declares the contract for a viewer's image display context, which joins the interactive image
 * display and general viewer services with hooks for position and selection providers, secondary
 * displays, action vetoers, initial view policies and serialization contexts.
 * NO_VIEWER_IMAGE_DISPLAY_CONTEXT implements every method with fixed empty values. Its getters
 * return NO_ constants, or a newly built SingleValueProvider holding one. Every method that would
 * hand back an Uninstaller throws UnsupportedOperationException, and the remaining void methods do
 * nothing except addSeDesContext, which also throws. Its viewport is
 * ViewportContext.NO_VIEWPORT_CONTEXT, whose active-state getters call back into this constant, so
 * both empty objects report the same empty state.
 */
package com.quatetix.mscope.viewer.common.basic;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.SelectionIndicator;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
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
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;

import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Callers get the whole InteractiveImageDisplayContext and ViewerContext surface, plus the
 * viewer-specific members declared at the end.
 */
public interface ViewerImageDisplayContext extends InteractiveImageDisplayContext, ViewerContext {
  /**
   * Shared empty implementation: none of its getters returns null, so code holding it can read
   * values without null checks, but any attempt to install or register something on it throws.
   */
  public static final ViewerImageDisplayContext NO_VIEWER_IMAGE_DISPLAY_CONTEXT =
      new ViewerImageDisplayContext() {
        @Override
        public ViewportContext getViewportContext() {
          // Points to the empty viewport, whose active-media, slide, position, mouse and progress
          // getters delegate back here. Both constants are only read when a method runs, so
          // neither needs the other while its interface is being initialized.
          return ViewportContext.NO_VIEWPORT_CONTEXT;
        }
    
        @Override
        public MediaReference getInitialMediaReference() {
          return MediaReference.NO_MEDIA_REFERENCE;
        }
        
        @Override
        public Uninstaller setRequestedImagePositionProvider(
        		ObservableProvider<RequestedImagePosition> provider) {
          // Throws instead of returning an Uninstaller, so callers must install position providers
          // only on a real context.
          throw new UnsupportedOperationException();
        }

        @Override
        public ObservableProvider<RequestedImagePosition> getRequestedImagePositionProvider() {
          // A new SingleValueProvider is built on every call, so two calls yield distinct provider
          // objects holding the same empty position, and comparing results by identity fails.
          return new SingleValueProvider<RequestedImagePosition>(RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION);
        }

        @Override
        public Uninstaller setImageSelectionProvider(ObservableProvider<ImageSelection> provider) {
          throw new UnsupportedOperationException();
        }

        @Override
        public ObservableProvider<ImageSelection> getImageSelectionProvider() {
          return new SingleValueProvider<ImageSelection>(ImageSelection.NO_IMAGE_SELECTION);
        }
        
        @Override
        public UnifiedSelector getUnifiedSelector() {
          return UnifiedSelector.NO_UNIFIED_SELECTOR;
        }
        
        // Accepted and dropped, unlike the Uninstaller-returning adders; nothing is stored, so no
        // secondary display is ever reached through this context.
        @Override
        public void addSecondaryImageDisplayContext(SecondaryImageDisplayContext displayContext) {
        }
        
        // The vetoer is discarded, which matches getAction below always returning NO_ACTION
        // whatever the identifier.
        @Override
        public void addActionVetoer(String actionIdentifier, ActionNGVetoer vetoer) {
        }

        @Override
        public Uninstaller addInitialViewPolicy(InitialViewPolicy viewPolicy) {
          throw new UnsupportedOperationException();
        }

		// Although void like the two adders above, this one throws rather than ignoring its
		// argument.
		@Override
		public void addSeDesContext(SeDesContext seDesContext) {
			throw new UnsupportedOperationException();
		}

		// Errors reported here are discarded; neither message nor the exception goes anywhere.
		@Override
		public void handleError(String message, String briefMessage, Exception e) {
		}

		@Override
		public Uninstaller addOverlayComponent(String identifier, JComponent component,
				OverlayComponentPosition position, VisibilityOption visibilityOption) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Uninstaller addOverlayRenderer(ImageOverlayRenderer overlayRenderer) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Uninstaller addMouseListener(ImageDisplayMouseListener mouseListener) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Uninstaller addTooltipProvider(TooltipProvider tooltipProvider) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Uninstaller addSelectionIndicator(SelectionIndicator selectionIndicator) {
			throw new UnsupportedOperationException();
		}

		@Override
		public SelectionIndicator getSelectionIndicator() {
			return SelectionIndicator.NO_SELECTION_INDICATOR;
		}

		@Override
		public ObservableProvider<MousePosition> getMousePositionProvider() {
	    	return new SingleValueProvider<MousePosition>(MousePosition.NO_MOUSE_POSITION);
		}

		@Override
		public ObservableProvider<MousePosition> getActiveMousePositionProvider() {
	    	return new SingleValueProvider<MousePosition>(MousePosition.NO_MOUSE_POSITION);
		}

		// focus and setCursor have no effect, whatever cursor type is passed.
		@Override
		public void focus() {
		}

		@Override
		public void setCursor(int cursorType) {
		}

		@Override
		public TaggedImageBox<PaintedImagePosition> getImageBox() {
			return new TaggedImageBox.NoTaggedImageBox<PaintedImagePosition>(PaintedImagePosition.NO_PAINTED_IMAGE_POSITION);
		}

		@Override
		public ObservableProvider<PaintedImagePosition> getDisplayedImagePositionProvider() {
			return new SingleValueProvider<PaintedImagePosition>(PaintedImagePosition.NO_PAINTED_IMAGE_POSITION);
		}

		@Override
		public ObservableProvider<PaintedImagePosition> getActiveImagePositionProvider() {
			return new SingleValueProvider<PaintedImagePosition>(PaintedImagePosition.NO_PAINTED_IMAGE_POSITION);
		}

		// NumberFormat.getNumberInstance returns a new general-purpose format for the default
		// locale on each call, so a caller may change its settings without affecting other
		// callers; lengths and areas are formatted the same way.
		@Override
		public NumberFormat getLengthFormat() {
			return NumberFormat.getNumberInstance();
		}

		@Override
		public NumberFormat getAreaFormat() {
			return NumberFormat.getNumberInstance();
		}

		@Override
		public Uninstaller addImageFilter(ImageFilter imageDisplayFilter) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Uninstaller addImageAddOnRenderer(ImageAddOnRenderer imageAddOnRenderer) {
			throw new UnsupportedOperationException();
		}

		@Override
		public ImageRenderer getImageRenderer() {
			return ImageRenderer.NO_IMAGE_RENDERER;
		}

		@Override
		public Uninstaller addKeyboardShortcut(KeyStroke keyStroke, ActionNGNoParam action) {
			throw new UnsupportedOperationException();
		}

		@Override
		public ObservableProvider<Media> getActiveMediaProvider() {
			return new SingleValueProvider<Media>(Media.NO_MEDIA);
		}

		@Override
		public ObservableProvider<DisplayedSlideDescription> getActiveSlideDescriptionProvider() {
			return new SingleValueProvider<DisplayedSlideDescription>(DisplayedSlideDescription.NO_DISPLAYED_SLIDE_DESCRIPTION);
		}

		@Override
		public ObservableProvider<ProgressionStatus> getActiveDataAcquisitionProgressProvider() {
			return new SingleValueProvider<ProgressionStatus>(ProgressionStatus.NO_PROGRESSION_STATUS);
		}

		@Override
		public Uninstaller registerAction(ActionNG action) {
			throw new UnsupportedOperationException();
		}

		// Every identifier yields the same NO_ACTION constant, so a lookup never fails and never
		// returns null.
		@Override
		public ActionNGNoParam getAction(ActionIdentifierNoParam identifier) {
			return ActionNGNoParam.NO_ACTION;
		}

		// The same NO_ACTION constant is returned for every type argument T.
		@Override
		public <T> ActionNGWithParam<T> getAction(ActionIdentifierWithParam<T> identifier) {
			return ActionNGWithParam.NO_ACTION;
		}

		@Override
		public MessageTarget getMessageTarget() {
			return MessageTarget.NO_MESSAGE_TARGET;
		}

		@Override
		public MessageSource getMessageSource() {
			return MessageSource.NO_MESSAGE_SOURCE;
		}

		// Reports the image state as NO_IMAGE from a fresh provider on each call.
		@Override
		public ObservableProvider<State> getImageStateProvider() {
			return new SingleValueProvider<State>(State.NO_IMAGE);
		}

		@Override
		public ImageOverlaysRenderer getImageOverlaysRenderer() {
			return ImageOverlaysRenderer.NO_IMAGE_OVERLAY_RENDERER;
		}
      };
  
  public ViewportContext getViewportContext();
  public MediaReference getInitialMediaReference();
  
  /**
   * These setters return an Uninstaller rather than void, giving the caller a handle tied to what
   * it installed; the empty context above throws here instead.
   */
  public Uninstaller setRequestedImagePositionProvider(ObservableProvider<RequestedImagePosition> requestedImagePositionProvider);
  public ObservableProvider<RequestedImagePosition> getRequestedImagePositionProvider();
  public Uninstaller setImageSelectionProvider(ObservableProvider<ImageSelection> imageSelectionProvider);
  public ObservableProvider<ImageSelection> getImageSelectionProvider();
  public UnifiedSelector getUnifiedSelector();
  
  /**
   * Unlike addInitialViewPolicy, these three adders return nothing, so there is no Uninstaller
   * handle for what they add.
   */
  public void addSecondaryImageDisplayContext(SecondaryImageDisplayContext displayContext);
  public void addActionVetoer(String actionIdentifier, ActionNGVetoer vetoer);
  public Uninstaller addInitialViewPolicy(InitialViewPolicy viewPolicy);
  public void addSeDesContext(SeDesContext seDesContext);
}
