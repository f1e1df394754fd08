/*
 * Lets the user recenter the main canvas by pressing or dragging on a secondary image display.
 * installThumbnailNavigation attaches a new mouse listener to the given context and returns the
 * Uninstaller that the context gives back. Each press, and each drag that comes from a real mouse
 * and has a position, sends the pointer's relative bounding-box location to the move-canvas-center
 * action with the context "user". The component keeps no other state, so destroy has nothing to
 * release.
 */
package com.quatetix.mscope.viewer.component.navigation.thumbnail;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.display.mouselistener.AbstractImageDisplayMouseListener;
import com.quatetix.mscope.viewer.common.basic.SecondaryImageDisplayContext;

import javax.swing.JComponent;

public class ThumbnailNavigationComponent implements Destroyable {
  private final ActionNGWithParam<RelativeLocation> moveCanvasCenterToAction;

  public ThumbnailNavigationComponent(
      ActionNGWithParam<RelativeLocation> moveCanvasCenterToAction) {
    this.moveCanvasCenterToAction = moveCanvasCenterToAction;
  }

  @Override
  public void destroy() {}

  public Uninstaller installThumbnailNavigation(SecondaryImageDisplayContext context) {
    // Each install creates its own listener, so installing on several displays gives each display
    // an independent listener that drives the same action.
    NavigationMouseListener mouseListener = new NavigationMouseListener();
    return context.addMouseListener(mouseListener);
  }

  private class NavigationMouseListener extends AbstractImageDisplayMouseListener {
    @Override
    public boolean mouseClicked(
        ImageDisplayMouseListener.Button button, int clickCount, MousePosition p, ModifierSet modifiers, JComponent source) {
      // Returns true without acting, because the press that comes before a click has already moved
      // the canvas.
      return true;
    }

    @Override
    public boolean mouseDragged(
        ImageDisplayMouseListener.Button button,
        MousePosition mousePosition,
        ModifierSet modifiers,
        ImageDisplayMouseListener.MotionOrigin motionOrigin,
        JComponent source) {
      // Motion from other origins and drags without a position on the display return false and
      // leave the canvas where it is.
      if (motionOrigin != ImageDisplayMouseListener.MotionOrigin.MOUSE || mousePosition == MousePosition.NO_MOUSE_POSITION)
        return false;
      else {
        // Recentering on every drag event makes the canvas follow the pointer while the button is
        // held.
        moveCanvasCenterToAction.execute(mousePosition.getRelativeBoundingBoxLocation(), "user");
        return true;
      }
    }

    @Override
    public boolean mousePressed(
        ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent source) {
      // Moving on press means a single press, with no drag, is enough to recenter.
      moveCanvasCenterToAction.execute(mousePosition.getRelativeBoundingBoxLocation(), "user");
      return true;
    }

    @Override
    public String getIdentifier() {
      return "navigation";
    }
  }
}
