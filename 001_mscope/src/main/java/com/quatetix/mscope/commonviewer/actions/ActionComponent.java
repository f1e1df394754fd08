package com.quatetix.mscope.commonviewer.actions;

/**
 * An action component is a component (view) which represents the view representation of the action.
 */
public interface ActionComponent {

}
