/*
 * Declares an element's identifier and name, plus a no-argument callback signalling installation
 * completion.
 */
package com.quatetix.mscope.viewer.component;

public interface ComponentElement {

  String getComponentIdentifier();

  String getComponentName();

  void installationComplete();
}
