/*
 * Extends the image display context with hooks for interactive use: overlay components, overlay
 * renderers, mouse listeners, tooltip providers and selection indicators. Each is added with an
 * Uninstaller that takes it off again. The context also offers providers for mouse position and
 * image state, plus focus and cursor control.
 */
package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.SelectionIndicator;
import com.quatetix.mscope.commonviewer.common.view.KeyboardActionHandler;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;

import javax.swing.JComponent;

/**
 * The Interactive Image Display context provides the necessary hooks to
 * build all the rendering necessary for the display of an image.
 * <p>
 *
 *
 * @see ImageDisplayContext
 */
public interface InteractiveImageDisplayContext extends ImageDisplayContext, KeyboardActionHandler {

    /**
     * Marker cursor value passed to setCursor.
     */
    public static int NO_CURSOR = -1;

    /**
     * The visibility option sets how the component shows over the image; the returned Uninstaller
     * removes it.
     */
    Uninstaller addOverlayComponent(String shortname, JComponent component, OverlayComponentPosition overlayComponentPosition, VisibilityOption visibilityOption);


    Uninstaller addOverlayRenderer(ImageOverlayRenderer overlayRenderer);

    Uninstaller addMouseListener(ImageDisplayMouseListener mouseListener);

    Uninstaller addTooltipProvider(TooltipProvider tooltipProvider);

    public static enum VisibilityOption {
        SHOW_ALWAYS,
        HIDE_ON_MOUSE_OVER,
        SHOW_ON_AT_CORNER;
    }

    Uninstaller addSelectionIndicator(SelectionIndicator selectionIndicator);

    SelectionIndicator getSelectionIndicator();

    ObservableProvider<MousePosition> getMousePositionProvider();

    /**
     * ImageStateActionVetoer vetoes every action unless this state is IMAGE_READY.
     */
    public static enum State {

        NO_IMAGE,

        IMAGE_READY,

    }

    ObservableProvider<State> getImageStateProvider();

    void focus();

    void setCursor(int cursor);

}
