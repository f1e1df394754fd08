/*
 * A composite button that shows a primary button for the current action beside a narrow arrow
 * button, which opens a pop-up menu of all registered actions. addAction wraps each action in an
 * ActionOption and puts it either at its slot in the constructor's item order or into an unordered
 * tail. It then rebuilds the menu and may make the action current through shared proxies that the
 * primary button is bound to. Choosing a menu item runs that action and makes it current. All
 * Swing work goes through SwingUtils on the event thread, and everything registered through ds is
 * released by destroy.
 */
package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxy;
import com.quatetix.mscope.common.provider.ObservableProviderProxyImpl;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionNGNoParamProxy;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.Colours;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UIComponentWithLookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * Button comprising a primary button which performs a single action, plus a drop down button which shows a pop-up menu containing a number of actions.<br/>
 * User actions on the drop down menu change the action which is performed when the primary button is actuated.
 */
public final class DropDownMultiActionButton extends JButton implements UIComponentWithLookAndFeel, Destroyable {
  /**
   * Fixed pixel width of the arrow button; setSizes adds it to the primary button width to get the
   * width of the whole component.
   */
  private static final int DROPDOWN_BUTTON_WIDTH = 14;
  static {
    // These are process-wide UIManager defaults set once when the class loads, so they also affect
    // menu items outside this button.
    UIManager.put("MenuItem.selectionBackground", Colours.SELECTION_BACKGROUND_COLOR);
    UIManager.put("MenuItem.selectionForeground", Colours.SELECTION_FOREGROUND_COLOR);
  }

  /**
   * Shared provider that always answers false, used when an action is added without its own toggle
   * state.
   */
  private static final ObservableProvider<Boolean> NO_TOGGLE_STATE_PROVIDER =
                                           new SingleValueProvider<Boolean>(false);


  /**
   * Collects every destroyable registered through ds.d, so that destroy can release the proxies,
   * child buttons and action options in one call.
   */
  private final DestroyableSupport ds = new DestroyableSupport();
  private final ActionNGNoParamProxy currentActionProxy = ds.d(new ActionNGNoParamProxy());
  private final ObservableProviderProxy<Boolean> currentToggleStateProviderProxy =
      ds.d(new ObservableProviderProxyImpl<Boolean>(false));
  /**
   * Maps each action's identifier to its lower-cased menu identifier (or null); PrimaryButton uses
   * the value to build the icon message key.
   */
  private final Map<ActionIdentifier, String> actionIdentifiers =
                                         new HashMap<ActionIdentifier, String>();
  /**
   * Actions whose identifier is not in the item order; resetActions appends them after the ordered
   * ones, behind one separator.
   */
  private final List<Action> unorderedActions = new LinkedList<Action>();
  private final String iconPathPrefix;
  private final UILookAndFeel lookAndFeel;
  private final Dimension buttonSize;
  private final String[] itemOrder;
  /**
   * Parallel to itemOrder: slot p holds the option added for itemOrder[p], SEPARATOR for a "sep"
   * entry, or null while the slot is unused.
   */
  private final Action[] orderedActions;

  private JPopupMenu popupMenu;
  private PrimaryButton mainButton;
  private DropDownButton dropDownButton;
  /**
   * Item-order position of the current action, or itemOrder.length + 1 when the current action is
   * unordered or there is none yet.
   */
  private int minItemPos;


  /**
   * Instantiates a new instance.
   * @param iconPathPrefix Message identifier prefix for the path for the main button icon.<br/>
   * The suffix will be appended based on the current action.
   * @param _itemOrder Comma-separated list of action identifiers which are to appear in the drop down menu, in the order in which they are to appear in the menu.
   */
  public DropDownMultiActionButton(final String iconPathPrefix,
                                    final String _itemOrder,
                                    final UILookAndFeel lookAndFeel,
                                    final Dimension buttonSize) {
    super();
    this.iconPathPrefix = iconPathPrefix;
    this.lookAndFeel = lookAndFeel;
    this.buttonSize = buttonSize;
    // Initialise any pre-defined menu item order.
    itemOrder = _itemOrder.split(",");
    orderedActions = new Action[itemOrder.length];
    // One past any valid position. For "zoom,sep,pan" the value is 4, so the first ordered action
    // that is added always passes the pos < minItemPos test.
    minItemPos = itemOrder.length + 1;
    for (int p=0; p<itemOrder.length; p++) {
      if ("sep".equalsIgnoreCase(itemOrder[p])) {
        orderedActions[p] = SEPARATOR;
      }
    }
    // Initialise scene
    initScene();
  }


