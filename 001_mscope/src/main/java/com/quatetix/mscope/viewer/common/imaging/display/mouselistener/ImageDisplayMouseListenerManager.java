/*
 * Turns Swing mouse, motion and wheel events on one component into calls on an ordered list of
 * image-display listeners, pairing each pixel point with the current painted image position.
 * Press, click, release, drag and wheel events go to the listeners in order until one returns
 * true, while moves reach every listener. The pressed button is held from press to release so that
 * drags can report it. The last motion event is kept so that, when the image position provider
 * reports a change, it can be replayed on the Swing event thread with an IMAGE origin.
 */
package com.quatetix.mscope.viewer.common.imaging.display.mouselistener;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.OrderedList;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener.Button;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener.MotionOrigin;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener.WheelDirection;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.display.mouselistener.InputEventModifierSetAdapter;
import com.quatetix.mscope.commonviewer.common.util.MouseUtils;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.imaging.display.MousePositionImpl;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;

public class ImageDisplayMouseListenerManager implements MouseListener, MouseMotionListener, MouseWheelListener, Destroyable {
  private final ObservableProvider<PaintedImagePosition> imagePositionProvider;
  /**
   * Listeners are kept in an OrderedList built from the constructor's order names, and its
   * iteration order decides which listener gets the first chance to consume an event.
   */
  private final OrderedList<ImageDisplayMouseListener> delegates;
  private final JComponent source;
  /**
   * Holds the event replayed on image position changes. It is null until the first enter, move or
   * drag and again after destroy, and on exit it holds a copy at (-1, -1) so that no replay
   * happens.
   */
  private MouseEvent lastMouseMotionEvent = null;
  /**
   * Holds the button from press until release or the next plain move; drags and replays read it to
   * choose between dragged and moved.
   */
  Button button = Button.NONE;

  public ImageDisplayMouseListenerManager(ObservableProvider<PaintedImagePosition> imagePositionProvider, JComponent source,
     String... order) {
    this.imagePositionProvider = imagePositionProvider;
    this.source = source;
    this.delegates = new OrderedList<ImageDisplayMouseListener>(order);

    // Field initializers run before the constructor body, so the observer is already non-null
    // here.
    imagePositionProvider.addObserver(imagePositionObserver);
  }

  public void destroy() {
    imagePositionProvider.removeObserver(imagePositionObserver);
    this.imagePositionObserver = null;
    lastMouseMotionEvent = null;

    delegates.destroy();
  }

