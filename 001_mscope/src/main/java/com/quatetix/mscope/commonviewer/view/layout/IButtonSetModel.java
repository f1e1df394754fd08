/*
 * Defines a button-set model that a ButtonPanelView registers with, asks to refresh its labels,
 * and destroys along with the panel; it also supplies upper and lower button lists.
 */
package com.quatetix.mscope.commonviewer.view.layout;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;

import java.awt.Component;

public interface IButtonSetModel extends Destroyable{
   public void addModelObserver(ViewModelObserver observer);

   public void updateLabelUI();

   public void deleteModelObserver(ViewModelObserver observer);

   public Iterable<Component> getUpperButtonList();

   public Iterable<Component> getLowerButtonList();
}