  @Override
  public void destroy() {
    SwingUtils.doOnSwingEventThread(new Runnable() {
      @Override public void run() {
        final DropDownMultiActionButton _this = DropDownMultiActionButton.this;
        _this.setLayout(null);
        _this.removeAll();
        final JPopupMenu _popupMenu = _this.popupMenu;
        if (_popupMenu != null) {
          for (final Component c : _popupMenu.getComponents()) {
            SwingUtils.removeAllMouseListeners(c);
          }
          _popupMenu.removeAll();
        } // end if ()
        _this.popupMenu = null;
        _this.mainButton = null;
        _this.dropDownButton = null;
      }
    });
    // Runs after the Swing teardown has been queued; it destroys the proxies, both child buttons
    // and every ActionOption still registered.
    ds.destroy();
    unorderedActions.clear();
    for (int p=0; p<orderedActions.length; p++) {
      orderedActions[p] = null;
    } // end for ()
    actionIdentifiers.clear();
  }


  private void initScene() {
    SwingUtils.initOnSwingEventThread(new Runnable() {
      @Override public void run() {
        final DropDownMultiActionButton _this = DropDownMultiActionButton.this;
        // The component stays hidden until addAction receives its first action.
        _this.setVisible(false);
        _this.setOpaque(true);
        _this.setContentAreaFilled(false);
        _this.setBorder(BorderFactory.createEmptyBorder());
        _this.setBorderPainted(false);
        // Removing the button's own UI leaves the outer JButton as a plain container, so only the
        // two child buttons are painted.
        _this.setUI(null);
        // Every item created by popupMenu.add(Action) is made opaque and gets the shared hover
        // listener, so that its background colour shows.
        popupMenu = new JPopupMenu() {
          @Override protected JMenuItem createActionComponent(final Action a) {
            final JMenuItem mi = super.createActionComponent(a);
            mi.setOpaque(true);
            mi.addMouseListener(MENU_ITEM_MOUSE_LISTENER);
            return mi;
          }
        };
        mainButton = ds.d(new PrimaryButton());
        dropDownButton = ds.d(new DropDownButton());
        // The negative horizontal gap overlaps the two child buttons by 2 pixels.
        _this.setLayout(new BorderLayout(-2, 0));
        _this.add(mainButton, BorderLayout.CENTER);
        _this.add(dropDownButton, BorderLayout.EAST);
        mainButton.setUILookAndFeel(lookAndFeel);
        dropDownButton.setUILookAndFeel(lookAndFeel);
        setSizes();
      }
    });
  }


  private void setSizes() {
    // Example: a 24x24 size with a margin of 4 gives a 28x28 primary button, a 14x28 arrow button
    // and a 42x28 whole component.
    final Dimension _buttonSize = new Dimension(buttonSize.width+lookAndFeel.getButtonMargin(),
                                                buttonSize.height+lookAndFeel.getButtonMargin());
    final JComponent _mainButton = mainButton;
    final JComponent _dropDownButton = dropDownButton;
    // The children can be null before initScene has run or after destroy; the outer sizes are
    // still set.
    if ((_mainButton != null) && (_dropDownButton != null)) {
      _mainButton.setSize(_buttonSize);
      _dropDownButton.setSize(DROPDOWN_BUTTON_WIDTH, _buttonSize.height);
      _mainButton.setMinimumSize(_buttonSize);
      _dropDownButton.setMinimumSize(new Dimension(DROPDOWN_BUTTON_WIDTH, _buttonSize.height));
      _mainButton.setMaximumSize(_buttonSize);
      _dropDownButton.setMaximumSize(new Dimension(DROPDOWN_BUTTON_WIDTH, _buttonSize.height));
      _mainButton.setPreferredSize(_buttonSize);
      _dropDownButton.setPreferredSize(new Dimension(DROPDOWN_BUTTON_WIDTH, _buttonSize.height));
    } // end if ()
    super.setMinimumSize(new Dimension(_buttonSize.width+DROPDOWN_BUTTON_WIDTH, _buttonSize.height));
    super.setSize(_buttonSize.width+DROPDOWN_BUTTON_WIDTH, _buttonSize.height);
    super.setMaximumSize(new Dimension(_buttonSize.width+DROPDOWN_BUTTON_WIDTH, _buttonSize.height));
    super.setPreferredSize(new Dimension(_buttonSize.width+DROPDOWN_BUTTON_WIDTH, _buttonSize.height));
  }