  /**
   * The returned Uninstaller removes this same delegate instance.
   */
  public Uninstaller addImageDisplayMouseListener(final ImageDisplayMouseListener delegate) {
    delegates.add(delegate);
    return new Uninstaller() {
      @Override
      public void uninstall() {
        delegates.remove(delegate);
      }
    };
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Stored in the field, not a local, so the drags that follow carry this button.
    button = MouseUtils.getButton(e);
    MousePosition mousePosition = getMousePosition(e);
    ModifierSet modifierSet = new InputEventModifierSetAdapter(e);

    // The first delegate that returns true consumes the event, and later delegates never see it.
    for (ImageDisplayMouseListener delegate : delegates) {
      if (delegate.mousePressed(button, mousePosition, modifierSet, source)) {
        break;
      }
    }
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // This local shadows the field, so a click leaves the held button unchanged.
    Button button = MouseUtils.getButton(e);
    int clickCount = e.getClickCount();
    MousePosition mousePosition = getMousePosition(e);
    ModifierSet modifierSet = new InputEventModifierSetAdapter(e);

    for (ImageDisplayMouseListener delegate : delegates) {
      if (delegate.mouseClicked(button, clickCount, mousePosition, modifierSet, source)) {
        break;
      }
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    Button button = MouseUtils.getButton(e);
    MousePosition mousePosition = getMousePosition(e);
    ModifierSet modifierSet = new InputEventModifierSetAdapter(e);

    for (ImageDisplayMouseListener delegate : delegates) {
      if (delegate.mouseReleased(button, mousePosition, modifierSet, source)) {
        break;
      }
    }

    // Reset after the delegates have seen the release, whether or not one of them consumed it.
    this.button = Button.NONE;
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    lastMouseMotionEvent = e;

    doMouseDragged(e, MotionOrigin.MOUSE);
  }

  private void doMouseDragged(MouseEvent e, MotionOrigin motionOrigin) {
    MousePosition mousePosition = getMousePosition(e);
    ModifierSet modifierSet = new InputEventModifierSetAdapter(e);

    for (ImageDisplayMouseListener delegate : delegates) {
      if (delegate.mouseDragged(button, mousePosition, modifierSet, motionOrigin, source)) {
        break;
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    this.button = Button.NONE; // Ensures the correct state when the mouse button is released outside the component area
    lastMouseMotionEvent = e;

    doMouseMoved(e, MotionOrigin.MOUSE);
  }

  private void doMouseMoved(MouseEvent e, MotionOrigin motionOrigin) {
    MousePosition mousePosition = getMousePosition(e);
    ModifierSet modifierSet = new InputEventModifierSetAdapter(e);

    // Moves cannot be consumed: the return value is ignored and every delegate is called.
    for (ImageDisplayMouseListener delegate : delegates) {
      delegate.mouseMoved(mousePosition, modifierSet, motionOrigin, source);
    }
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    lastMouseMotionEvent = e;
  }

  @Override
  public void mouseExited(MouseEvent e) {
    // A copy of the exit event placed at (-1, -1) with a click count of 0. getMousePosition maps
    // it to NO_MOUSE_POSITION, and the replay in the observer skips it because of its negative
    // coordinates.
    lastMouseMotionEvent = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiersEx(),
        -1, -1, 0, false, e.getButton());

    // Delegates get the exit point first and then the off-component copy, so they see the last
    // position followed by no position, as a move or a drag depending on the held button.
    if (button == Button.NONE) {
      doMouseMoved(e, MotionOrigin.MOUSE);
      doMouseMoved(lastMouseMotionEvent, MotionOrigin.MOUSE);
    } else {
      doMouseDragged(e, MotionOrigin.MOUSE);
      doMouseDragged(lastMouseMotionEvent, MotionOrigin.MOUSE);
    }
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {
    // Any rotation below 1, including 0, counts as FORWARD. For example, -2 gives FORWARD with a
    // count of 2, 3 gives BACKWARD with a count of 3, and 0 gives FORWARD with a count of 0.
    WheelDirection wheelDirection = e.getWheelRotation() < 1 ? WheelDirection.FORWARD : WheelDirection.BACKWARD;
    int wheelCount = Math.abs(e.getWheelRotation());
    MousePosition mousePosition = getMousePosition(e);
    ModifierSet modifierSet = new InputEventModifierSetAdapter(e);

    for (ImageDisplayMouseListener delegate : delegates) {
      if (delegate.mouseWheelMoved(wheelDirection, wheelCount, mousePosition, modifierSet, source)) {
        break;
      }
    }
  }

  /**
   * The bounds are inclusive at the far edges: with a width of 200, x = 200 still yields a
   * position, while x = 201 or x = -1 yields NO_MOUSE_POSITION.
   */
  protected MousePosition getMousePosition(MouseEvent mouseEvent) {
    if (mouseEvent.getX() < 0 || mouseEvent.getY() < 0
        || mouseEvent.getX() > source.getWidth() || mouseEvent.getY() > source.getHeight() ) {
      return MousePosition.NO_MOUSE_POSITION;
    } else {
      return new MousePositionImpl(mouseEvent.getPoint(), imagePositionProvider.getValue());
    }
  }

  private ProviderObserver<PaintedImagePosition> imagePositionObserver = new ProviderObserver<PaintedImagePosition>() {
    @Override
    public void observableUpdate(ObservableProvider<PaintedImagePosition> observable, PaintedImagePosition parameter) {
      // When the image position changes, the last mouse event is sent again so that the listeners
      // see the new image position under the mouse.

      SwingUtils.doOnSwingEventThread(new Runnable() {
        @Override
        public void run() {
          // The field is read once, so the null check, the coordinate check and the replay all use
          // the same event even if a new event arrives meanwhile.
          final MouseEvent _lastMouseMotionEvent = lastMouseMotionEvent;

          // Skips replay before any motion has been seen and after an exit, whose stored copy sits
          // at negative coordinates.
          if (_lastMouseMotionEvent != null && _lastMouseMotionEvent.getX() >= 0 && _lastMouseMotionEvent.getY() >= 0) {
            if (button == Button.NONE) {
              doMouseMoved(_lastMouseMotionEvent, MotionOrigin.IMAGE);
            } else {
              doMouseDragged(_lastMouseMotionEvent, MotionOrigin.IMAGE);
            }
          }
        }
      });
    }
  };
}
