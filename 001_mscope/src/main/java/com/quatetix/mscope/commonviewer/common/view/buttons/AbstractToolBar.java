/*
 * A tool bar that lays buttons out by a semicolon-separated order string. An entry containing
 * commas becomes a drop-down button that groups those items, and a "sep" entry becomes a
 * separator. addButton places a button in the slot whose entry matches its identifier, ignoring
 * case. Otherwise the button goes to a trailing unordered list, if that is allowed. Every add or
 * uninstall rebuilds all children through resetButtonDisplay. A string ending in ";;" refuses
 * unordered buttons.
 */
package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;

import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * Basic implementation for a tool bar.
 * 
 */
public class AbstractToolBar extends JToolBar implements Destroyable {

	/**
	 * The identifier to use to mark a separator on an ordered button bar.
	 */
	public static final String SEPARATOR_IDENTIFIER = "sep";

	/**
	 * Buttons and separators that match no slot. They are shown after the ordered ones.
	 */
	private final List<JComponent> unorderedElements = new LinkedList<JComponent>();

	protected final String iconPathPrefix;

	private final Dimension buttonSize;

	private final UILookAndFeel lookAndFeel;

	/**
	 * One entry per slot. An entry may be empty, an identifier, "sep", or a comma-separated list
	 * of drop-down items.
	 */
	private final String[] buttonOrder;

	/**
	 * The elements to show on the tool bar in the mandatory order. Elements
	 * that are not part of this toolbar will be <code>null</code>.
	 */
	private final JComponent[] orderedElements;

	/**
	 * Maps the lower-case identifiers of drop down items to the drop down
	 * button containing them.
	 */
	private final Map<String, DropDownMultiActionButton> dropDownElements = new HashMap<String, DropDownMultiActionButton>();

	private final boolean allowUnorderedButtons;

	public AbstractToolBar(String iconPathPrefix, Dimension buttonSize, UILookAndFeel lookAndFeel, String _buttonOrder) {
		this.buttonSize = buttonSize;
		this.iconPathPrefix = iconPathPrefix;
		this.lookAndFeel = lookAndFeel;
		if (!StringUtils.isEmpty(_buttonOrder)) {
			// split drops trailing empty strings. For example, "open;sep;zoomIn,zoomOut;;" gives
			// three slots, and because the string ends in ";;", unordered buttons are refused.
			buttonOrder = _buttonOrder.split(";");
			orderedElements = new JComponent[buttonOrder.length];
			allowUnorderedButtons = !_buttonOrder.endsWith(";;");
			for (int b = 0; b < buttonOrder.length; b++) {
				if (!StringUtils.isEmpty(buttonOrder[b]) && buttonOrder[b].contains(",")) {
					// The drop-down button is created now. Each non-empty item is mapped in lower
					// case to it, so addDropDownElement can find it.
					DropDownMultiActionButton button = new DropDownMultiActionButton(iconPathPrefix, buttonOrder[b], lookAndFeel, buttonSize);
					orderedElements[b] = button;
					for (String dropDownItem : buttonOrder[b].split(",")) {
						if (!StringUtils.isEmpty(dropDownItem)) {
							dropDownElements.put(dropDownItem.toLowerCase(), button);
						}
					}
				}
			}
		} else {
			// With no order string every button is unordered.
			buttonOrder = new String[0];
			orderedElements = new JComponent[0];
			allowUnorderedButtons = true;
		}
		initScene();
	}

