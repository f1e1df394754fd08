/*
 * Switches the viewer's top-level card layout between a fixed set of named pages, either through a
 * direct call or as an ActionListener whose action command is the page name. Each name is checked
 * against the list before the shared viewer component's CardLayout is asked to show it.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.viewer.ViewerExchangeSingleton;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class PageChangeController implements ActionListener {
  private static PageChangeController instance = new PageChangeController();

  public static final String WELCOME_SCREEN_PAGE = "WelcomePage";

  public static final String VIEWER_PAGE = "ViewerPage";

  public static final String DIRECTORY_SCANNER_PAGE = "DirectoryScannerPage";

  /**
   * Filled once in the static block; validation compares entries with equals, so page names are
   * case-sensitive.
   */
  private static List<String> pages = new ArrayList<>();

  static {
    pages.add(WELCOME_SCREEN_PAGE);
    pages.add(VIEWER_PAGE);
    pages.add(DIRECTORY_SCANNER_PAGE);
  }

  private PageChangeController() {
  }

  public static PageChangeController getInstance() {
    return instance;
  }

  /**
   * Buttons or menu items wired to this listener must use one of the page names as their action
   * command.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    changePage(e.getActionCommand());
  }

  /**
   * For example, "ViewerPage" passes validation and is shown, while "viewerpage" throws
   * IllegalArgumentException and leaves the layout unchanged. The cast throws ClassCastException
   * if the viewer component does not use a CardLayout.
   */
  public void changePage(String pageName) {
    validationPageChange(pageName);

    Container parentContainer = ViewerExchangeSingleton.getInstance().getViewerComponent();
    CardLayout cl = (CardLayout) (parentContainer.getLayout());
    cl.show(parentContainer, pageName);
  }

  private void validationPageChange(String pageName) {
    if (StringUtils.isEmpty(pageName)) {
      throw new IllegalArgumentException("Page name can't be empty");
    }

    for (String page : pages) {
      if (page.equals(pageName)) {
        return;
      }
    }

    throw new IllegalArgumentException("Invalid page name: " + pageName);
  }
}
