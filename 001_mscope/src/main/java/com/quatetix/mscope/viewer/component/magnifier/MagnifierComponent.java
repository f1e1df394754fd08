/*
 * Installs a magnifier tool window into the viewer. A toolbar button and the F10 key toggle a
 * window that holds a Rip2View, with a magnification selector overlaid at the NE position. The
 * application-level installation creates proxies for the magnifier model, the action set and each
 * provider the view reads, each starting at a "no value" placeholder. Each image display
 * installation creates its own model and action set. On every mouse update other than
 * NO_MOUSE_POSITION on that display, it points all six proxies at that display's providers, model
 * and actions, so the one window follows the display the mouse was last on.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxy;
import com.quatetix.mscope.common.provider.ObservableProviderProxyImpl;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetProxy;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetProxyImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelNGProxy;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelNGProxyImpl;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.VisibilityStateProvider;
import com.quatetix.mscope.commonviewer.common.view.windows.SimpleWindowModel;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.common.imaging.ImageDisplayBackgroundColourProvider;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.ImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.ViewportInstallation;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class MagnifierComponent extends AbstractComponent {

    public static final String COMPONENT_IDENTIFIER = "magnifier";

    @Override
    public String getComponentIdentifier() {
        return (COMPONENT_IDENTIFIER);
    }
    
    @Override
    public ApplicationInstallation installIntoApplicationContext(final ApplicationContext applicationContext) {
        return (new MagnifierApplicationInstallation(this, applicationContext));
    }
    
    /**
     * The proxies are fields of this class so the nested viewport and image display installations
     * can retarget them. The view and selector are built once against the proxies and never
     * against a particular display.
     */
    private static class MagnifierApplicationInstallation extends AbstractInternalApplicationInstallation {

        /**
         * Starts on MagnifierAction.NO_ACTION_SET, so until a display's set is proxied in, the
         * selector's setter action is a dummy.
         */
        private final ActionSetProxy<MagnifierAction> actionSet = d(new ActionSetProxyImpl<MagnifierAction>(MagnifierAction.NO_ACTION_SET));

        /**
         * Starts with the bare MAGNIFIER_PARAMETER_SET until a display's own model is proxied in.
         */
        private final ModelNGProxy<MagnifierParameter> magnifierModel = d(new ModelNGProxyImpl<MagnifierParameter>(MagnifierParameter.MAGNIFIER_PARAMETER_SET));

        /**
         * This and the following provider proxies start at their NO_ placeholder values. The mouse
         * observer of an image display installation switches them to that display's providers.
         */
        private final ObservableProviderProxy<DisplayedSlideDescription> mediaDescriptionProvider = d(new ObservableProviderProxyImpl<DisplayedSlideDescription>(DisplayedSlideDescription.NO_DISPLAYED_SLIDE_DESCRIPTION));

        private final ObservableProviderProxy<MousePosition> mousePositionProvider = d(new ObservableProviderProxyImpl<MousePosition>(MousePosition.NO_MOUSE_POSITION));
        private final ObservableProviderProxy<PaintedImagePosition> imagePositionProvider = d(new ObservableProviderProxyImpl<PaintedImagePosition>(PaintedImagePosition.NO_PAINTED_IMAGE_POSITION));

        private final ObservableProviderProxy<ImageSelection> imageSelectionProvider = d(new ObservableProviderProxyImpl<ImageSelection>(ImageSelection.NO_IMAGE_SELECTION));
        
        
        private MagnifierApplicationInstallation(final Component component, final ApplicationContext applicationContext) {
            super(applicationContext, component);
            
            
            // A single window model drives the toggle and hide actions, the button's visibility
            // state and the visibility input of the requested-position provider.
            final WindowModel windowModel = d(new SimpleWindowModel(TranslationUtil.getMessage("viewer.views.tools.magnifier.title")));
            final ActionSet<GlobalMagnifierAction> globalActionSet = d(GlobalMagnifierAction.createActionSet(windowModel));

            // add a button to toggle the view
            u(applicationContext.addButton(COMPONENT_IDENTIFIER,
                    globalActionSet.getAction(GlobalMagnifierAction.TOGGLE_ACTION),
                    d(new VisibilityStateProvider(windowModel))));
            
            // add a keyboard shortcut to toggle the view
            u(applicationContext.addKeyboardShortcut(
                    KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
                    globalActionSet.getAction(GlobalMagnifierAction.TOGGLE_ACTION)));
            
            // Combines the mouse position, magnifier model, slide description, painted image
            // position and window visibility into the requested image position handed to Rip2View.
            // All of these inputs except the window visibility are proxies.
            final ObservableProvider<RequestedImagePosition> ripProvider =
                    d(new RequestedImagePositionProvider(
                            mousePositionProvider,
                            magnifierModel,
                            mediaDescriptionProvider,
                            imagePositionProvider,
                            d(new VisibilityStateProvider(windowModel))));
            
            // create image presentation component
            final Rip2View imageDisplayView = d(new Rip2View(
                    mediaDescriptionProvider,
                    ripProvider,
                    imageSelectionProvider,
                    new ImageDisplayBackgroundColourProvider(mediaDescriptionProvider),
                    applicationContext.getImageProductionConfiguration(),
                    applicationContext.getImageProducerFactory()));
            
            // create magnification factor selector
            final MagnificationSelectorModel selectorModel = d(new MagnificationSelectorModel(
            		magnifierModel, 
            		mediaDescriptionProvider, 
            		actionSet.getAction(MagnifierAction.SET_MAGNIFICATION_ACTION)));
            
            // The selector model gets its setter action from the proxy set, not from any display's
            // set, and is then shown over the view at the NE position with SHOW_ALWAYS visibility.
            u(imageDisplayView.addOverlayComponent(d(new MagnificationSelector(selectorModel)),
            		OverlayComponentPosition.NE, 
            		InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS));
            
            // The view's sizes come from the same SIZE constant that
            // RequestedImagePositionProvider declares.
            final PixelDimension size = RequestedImagePositionProvider.SIZE;
            SwingUtils.setAllSizes(imageDisplayView.asComponent(), size.getWidth(), size.getHeight());
            
            // install window
            u(applicationContext.installWindow(COMPONENT_IDENTIFIER, imageDisplayView.asComponent(), windowModel,
                    globalActionSet.getAction(GlobalMagnifierAction.HIDE_ACTION)));
        }

        @Override
        protected ViewportInstallation doInstallIntoViewportContext(final ViewportContext viewportContext) {
            return (new MagnifierViewportInstallation(viewportContext));
        }
        
        /**
         * One instance exists per viewport. Its only job here is to create an image display
         * installation for each display in that viewport.
         */
        private class MagnifierViewportInstallation extends AbstractInternalViewportInstallation {

            private MagnifierViewportInstallation(final ViewportContext viewportContext) {
                super(viewportContext, MagnifierApplicationInstallation.this);
            }

            @Override
            protected ImageDisplayInstallation doInstallIntoImageDisplayContext(final ViewerImageDisplayContext imageDisplayContext) {
                return (new MagnifierImageDisplayInstallation(imageDisplayContext));
            }

            /**
             * One instance per image display. It owns the model and action set for that display
             * and the observer that retargets the shared proxies to it.
             */
            private class MagnifierImageDisplayInstallation extends AbstractInternalImageDisplayInstallation {

            	private final ViewerImageDisplayContext displayContext;
            	private final ProviderObserver<MousePosition> mousePositionObserver;
            	
                private MagnifierImageDisplayInstallation(final ViewerImageDisplayContext imageDisplayContext) {
                    super(imageDisplayContext, MagnifierViewportInstallation.this);
                    
                    this.displayContext = imageDisplayContext;

                    // A separate model per display, so each display keeps its own magnification.
                    // Retargeting the proxy swaps the model that the selector and
                    // requested-position provider see.
                    final MutableModelNG<MagnifierParameter> _model =
                    		d(new SimpleModelNGImpl<MagnifierParameter>(MagnifierParameter.MAGNIFIER_PARAMETER_SET));
                    
                    // Bound to this display's model, active slide description and image state, so
                    // the setter action writes into _model.
                    final ProxyableActionSet<MagnifierAction> _actionSet = d(
                    		MagnifierAction.createActionSet(
                    				_model, 
                    				displayContext.getActiveSlideDescriptionProvider(),
                    				displayContext.getImageStateProvider()));

                    mousePositionObserver = new ProviderObserver<MousePosition>() {

						@Override
						public void observableUpdate(
								ObservableProvider<MousePosition> observable,
								final MousePosition parameter) {
							
							// Compared by identity. An update carrying NO_MOUSE_POSITION leaves
							// the proxies on whichever display set them last; any other update
							// retargets all six proxies to this display.
							if ( parameter != MousePosition.NO_MOUSE_POSITION ) {
								// update all values 
		                        mediaDescriptionProvider.setProxiedValue(displayContext.getActiveSlideDescriptionProvider());
		                        imagePositionProvider.setProxiedValue(displayContext.getDisplayedImagePositionProvider());
		                        mousePositionProvider.setProxiedValue(displayContext.getMousePositionProvider());
		                        magnifierModel.setProxiedValue(_model);
		                        actionSet.setProxiedValue(_actionSet);
		                        imageSelectionProvider.setProxiedValue(displayContext.getImageSelectionProvider());
							}
						}
                	};

                	// Registered at the end of the constructor, after displayContext and the
                	// observer are assigned. preUninstall removes it again.
                	displayContext.getMousePositionProvider().addObserver(mousePositionObserver);
                }

                /**
                 * Stops this display from retargeting the proxies. Proxies already pointing at
                 * this display are not reset here.
                 */
                @Override
                protected void preUninstall() {
                	displayContext.getMousePositionProvider().removeObserver(mousePositionObserver);
                }

            }
        }
    }
}
