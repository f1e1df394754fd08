/*
 * Builds a transparent BoxLayout panel pinned to one size: minimum, maximum and preferred are all
 * width by height, so box layouts around it neither stretch nor shrink it. The setup runs on the
 * Swing event thread, queued there when the panel is constructed on another thread.
 */
package com.quatetix.mscope.commonviewer.view.layout;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class LayoutPanel extends JPanel {

   private int width;
   private final int axis;
   private int height;

   public LayoutPanel(int width, int height, int axis) {
      this.axis = axis;
      this.width = width;
      this.height = height;
      init();
   }

   private void init() {
      if (!SwingUtilities.isEventDispatchThread()) {
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               init();
            }
         });
         return;
      }
      setMinimumSize(new Dimension(width, height));
      setMaximumSize(new Dimension(width, height));
      setPreferredSize(new Dimension(width, height));

      // axis must be a BoxLayout axis constant; BoxLayout throws an AWTError for any other value.
      setLayout(new BoxLayout(this, axis));
      setOpaque(false);
   }


}