  /**
   * Adds an action to the drop down menu, specifying no toggle action state provider.
   * @param identifier Identifier for the action.<br/>
   * Identifiers listed in the <code>itemOrder</code> specified at construction are placed at that
   * position in the menu; all others, including <code>null</code>, are added at the end of the menu.
   * @param action The action.
   * @return Removes the action again.
   */
  public Uninstaller addAction(final String identifier,
                               final ActionNGNoParam action) {
    return addAction(identifier, action, NO_TOGGLE_STATE_PROVIDER);
  }


  /**
   * Adds an action to the drop down menu.
   * @param identifier Identifier for the action.<br/>
   * Identifiers listed in the <code>itemOrder</code> specified at construction are placed at that
   * position in the menu; all others, including <code>null</code>, are added at the end of the menu.
   * @param action The action.
   * @param toggleStateProvider Provider for the toggle state of the action.
   * @return Removes the action again.
   */
  public Uninstaller addAction(final String identifier,
                               final ActionNGNoParam action,
                               final ObservableProvider<Boolean> toggleStateProvider) {
    // An empty map means this is the first action, so the hidden component is made visible.
    if (actionIdentifiers.isEmpty()) {
      SwingUtils.doOnSwingEventThread(new Runnable() {
        @Override public void run() {
          DropDownMultiActionButton.super.setVisible(true);
        }
      });
    } // end if ()
    // Registering the option with ds means it is destroyed with the button even if its Uninstaller
    // is never called.
    final ActionOption actionOption = ds.d(new ActionOption(action, toggleStateProvider));
    final int pos = getActionPos(identifier);
    if (pos >= 0) {
      orderedActions[pos] = actionOption;
    } else {
      unorderedActions.add(actionOption);
    } // end if ()
    actionIdentifiers.put(action.getIdentifier(), identifier == null ? null : identifier.toLowerCase(Locale.ROOT));
    // The new item becomes the current action if there is none yet, or if it appears in the itemOrder ahead of the current one.
    if (!currentActionProxy.hasProxiedValue() || (pos >= 0) && (pos < minItemPos)) {
      currentActionProxy.setProxiedValue(action);
      currentToggleStateProviderProxy.setProxiedValue(toggleStateProvider);
      if (pos >= 0) {
        minItemPos = pos;
      }
    } // end if ()
    resetActions();
    // If the removed action is current, both proxies are left unset. The next addAction then makes
    // its action current, whatever its position.
    return new Uninstaller() {
      @Override public void uninstall() {
        final DropDownMultiActionButton _this = DropDownMultiActionButton.this;
        if (_this.currentActionProxy.getProxiedValue() == action) {
          _this.currentActionProxy.unsetProxiedValue();
          _this.currentToggleStateProviderProxy.unsetProxiedValue();
        } // end if ()
        if (pos >= 0) {
          orderedActions[pos] = null;
        } else {
          _this.unorderedActions.remove(actionOption);
        }
        _this.actionIdentifiers.remove(action.getIdentifier());
        actionOption.destroy();
        resetActions();
      }
    };
  }


  /**
   * Rebuilds the whole menu each time. Because wasSepLast starts as true, a separator is never
   * placed first, and two separators never appear in a row.
   */
  private void resetActions() {
    SwingUtils.doOnSwingEventThread(new Runnable() {
      @Override public void run() {
        popupMenu.removeAll();
        boolean wasSepLast = true;
        for (final Action action : orderedActions) {
          if (action != null) {
            if (action == SEPARATOR) {
              if (!wasSepLast) {
                popupMenu.addSeparator();
              }
              wasSepLast = true;
            } else {
              popupMenu.add(action);
              wasSepLast = false;
            }
          }
        }
        // The unordered tail gets one separator in front of it, unless the ordered part already
        // ended with one.
        if (!unorderedActions.isEmpty()) {
          if (!wasSepLast) {
            popupMenu.addSeparator();
          }
          for (final Action action : unorderedActions) {
            popupMenu.add(action);
          }
        }
      }
    });
  }


