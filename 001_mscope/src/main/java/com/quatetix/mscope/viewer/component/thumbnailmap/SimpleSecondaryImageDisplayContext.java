/*
 * Wraps a thumbnail image view, a viewer display context and a toolbar behind the secondary image
 * display interface. Each toolbar button call goes to the toolbar; mouse, overlay, keyboard,
 * filter, add-on and tooltip calls, along with the image box, position providers and renderers, go
 * to the image view. The image state provider is the one exception, which is read from the viewer
 * display context. Selection is not supported, so indicator calls neither store nor forward
 * anything. The three collaborators are set once in the constructor and never replaced, so every
 * call for the object's life reaches the same instances.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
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
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.buttons.ConditionalMultiActionButton;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.rendering.ImageDisplayMeasurementNumberFormat;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.basic.SecondaryImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.imaging.rip2view.AbstractInteractiveRip2View;

import java.awt.Cursor;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

class SimpleSecondaryImageDisplayContext implements SecondaryImageDisplayContext, Destroyable {

    /**
     * Name handed in by the creator and returned unchanged by getIdentifier; it is separate from
     * the identifiers passed to the button and overlay methods.
     */
    private final String identifier;
    /**
     * Used only for getViewerImageDisplayContext and getImageStateProvider, so state changes are
     * reported by this context rather than by imageView.
     */
    private final ViewerImageDisplayContext                  imageDisplayContext;
    /**
     * Receives nearly all display calls; the Uninstaller it returns is passed straight back to the
     * caller, who undoes the addition through it.
     */
    private final AbstractInteractiveRip2View imageView;
    /**
     * Target of all four addButton overloads, so buttons land on this toolbar and not on the image
     * view.
     */
    private final ToolBar toolBar;


    /**
     * No argument is checked for null here, so a missing collaborator shows up only when a method
     * that uses it is first called.
     */
    SimpleSecondaryImageDisplayContext(String identifier,
                                       AbstractInteractiveRip2View imageView,
                                       ViewerImageDisplayContext imageDisplayContext,
                                       ToolBar toolBar){
        this.identifier=identifier;
        this.imageDisplayContext=imageDisplayContext;
        this.imageView=imageView;
        this.toolBar=toolBar;
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public ViewerImageDisplayContext getViewerImageDisplayContext() {
        return imageDisplayContext;
    }

    @Override
    public Uninstaller addButton(String identifier, ActionNGNoParam action) {
        return toolBar.addButton(identifier,action);
    }

    @Override
    public Uninstaller addButton(String identifier, ActionNGNoParam action, ObservableProvider<Boolean> toggleStateProvider) {
        return toolBar.addButton(identifier,action,toggleStateProvider);
    }

    @Override
    public Uninstaller addButton(String identifier, ActionNGNoParam action, int delay, int interval) {
        return toolBar.addButton(identifier,action,delay,interval);
    }

    @Override
    public Uninstaller addButton(String identifier, ConditionalMultiActionButton.ActionProvider actionProvider) {
        return toolBar.addButton(identifier,actionProvider);
    }

    @Override
    public Uninstaller addMouseListener(ImageDisplayMouseListener mouseListener) {
        return imageView.addMouseListener(mouseListener);
    }

    @Override
    public Uninstaller addOverlayComponent(String identifier, JComponent component, OverlayComponentPosition position, InteractiveImageDisplayContext.VisibilityOption visibilityOption) {
        // The overlay identifier argument is not passed on; only the component, its position and
        // its visibility option reach the image view.
        return imageView.addOverlayComponent(component,position,visibilityOption);
    }

    @Override
    public Uninstaller addOverlayRenderer(ImageOverlayRenderer renderer) {
        return imageView.addOverlayRenderer(renderer);
    }

    @Override
    public Uninstaller addKeyboardShortcut(KeyStroke keyStroke, ActionNGNoParam action) {
        return imageView.addKeyboardShortcut(keyStroke,action);
    }

    @Override
    public TaggedImageBox<PaintedImagePosition> getImageBox() {
        return imageView.getImageBox();
    }

    @Override
    public Uninstaller addImageFilter(ImageFilter imageDisplayFilter) {
        return imageView.addImageFilter(imageDisplayFilter);
    }

    @Override
    public Uninstaller addImageAddOnRenderer(ImageAddOnRenderer imageAddOnRenderer) {
        return imageView.addImageAddOnRenderer(imageAddOnRenderer);
    }

    @Override
    public ObservableProvider<PaintedImagePosition> getDisplayedImagePositionProvider() {
        return imageView.getDisplayedImagePositionProvider();
    }

    @Override
    public ObservableProvider<MousePosition> getMousePositionProvider() {
        return imageView.getMousePositionProvider();
    }

    @Override
    public NumberFormat getLengthFormat() {
        // Lengths and areas are both formatted by a formatter from the same factory, so they share
        // the same number style.
        return ImageDisplayMeasurementNumberFormat.createFormatter();
    }

    @Override
    public NumberFormat getAreaFormat() {
        return ImageDisplayMeasurementNumberFormat.createFormatter();
    }

    @Override
    public void focus() {
        // grabFocus asks for focus directly on the view's Swing component, so keyboard shortcuts
        // registered through addKeyboardShortcut can reach it.
        imageView.asComponent().grabFocus();
    }

    @Override
    public void setCursor(int cursor) {
        // A negative value clears the cursor to null, which in Swing makes the component show its
        // parent's cursor; a value of 0 or more is looked up as a predefined cursor, for example
        // Cursor.HAND_CURSOR gives the hand pointer, and a value outside the predefined range
        // makes getPredefinedCursor throw.
        imageView.asComponent().setCursor(cursor>=0? Cursor.getPredefinedCursor(cursor):null);
    }

    @Override
    public ImageRenderer getImageRenderer() {
        return imageView.getImageRenderer();
    }

    @Override
    public ImageOverlaysRenderer getImageOverlaysRenderer() {

        return imageView.getImageOverlaysRenderer();
    }

    @Override
    public Uninstaller addTooltipProvider(TooltipProvider tooltipProvider) {
        return imageView.addTooltipProvider(tooltipProvider);
    }

    @Override
    public Uninstaller addSelectionIndicator(SelectionIndicator selectionIndicator) {
        // The indicator is dropped without being kept or forwarded, and the shared no-op
        // uninstaller is returned so callers can treat the result like any other.
        return Uninstaller.NO_UNINSTALLER; //not possible on thumbnails
    }

    @Override
    public SelectionIndicator getSelectionIndicator()
    {
        //no selection for thumbnails
        return SelectionIndicator.NO_SELECTION_INDICATOR;
    }

    @Override
    public ObservableProvider<InteractiveImageDisplayContext.State> getImageStateProvider() {
        return imageDisplayContext.getImageStateProvider();
    }
}
