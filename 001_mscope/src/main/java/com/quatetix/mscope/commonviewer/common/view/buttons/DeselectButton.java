/*
 * A button that clears an image selection: clicking it calls deselect on the given Deselectable
 * model, and it is enabled only while that model reports it can deselect. The constructor
 * registers an observer on the model, and initScene then sets the first enabled state on the Swing
 * thread. From then on the observer keeps the enabled state in step with the model, and destroy
 * removes the observer again.
 */
package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;
import com.quatetix.mscope.commonviewer.common.view.swing.Deselectable;

import java.awt.event.ActionEvent;

/**
 * Button to deselect an image selection.
 */
public final class DeselectButton extends SimpleButton implements Destroyable {
  private final Deselectable selectionModel;


  /**
   * Creates a new instance.
   * @param selectionModel Model representing the selection state of an image.
   */
  public DeselectButton(final Deselectable selectionModel) {
    super(TranslationUtil.getMessage("viewer.action.deselect.title"),
          TranslationUtil.getMessage("viewer.action.deselect.description"));
    this.selectionModel = selectionModel;
    // The observer field's initializer runs after the super call and before this body, so the
    // field is already set here.
    selectionModel.addObserver(deselectableObserver);
    finishConstruction();
    initScene();
  }


  private void initScene() {
    SwingUtils.initOnSwingEventThread(new Runnable() {
      @Override public void run() {
        DeselectButton.super.setEnabled(selectionModel.isDeselectable());
      }
    });
    setUILookAndFeel(UILookAndFeel.EHP_LOOK_AND_FEEL_BORDERED);
  }

  @Override
  public void destroy() {
    try {
      this.selectionModel.removeObserver(deselectableObserver);
      deselectableObserver = null;
    } finally {
      super.destroy();
    }
  }


  private NoParameterObserver<Deselectable> deselectableObserver =
      new AbstractSwingNoParameterObserver<Deselectable>() {
        @Override protected void swingObservableUpdate(
            final Deselectable observable) {
          final boolean enabled = selectionModel.isDeselectable();
          // Calls setEnabled only when the state actually changes, which avoids redundant
          // property-change events on every model update.
          if (enabled != DeselectButton.this.isEnabled()) {
            DeselectButton.super.setEnabled(enabled);
          }
        }
      };


  @Override public void actionPerformed(final ActionEvent e) {
    // Checks again at click time, because the model may have changed before the observer has
    // updated the enabled state.
    if (this.selectionModel.isDeselectable()) {
      selectionModel.deselect();
    }
  }
}
