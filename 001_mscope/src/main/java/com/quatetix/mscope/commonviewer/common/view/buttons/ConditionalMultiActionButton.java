package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionNGNoParamProxy;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.display.mouselistener.InputEventModifierSetAdapter;
import com.quatetix.mscope.commonviewer.common.util.MouseUtils;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Multi-action button which selects the contained action, based on the modifier set.<br/>
 * The current action is updated on any key event while the mouse is over the button, and reset when the mouse exits the button.<br/>
 * The action is initialised with the action for {@link ModifierSet#NO_MODIFIERS}.
 */
public final class ConditionalMultiActionButton extends AbstractActionNoParamButton implements AWTEventListener {
  /** Denotes the action provider which is used to select the currently active action for the button. */
  public static interface ActionProvider {
    /**
     * Returns the action for the specified modifier set.
     * @param modifierSet The modifier set.
     * @param button button type which was used to trigger the action, or <code>Button.NONE</code> if the button state is used to retrieve the action.
     * @return The action.
     */
    ActionNGNoParam getAction(ModifierSet modifierSet, ImageDisplayMouseListener.Button button);
  }


  /**
   * Supplies the action for each modifier set. It is asked again on every modifier change and on
   * every click.
   */
  private final ActionProvider actionProvider;
  /**
   * The button is built on this proxy. Pointing it at another action changes what the button shows
   * without rebuilding it.
   */
  private final ActionNGNoParamProxy currentActionProxy;
  private ModifierSet currentModifierSet = ModifierSet.NO_MODIFIERS;


  private ConditionalMultiActionButton(
                     final ActionProvider actionProvider,
                     final ActionNGNoParamProxy currentActionProxy) {
    super(currentActionProxy);
    this.actionProvider = actionProvider;
    this.currentActionProxy = currentActionProxy;
    // Fills the proxy with the NO_MODIFIERS action before construction finishes, so the button
    // never starts with an empty proxy.
    updateCurrentAction();
    finishConstruction();
    initScene();
  }

  @Override
  public void destroy() {
    try {
      // Unregisters on the Swing thread, the same thread initScene registers on.
      SwingUtils.doOnSwingEventThread(new Runnable() {
        @Override public void run() {
          final Toolkit toolkit = ConditionalMultiActionButton.super.getToolkit();
          toolkit.removeAWTEventListener(ConditionalMultiActionButton.this);
        }
      });
      currentModifierSet = ModifierSet.NO_MODIFIERS;
      currentActionProxy.destroy();
    } finally {
      super.destroy();
    }
  }


  private void initScene() {
    SwingUtils.initOnSwingEventThread(new Runnable() {
      @Override public void run() {
        final Toolkit tk = ConditionalMultiActionButton.super.getToolkit();
        // A Toolkit-wide listener receives key events dispatched anywhere in the application.
        // Modifier changes are therefore seen even when the button has no keyboard focus.
        tk.addAWTEventListener(ConditionalMultiActionButton.this, AWTEvent.KEY_EVENT_MASK);
      }
    });
  }


  /**
   * Execution happens in mouseClicked instead. The provider is asked there with the click's own
   * modifiers and mouse button.
   */
  @Override public void actionPerformed(final ActionEvent e) {/*NOOP*/}


  @Override
  public void mouseClicked(final MouseEvent e) {
    final ActionNGNoParam currentAction =
            actionProvider.getAction(new InputEventModifierSetAdapter(e), MouseUtils.getButton(e));
    currentAction.execute("user");
  }


  @Override
  public void eventDispatched(final AWTEvent event) {
    if (event instanceof KeyEvent) {
      // Key events from the whole application arrive here. Only react while hovered, so keys
      // pressed elsewhere do not change this button.
      if (isMouseOver()) {
        currentModifierSet = new InputEventModifierSetAdapter((KeyEvent)event);
        updateCurrentAction();
      }
    }
  }


  @Override public void mouseExited(final MouseEvent e) {
    try {
      // Reset on exit, so the next hover starts from the no-modifier action even if a key is still
      // held.
      currentModifierSet = ModifierSet.NO_MODIFIERS;
      updateCurrentAction();
    } finally {
      super.mouseExited(e);
    }
  }


  private void updateCurrentAction() {
    currentActionProxy.setProxiedValue(actionProvider.getAction(
                  currentModifierSet, ImageDisplayMouseListener.Button.NONE));
  }


  /**
   * Creates a multi-action button.
   * @param actionProvider Provider for the active action.
   * @return The new instance.
   */
  public static ConditionalMultiActionButton create(
                                               final ActionProvider actionProvider) {
    return new ConditionalMultiActionButton(actionProvider, new ActionNGNoParamProxy());
  }

}
