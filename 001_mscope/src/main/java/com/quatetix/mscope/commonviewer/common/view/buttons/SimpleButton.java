/*
 * Keeps a caption and tool tip fixed at construction and returns them unchanged whenever
 * AbstractButton asks for them.
 */
package com.quatetix.mscope.commonviewer.common.view.buttons;

/** A simple button type. */
public abstract class SimpleButton extends AbstractButton {

  private final String caption;
  private final String toolTip;

  /**
   * Both values are stored exactly as passed, including null.
   */
  protected SimpleButton(String caption, String toolTip) {
    this.caption = caption;
    this.toolTip = toolTip;
  }

  @Override
  protected String getCaption() {
    return caption;
  }

  @Override
  protected String getToolTip() {
    return toolTip;
  }
}