  /** Returns the position in the <code>itemOrder</code> list of the specified action identifier.<br/>
   * Returns -1 if the action identifier was not specified at construction.
   * @param identifier Action identifier to search for.
   * @return Position in range [0...n-1], or -1 if the specified action is not specified at construction.
   */
  private int getActionPos(final String identifier) {
    // A null or empty identifier always yields -1, so that action goes into the unordered tail.
    if (!StringUtils.isEmpty(identifier)) {
      for (int p=0; p<itemOrder.length; p++) {
        if (identifier.equalsIgnoreCase(itemOrder[p])) {
          return p;
        }
      }
    }
    return -1;
  }


  /**
   * The icon is shown by PrimaryButton, so icon requests on the outer container are ignored.
   */
  @Override
  public void setIcon(final Icon defaultIcon) {
    // NOOP
  }


  /**
   * After the look and feel is passed to both children, the sizes are recomputed on the same
   * Swing-thread task.
   */
  @Override public void setUILookAndFeel(final UILookAndFeel uiLookAndFeel) {
    SwingUtils.doOnSwingEventThread(new Runnable() {
      @Override public void run() {
        final UIComponentWithLookAndFeel _mainButton = mainButton;
        if (_mainButton != null) {
          _mainButton.setUILookAndFeel(uiLookAndFeel);
        }
        final UIComponentWithLookAndFeel _dropDownButton = dropDownButton;
        if (_dropDownButton != null) {
          _dropDownButton.setUILookAndFeel(uiLookAndFeel);
        }
        setSizes();
      }
    });
  }


  /**
   * A sentinel compared by identity in resetActions; it marks where a separator goes and is never
   * added to the menu as an item.
   */
  private static final Action SEPARATOR = new Action() {
    @Override public Object getValue(final String key) {return null;}
    @Override public void putValue(final String key, final Object value) {/*NOOP*/}
    @Override public void setEnabled(final boolean b) {/*NOOP*/}
    @Override public boolean isEnabled() {return false;}
    @Override public void addPropertyChangeListener(final PropertyChangeListener listener) {/*NOOP*/}
    @Override public void removePropertyChangeListener(final PropertyChangeListener listener) {/*NOOP*/}
    @Override public void actionPerformed(final ActionEvent e) {/*NOOP*/}
  };


  /**
   * Adaptation of {@link ActionNGNoParam} for the Swing {@link Action} interface.
   */
  private class ActionOption extends AbstractAction implements Destroyable {
    private final ActionNGNoParam action;
    private final ObservableProvider<Boolean> toggleStateProvider;


    private ActionOption(final ActionNGNoParam action,
                         final ObservableProvider<Boolean> toggleStateProvider) {
      super(action.getTitle());
      this.action = action;
      this.toggleStateProvider = toggleStateProvider;
      action.addObserver(actionObserver);
      update();
    }


    @Override
    public void destroy() {
      this.action.removeObserver(actionObserver);
      actionObserver = null;
    }


    /**
     * Example: choosing the option in slot 2 sets minItemPos to 2; choosing an unordered one sets
     * it to itemOrder.length + 1, so any ordered action added later becomes current.
     */
    @Override public void actionPerformed(final ActionEvent e) {
      this.action.execute("user");
      currentActionProxy.setProxiedValue(action);
      currentToggleStateProviderProxy.setProxiedValue(toggleStateProvider);
      // AbstractAction does not override equals, so indexOf finds this exact option or returns -1.
      final int pos = Arrays.asList(orderedActions).indexOf(this);
      minItemPos = (pos >= 0) ? pos : itemOrder.length + 1;
      final JComponent _popupMenu = popupMenu;
      if (_popupMenu != null) {
        _popupMenu.setVisible(false);
      }
      final DropDownButton _dropDownButton = dropDownButton;
      if (_dropDownButton != null) {
        // Refreshes the arrow button's toggled look now that the pop-up has been hidden.
        _dropDownButton.updateUIState();
      }
    }


    private void update() {
      this.putValue(Action.SHORT_DESCRIPTION, action.getDescription("user"));
      this.setEnabled(action.isEnabled("user"));
    }