	@Override
	public void destroy() {
		// Ordered and unordered elements are destroyed and dropped.
		removeAll();
		// Ordered slots are destroyed and nulled here. Unordered elements are handled through the
		// Swing thread helper.
		for (int i = 0; i < orderedElements.length; i++) {
			JComponent c = orderedElements[i];
			if (c instanceof Destroyable) {
				((Destroyable) c).destroy();
			}
			orderedElements[i] = null;
		}
		SwingUtils.doOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				for (JComponent c : unorderedElements) {
					if (c instanceof Destroyable) {
						((Destroyable) c).destroy();
					}
				}
				unorderedElements.clear();
			}
		});
	}

	private void initScene() {
		SwingUtils.initOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				setFloatable(false);
				setRollover(true);
				setOpaque(true);
				setAlignmentX(LEFT_ALIGNMENT);
				// Only the drop-down buttons made in the constructor exist yet, so they take the
				// bar's opacity here.
				for (JComponent c : orderedElements) {
					if (c != null) {
						c.setOpaque(isOpaque());
					}
				}

				for (int p = 0; p < buttonOrder.length; p++) {
					if (SEPARATOR_IDENTIFIER.equals(buttonOrder[p])) {
						// Separator slots are filled here, after the opacity loop, so separators
						// keep their own opacity.
						orderedElements[p] = new JToolBar.Separator();
					}
				}
			}
		});
	}

	@Override
	public void updateUI() {
		if (!SwingUtils.isHeadless()) {
			super.updateUI();
		}
	}

	protected boolean isDropDownElement(String identifier) {
		// The identifier must not be null, and the lookup ignores case.
		return dropDownElements.containsKey(identifier.toLowerCase());
	}

	/**
	 * The icon comes from the translated key iconPathPrefix + "." + the lower-case identifier. For
	 * example, prefix "tb" and identifier "ZoomIn" look up "tb.zoomin". The icon is set only if
	 * that key yields a non-empty path and the resource exists; otherwise the caption is shown.
	 * The returned Uninstaller clears the slot, rebuilds the bar and destroys the button.
	 */
	public Uninstaller addButton(final String identifier, final AbstractButton button) {
		SwingUtils.doOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				lookAndFeel.initButtonLAF(button, buttonSize);
				button.setUILookAndFeel(lookAndFeel);
				button.setOpaque(isOpaque());
				if (iconPathPrefix != null) {
					String iconPath = TranslationUtil.getMessage(iconPathPrefix + "." + identifier.toLowerCase(Locale.ROOT));
					if (!StringUtils.isEmpty(iconPath)) {
						URL resource = ResourceLoader.getResource(iconPath);
						if (resource != null) {
							button.setIcon(new ImageIcon(resource));
						}
					}
				}
				addButtonToDisplayables(identifier, button);
				resetButtonDisplay();
			}
		});
		return new Uninstaller() {
			@Override
			public void uninstall() {
				SwingUtils.doOnSwingEventThread(new Runnable() {
					@Override
					public void run() {
						removeButtonFromDisplayables(button);
						resetButtonDisplay();
						button.destroy();
					}
				});
			}
		};
	}

	protected Uninstaller addDropDownElement(String identifier, ActionNGNoParam action) {
		// The identifier must be a drop-down item (see isDropDownElement), because the map lookup
		// has no fallback.
		return dropDownElements.get(identifier.toLowerCase()).addAction(identifier, action);
	}

	protected Uninstaller addDropDownElement(String identifier, ActionNGNoParam action, ObservableProvider<Boolean> toggleStateProvider) {
		return dropDownElements.get(identifier.toLowerCase()).addAction(identifier, action, toggleStateProvider);
	}

	private void addButtonToDisplayables(String identifier, JComponent button) {
		boolean addToUnordered = allowUnorderedButtons;
		// The first matching slot wins, and a later button with the same identifier replaces the
		// earlier one in it. If nothing matches and unordered buttons are refused, the button is
		// configured but never shown.
		for (int p = 0; p < buttonOrder.length; p++) {
			if ((buttonOrder[p] != null) && StringUtils.isEqualIgnoreCase(buttonOrder[p], identifier)) {
				addToUnordered = false;
				orderedElements[p] = button;
				break;
			}
		}
		if (addToUnordered) {
			unorderedElements.add(button);
		}
	}

	private void removeButtonFromDisplayables(JComponent button) {
		for (int b = 0; b < orderedElements.length; b++) {
			// Compared by identity, and every slot holding this button is cleared.
			if (orderedElements[b] == button) {
				orderedElements[b] = null;
			}
		}
		unorderedElements.remove(button);
	}

	private void resetButtonDisplay() {
		removeAll();
		// Starting as true drops separators at the start. Consecutive separators collapse: slots
		// sep, A, sep, sep, B are shown as A, sep, B.
		boolean lastWasSeparator = true;
		for (JComponent component : orderedElements) {
			if (component != null) {
				if (component instanceof JSeparator) {
					if (lastWasSeparator) {
						continue;
					}
					lastWasSeparator = true;
				} else {
					lastWasSeparator = false;
				}
				add(component);
			}
		}
		// A separator between the two groups is added only when unordered elements exist and the
		// ordered part did not already end in one, or was empty.
		if (!unorderedElements.isEmpty() && !lastWasSeparator) {
			add(new JToolBar.Separator());
		}
		for (JComponent component : unorderedElements) {
			if (component != null) {
				add(component);
			}
		}
	}

	@Override
	public void addSeparator() {
		// When unordered buttons are refused, separators are ignored too, because they would only
		// go into the unordered list.
		if (allowUnorderedButtons) {
			unorderedElements.add(new JToolBar.Separator());
			resetButtonDisplay();
		}
	}

	@Override
	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
		// Applies the new opacity to every current child component.
		for (Component c : getComponents()) {
			((JComponent) c).setOpaque(isOpaque);
		}
	}
}
