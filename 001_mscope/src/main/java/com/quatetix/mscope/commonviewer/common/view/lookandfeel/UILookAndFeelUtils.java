/*
 * Setters that skip the call when the component already holds an equal border or size. Borders go
 * through LafManagedBorder when the component implements it.
 */
package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

import com.quatetix.mscope.common.util.ObjectUtil;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.border.Border;

public class UILookAndFeelUtils {


    public static void setBorder(Border border, JComponent component){
        // Skipping equal values avoids a setter call on every state update, since buttons refresh
        // their border on each press and hover change.
        if (!ObjectUtil.isEqual(component.getBorder(), border)){
            if (component instanceof LafManagedBorder){
                ((LafManagedBorder)component).setLafBorder(border);
            } else {
                component.setBorder(border);
            }
        }
    }


    public static void setSize(Dimension size, JComponent component){
        if (!ObjectUtil.isEqual(component.getSize(), size)){
            component.setSize(size);
        }
    }

}