    /**
     * Initialized before the constructor body runs, so the field is set when the constructor
     * registers it with the action.
     */
    private NoParameterObserver<ActionNG> actionObserver =
      new NoParameterObserver<ActionNG>() {
       @Override public void observableUpdate(final ActionNG observable) {
         update();
       }
      };
  }


  /**
   * One listener shared by all menu items. Enabled items take the selection colours on hover, and
   * on exit every item takes its parent's colours again.
   */
  private static final MouseListener MENU_ITEM_MOUSE_LISTENER =
                                    new MouseAdapter() {
    @Override public void mouseEntered(final MouseEvent e) {
      if (e.getSource() instanceof JMenuItem) {
        final JMenuItem menuItem = (JMenuItem)e.getSource();
        if (menuItem.isEnabled()) {
          menuItem.setForeground(Colours.SELECTION_FOREGROUND_COLOR);
          menuItem.setBackground(Colours.SELECTION_BACKGROUND_COLOR);
        } // end if ()
      } // end if ()
    }
    @Override public void mouseExited(final MouseEvent e) {
      if (e.getSource() instanceof JMenuItem) {
        final JMenuItem menuItem = (JMenuItem)e.getSource();
        final Container parent = menuItem.getParent();
        if (parent != null) {
          menuItem.setForeground(parent.getForeground());
          menuItem.setBackground(parent.getBackground());
        } // end if ()
      } // end if ()
    }
  };


  /**
   * Bound to the shared proxies, so clicking it runs the current action and its toggled look
   * follows the current toggle provider.
   */
  private class PrimaryButton extends AbstractTogglingActionButton {
    private ActionIdentifier lastActionIdentifier;

    private PrimaryButton() {
      super(currentActionProxy, currentToggleStateProviderProxy);
      finishConstruction();
    }


    @Override protected void actionUpdate() {
      try {
        final ActionIdentifier actionIdentifier = currentActionProxy.getIdentifier();
        // Compared by reference, so the icon is reloaded only when the proxy reports a different
        // identifier object.
        if (actionIdentifier != lastActionIdentifier) {
          setIcon(actionIdentifier);
          lastActionIdentifier = actionIdentifier;
        }
      } finally {
        super.actionUpdate();
      }
    }


    private void setIcon(final ActionIdentifier actionIdentifier) {
      boolean iconSet = false;
      // Example: the prefix "viewer.icon.measure" and the identifier "line" give the key
      // "viewer.icon.measure.line". An action missing from the map gives a key ending in ".null".
      final String iconPath = TranslationUtil.getMessage(iconPathPrefix + "." + actionIdentifiers.get(actionIdentifier));
      if (!StringUtils.isEmpty(iconPath)) {
        final URL resource = ResourceLoader.getResource(iconPath);
        if (resource != null) {
          setIcon(new ImageIcon(resource));
          iconSet = true;
        }
      }
      // The icon is cleared whenever the message is empty or the resource cannot be found, so no
      // earlier action's icon stays on the button.
      if (!iconSet) {
        setIcon((Icon)null);
      }
    }
  }


  private class DropDownButton extends AbstractTogglingButton {
    private DropDownButton() {
      super();
      finishConstruction();
      setIcon("viewer.icon.button.dropdown");
    }


    /**
     * The arrow button has no caption and no tool tip, only its icon.
     */
    @Override protected String getCaption() {return null;}
    @Override protected String getToolTip() {return null;}


    @Override
    protected boolean isToggled() {
      final JComponent _popupMenu = popupMenu;
      return (_popupMenu != null) && _popupMenu.isVisible();
    }


    @Override public void actionPerformed(final ActionEvent e) {
      final JComponent _popupMenu = popupMenu;
      if (_popupMenu != null) {
        if (!_popupMenu.isVisible()) {
          final Point p = getLocationOnScreen();
          // Shows the menu directly below the arrow button, aligned with its left edge in screen
          // coordinates.
          _popupMenu.setLocation((int)p.getX(), (int)p.getY() + getHeight());
          _popupMenu.setVisible(true);
        } else {
          _popupMenu.setVisible(false);
        }
      }
      updateUIState();
    }


    @Override public void updateUIState() {
      super.updateUIState();
    }

  }

}
