/*
 * Installs a thumbnail map into the viewer at three nested levels: an application-wide button and
 * F11 shortcut, then per viewport, then per image display. Each image display gets a secondary
 * view of the slide's thumbnail with a toolbar, segment and position renderers, a position overlay
 * and a window. Per-display state is a model of ThumbnailMapParameter values (visibility and
 * scaling) that CONFIG declares and ThumbnailMapStateSerializer converts to bytes. Each image
 * display installation builds its view from providers derived from the active slide description
 * and the displayed image position. It then stores its model and action set in two registries
 * keyed by viewer context, and the application-level button and shortcut take their action and
 * model from those registries.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.provider.AbstractObservableProviderAdapter;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelNGProxyGenerator;
import com.quatetix.mscope.commonviewer.common.modelng.provider.SimpleModelObservableProvider;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.windows.ModelParameterWindowModel;
import com.quatetix.mscope.emapiclient.imagebox.ImageBox;
import com.quatetix.mscope.emapiclient.imagebox.ImageBoxObserver;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.common.imaging.ImageDisplayBackgroundColourProvider;
import com.quatetix.mscope.viewer.common.imaging.rip2view.simple.SimpleRip2View;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallationConfig;
import com.quatetix.mscope.viewer.component.ApplicationInstallationConfigBuilder;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.ComponentOrdering;
import com.quatetix.mscope.viewer.component.NoDataParameter;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class ThumbnailMapComponent extends AbstractComponent {
    private static final Logger LOGGER = Logger.getLogger("ThumbnailMap");

    public static final String COMPONENT_IDENTIFIER = "thumbnailmap";
    public static final String POSITION_IDENTIFIER = "position";
    public static final String SEGMENTS_IDENTIFIER = "segments";

    public static final String THUMBNAIL_MAP_WINDOW = "thumbnailmap";
    public static final String THUMBNAIL_MAP_BUTTON = "thumbnailmap";

    /**
     * Shared fallback image, built once by getMissingThumbnailImage and handed to every image
     * display installation; null until first requested.
     */
    private static BufferedImage emptyImage = null;

    /**
     * Only the display-state slot carries data: its parameter set and serializer describe the
     * per-display ThumbnailMapParameter model, and every other slot uses NoDataParameter. The same
     * CONFIG is passed to the base classes of both ApplicationInstallation and
     * ImageDisplayInstallation.
     */
    static final ApplicationInstallationConfig<NoDataParameter, NoDataParameter, NoDataParameter, ThumbnailMapParameter, NoDataParameter> CONFIG = new ApplicationInstallationConfigBuilder<NoDataParameter, NoDataParameter, NoDataParameter, ThumbnailMapParameter, NoDataParameter>()
            .setDisplayStateDataParamSet(ThumbnailMapParameter.THUMBNAIL_MAP_PARAMETER_SET)
            .setDisplayStateDataSerializer(new ThumbnailMapStateSerializer()).build();

    /**
     * Each call builds a fresh ApplicationInstallation; viewport and image display installations
     * then come from the overridden doInstall hooks below.
     */
    public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext) {
        return new ApplicationInstallation(applicationContext, this);
    }

    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }

    public static class ApplicationInstallation
            extends
            AbstractInternalApplicationInstallation<NoDataParameter, NoDataParameter, NoDataParameter, ThumbnailMapParameter, NoDataParameter> {

        /**
         * Action sets looked up by viewer context; the generator is given NO_ACTION_SET, and each
         * image display installation later stores its own working set under its context.
         */
        private final SingleValueRegistry<ViewerContext, ProxyableActionSet<ThumbnailMapToolAction>> actionRegistry;
        /**
         * Models looked up by viewer context, built from the same parameter set as CONFIG; each
         * image display installation stores its display-state model under its own context.
         */
        private final SingleValueRegistry<ViewerContext, ModelNG<ThumbnailMapParameter>> modelRegistry;

        ApplicationInstallation(ApplicationContext applicationContext, Component component) {
            super(CONFIG, applicationContext, component);

            actionRegistry = applicationContext.createRegistry(new ActionSetProxyGenerator<ThumbnailMapToolAction>(
                    ThumbnailMapToolAction.NO_ACTION_SET));
            modelRegistry = applicationContext.createRegistry(new ModelNGProxyGenerator<ThumbnailMapParameter>(
                    ThumbnailMapParameter.THUMBNAIL_MAP_PARAMETER_SET));

            // The value the model registry yields for the application context backs the button's
            // state through VISIBLE_PARAMETER.
            ModelNG<ThumbnailMapParameter> model = modelRegistry.getValue(applicationContext);

            // Both the button and the shortcut take TOGGLE_ACTION from the registry value for the
            // application context, not from any one display's action set.
            applicationContext.addButton(THUMBNAIL_MAP_BUTTON, actionRegistry.getValue(applicationContext).getAction(
                    ThumbnailMapToolAction.TOGGLE_ACTION), new SimpleModelObservableProvider<Boolean, ThumbnailMapParameter>(
                    ThumbnailMapParameter.VISIBLE_PARAMETER, model));

            // F11 with no modifiers; the returned handle goes to addUninstaller so the shortcut is
            // tied to this installation's lifetime.
            addUninstaller(applicationContext.addKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0),
                    actionRegistry.getValue(applicationContext).getAction(ThumbnailMapToolAction.TOGGLE_ACTION)));
        }

        @Override
        protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext) {
            return new ViewportInstallation(viewportContext);
        }

        /**
         * Kept as an inner class so that its image display installations can reach the enclosing
         * registries; it creates those installations and adds nothing else.
         */
        public class ViewportInstallation
                extends
                AbstractInternalViewportInstallation<NoDataParameter, NoDataParameter, NoDataParameter, ThumbnailMapParameter, NoDataParameter> {

            ViewportInstallation(ViewportContext viewportContext) {
                super(viewportContext, ApplicationInstallation.this);
            }

            @Override
            protected ImageDisplayInstallation doInstallIntoImageDisplayContext(
                    ViewerImageDisplayContext imageDisplayContext) {
                return new ImageDisplayInstallation(imageDisplayContext);
            }

            /**
             * Builds the whole map for one image display in its constructor. Later steps use
             * earlier objects: the view needs the URL and rotation providers, the size provider
             * needs the view's raw image box, and the registries and window need the finished
             * action set.
             */
            public class ImageDisplayInstallation
                    extends
                    AbstractInternalImageDisplayInstallation<NoDataParameter, NoDataParameter, NoDataParameter, ThumbnailMapParameter, NoDataParameter> {

                ImageDisplayInstallation(ViewerImageDisplayContext imageDisplayContext) {
                    super(CONFIG, imageDisplayContext, ViewportInstallation.this);
                    ApplicationContext applicationContext = imageDisplayContext.getViewportContext()
                            .getApplicationContext();

                    // This one model feeds the view's scaling, the three actions, the button state
                    // via the registry, and the window.
                    MutableModelNG<ThumbnailMapParameter> model = getActiveDisplayStateDataModel();

                    // Turns the active slide description into the thumbnail URL the view loads;
                    // the rotation provider likewise takes only the rotation out of the displayed
                    // image position, so the map is given the same rotation as the main display.
                    UrlProvider urlProvider = addDestroyable(new UrlProvider(imageDisplayContext
                            .getActiveSlideDescriptionProvider()));
                    RotationProvider rotationProvider = addDestroyable(new RotationProvider(imageDisplayContext
                            .getDisplayedImagePositionProvider()));
                    // The view starts from the shared missing-thumbnail image, scales by
                    // SCALING_PARAMETER, and reports download failures to a handler labelled with
                    // the string form of the slide description provider.
                    SimpleRip2View simpleRip2View = addDestroyable(new ThumbnailImageDisplayView(
                            getMissingThumbnailImage(), urlProvider, rotationProvider,
                            new SimpleModelObservableProvider<Double, ThumbnailMapParameter>(
                                    ThumbnailMapParameter.SCALING_PARAMETER, model),
                            new ImageDisplayBackgroundColourProvider(imageDisplayContext
                                    .getActiveSlideDescriptionProvider()), new ThumbnailDownloadFailureHandler(
                                    imageDisplayContext.getActiveSlideDescriptionProvider().toString()),
                            applicationContext.getImageProductionConfiguration(),
                            ComponentOrdering.MAP_ADDON_RENDERING_ORDER, ComponentOrdering.MAP_MOUSE_LISTENER_ORDER));

                    // RESIZE needs the rotated size of the loaded thumbnail, so the size provider
                    // watches the view's raw image box and the same rotation provider; both the
                    // provider and the action set go through addDestroyable.
                    ProxyableActionSet<ThumbnailMapToolAction> actionSet = addDestroyable(ThumbnailMapToolAction
                            .createActionSet(model, addDestroyable(new RawImageSizeProvider(
                                    simpleRip2View.getRawImageBox(), rotationProvider))));

                    ToolBar toolBar = addDestroyable(new ToolBar("viewer.icon.button.map", new Dimension(12, 12),
                            UILookAndFeel.EHP_LOOK_AND_FEEL));
                    // Transparent background so the thumbnail stays visible around the toolbar
                    // buttons.
                    toolBar.setOpaque(false);

                    simpleRip2View.addOverlayComponent(toolBar, OverlayComponentPosition.SW,
                            InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS);

                    // Wraps the view, the parent display and the toolbar as a secondary display
                    // context; the renderers, tooltip provider and overlay below attach to it, not
                    // to the main display.
                    SimpleSecondaryImageDisplayContext mapImageDisplayContext = addDestroyable(new SimpleSecondaryImageDisplayContext(
                            THUMBNAIL_MAP_WINDOW, simpleRip2View, imageDisplayContext, toolBar));

                    // One renderer both draws segments and supplies tooltips, so it is registered
                    // twice, each registration with its own uninstaller.
                    SegmentsImageAddOnRenderer segmentsRenderer = addDestroyable(new SegmentsImageAddOnRenderer(
                            imageDisplayContext.getActiveSlideDescriptionProvider()));
                    addUninstaller(mapImageDisplayContext.addImageAddOnRenderer(segmentsRenderer));
                    addUninstaller(mapImageDisplayContext.addTooltipProvider(segmentsRenderer));

                    // Fed by the same displayed image position provider as the rotation, so the
                    // drawn position follows the main display.
                    PositionAddOnRenderer positionRenderer = addDestroyable(new PositionAddOnRenderer(
                            imageDisplayContext.getDisplayedImagePositionProvider()));
                    addUninstaller(mapImageDisplayContext.addImageAddOnRenderer(positionRenderer));

                    // Position overlay in the NE corner under the component identifier, shown at
                    // all times like the toolbar.
                    addUninstaller(mapImageDisplayContext.addOverlayComponent(
                            COMPONENT_IDENTIFIER,
                            addDestroyable(new PositionOverlayComponent(imageDisplayContext
                                    .getDisplayedImagePositionProvider())), OverlayComponentPosition.NE,
                            InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS));

                    // Each display installation writes the basic configuration's map setting into
                    // VISIBLE_PARAMETER, replacing whatever value the model held.
                    ThumbnailMapComponent
                            .setThumbnailMapVisibility(applicationContext.getBasicConfiguration().isMapVisible(), model);

                    // Stored only now, once model and action set are complete, so lookups for this
                    // context yield finished objects; the uninstallers remove these entries.
                    addUninstaller(modelRegistry.setValue(imageDisplayContext, model));
                    addUninstaller(actionRegistry.setValue(imageDisplayContext, actionSet));

                    // The window shows the view's Swing component under a translated title, with
                    // its window model bound to VISIBLE_PARAMETER and TOGGLE, and HIDE and RESIZE
                    // passed as further actions.
                    addUninstaller(imageDisplayContext.getViewportContext().addWindow(THUMBNAIL_MAP_WINDOW,
                            simpleRip2View.asComponent(),
                            addDestroyable(new ModelParameterWindowModel<ThumbnailMapParameter>(TranslationUtil.getMessage("viewer.views.tools.map.title"), ThumbnailMapParameter.VISIBLE_PARAMETER,
                                    model, actionSet.getAction(ThumbnailMapToolAction.TOGGLE_ACTION))),
                            actionSet.getAction(ThumbnailMapToolAction.HIDE_ACTION),
                            actionSet.getAction(ThumbnailMapToolAction.RESIZE_ACTION)));

                    // Done last, after every renderer, tooltip provider and overlay has been
                    // attached to the secondary context.
                    imageDisplayContext.addSecondaryImageDisplayContext(mapImageDisplayContext);
                }
            }
        }
    }

    /**
     * Sets VISIBLE_PARAMETER through the model's write-access callback; visible is final so the
     * anonymous client can capture it.
     */
    private static void setThumbnailMapVisibility(final boolean visible,
            MutableModelNG<ThumbnailMapParameter> model) {
        model.giveWriteAccessTo(new ModelNGWriteClient<ThumbnailMapParameter>() {
            public void accessMutableModel(ModelNGWriteAccess<ThumbnailMapParameter> modelAccess) {
                modelAccess.setValue(ThumbnailMapParameter.VISIBLE_PARAMETER, visible);
            }
        });
    }

    /**
     * Adapts the active slide description to its thumbnail URL with a size parameter of value
     * applet appended through URLUtil.
     */
    private static class UrlProvider extends
            AbstractObservableProviderAdapter<URL, DisplayedSlideDescription> {
        private UrlProvider(ObservableProvider<DisplayedSlideDescription> source) {
            super(source);
        }

        @Override
        protected URL convert(DisplayedSlideDescription slideDescription) {
            return URLUtil.appendParameter(slideDescription.getSlideModel().getThumbnailUrl(),
                    "size", "applet");
        }
    }

    /**
     * Exposes only the rotation of the displayed image position; the same instance feeds both the
     * view and RawImageSizeProvider.
     */
    private static class RotationProvider
            extends
            AbstractObservableProviderAdapter<Rotation, PaintedImagePosition> {
        private RotationProvider(ObservableProvider<PaintedImagePosition> source) {
            super(source);
        }

        @Override
        protected Rotation convert(PaintedImagePosition source) {
            return source.getRotation();
        }
    }

    /**
     * Loads the logo icon once and copies it into an RGB image kept in emptyImage, so later calls
     * return that same object. TYPE_INT_RGB has no alpha channel and a new image starts all black,
     * so any transparent icon pixels come out black.
     */
    private static BufferedImage getMissingThumbnailImage() {
        if (emptyImage == null) {
            ImageIcon imageIcon = new ImageIcon(ResourceLoader.getResource("images/forelogo_opaque.png"));
            emptyImage = new BufferedImage(imageIcon.getIconWidth(), imageIcon.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);
            // ImageIcon waits until its image has loaded, so the width and height above are known
            // and drawing with a null observer paints the full icon.
            emptyImage.getGraphics().drawImage(imageIcon.getImage(), 0, 0, null);
        }
        return emptyImage;
    }

    /**
     * Logs failed thumbnail downloads at info level with the stored title; the exception is
     * neither logged nor rethrown.
     */
    private static class ThumbnailDownloadFailureHandler implements FailureHandler {
        private final String imageTitle;

        private ThumbnailDownloadFailureHandler(String imageTitle) {
            this.imageTitle = imageTitle;
        }

        public void handleFailure(ProcessExecutable executable, Exception e) {
            LOGGER.info("Could not download thumbnail for " + imageTitle);
        }
    }

    /**
     * Provides the size of the bounding box of the image held in the {@link ImageBox} once the
     * current rotation is applied to it. The size is recomputed whenever the image or the rotation
     * changes.
     */
    private static class RawImageSizeProvider implements Provider<PixelDimension>, Destroyable {
        private final ImageBox imageBox;
        private final ObservableProvider<Rotation> rotationProvider;

        /**
         * Stays NO_PIXEL_DIMENSION until a loaned image reports its size; getValue returns this
         * cached value without recomputing.
         */
        private PixelDimension size = PixelDimension.NO_PIXEL_DIMENSION;

        /**
         * Field initializers run before this body, so both observers already exist when they are
         * registered; updateSize then fills size from what the box holds now.
         */
        private RawImageSizeProvider(ImageBox imageBox, ObservableProvider<Rotation> rotationProvider) {
            this.imageBox = imageBox;
            this.rotationProvider = rotationProvider;
            imageBox.addObserver(imageBoxObserver);
            rotationProvider.addObserver(rotationObserver);
            updateSize();
        }

        /**
         * Removes each observer from the same box and provider it was added to; size keeps its
         * last value afterwards.
         */
        public void destroy() {
            imageBox.removeObserver(imageBoxObserver);
            imageBoxObserver = null;

            rotationProvider.removeObserver(rotationObserver);
            rotationObserver = null;
        }

        public PixelDimension getValue() {
            return size;
        }

        /**
         * Reads the image only inside the loan callback and stores the axis-aligned bounding box
         * under the current rotation; for example a 400 by 300 image under a quarter turn gives
         * 300 by 400. If the box never calls back, size keeps its previous value.
         */
        private void updateSize() {
            imageBox.loanImage(new ImageBox.Loaner() {
                public void withLoanedImage(BufferedImage image) {
                    size = AffineTransformUtils.getBoundingBoxDimension(new PixelDimension(image.getWidth(), image
                            .getHeight()), rotationProvider.getValue());
                }
            });
        }

        /**
         * A new image in the box triggers a full recompute with the current rotation.
         */
        private ImageBoxObserver imageBoxObserver = new ImageBoxObserver() {
            public void observableUpdate(ImageBox observable) {
                updateSize();
            }
        };

        /**
         * A rotation change triggers the same recompute against the image currently in the box.
         */
        private ProviderObserver<Rotation> rotationObserver = new ProviderObserver<Rotation>() {
            public void observableUpdate(ObservableProvider<Rotation> observable, Rotation parameter) {
                updateSize();
            }
        };
    }
}
