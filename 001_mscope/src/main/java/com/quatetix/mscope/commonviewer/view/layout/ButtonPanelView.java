/*
 * Lays out a given sequence of components left to right in a white flow panel and ties the panel
 * to a button-set model. Any change notification from the model is handed straight back to the
 * model's updateLabelUI, without looking at the event. destroy() unregisters the panel, destroys
 * the model and empties the panel. The layout always runs on the Swing event thread, and when the
 * panel is built elsewhere init() only queues itself, so the observer is registered before the
 * buttons are added.
 */
package com.quatetix.mscope.commonviewer.view.layout;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ButtonPanelView extends JPanel implements ViewModelObserver, Destroyable {

   private final IButtonSetModel buttonModel;
   private final Iterable<Component> buttonList;

   public ButtonPanelView(IButtonSetModel buttonModule,
                          Iterable<Component> buttonList) {
      this.buttonList = buttonList;
      buttonModel = buttonModule;
      init();
      buttonModel.addModelObserver(this);
   }

   @Override
   public void viewModelUpdate(NewModelChangeEvent event) {
      buttonModel.updateLabelUI();
   }

   public void init() {
      if (!SwingUtilities.isEventDispatchThread()) {
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               init();
            }
         });
         return;
      }
      setBackground(MediaViewConstants.WHITE);

      FlowLayout layout = new FlowLayout();
      layout.setAlignment(FlowLayout.LEFT);
      setLayout(layout);
      for (Component button : buttonList) {
         add(button);
      }
   }

   @Override
   public void destroy() {
      buttonModel.deleteModelObserver(this);
      buttonModel.destroy();
      removeAll();
   }
}
