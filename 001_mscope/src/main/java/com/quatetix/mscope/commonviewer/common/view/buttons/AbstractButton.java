/*
 * A Swing button whose painting is delegated to a UILookAndFeel, while one shared BasicButtonUI
 * stays installed. Subclasses supply the caption and tooltip. updateUIState applies both and then
 * asks the look and feel to redraw from the enabled, pressed and mouse-over flags. The button
 * tracks those flags from its own mouse events. It registers itself as action and mouse listener
 * in initScene, which runs from finishConstruction, and destroy removes both registrations.
 * Outside setUI and setBorder calls are ignored, so the border changes only through setLafBorder.
 */
package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.LafManagedBorder;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UIComponentWithLookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Superclass for all hybrid buttons. A fixed {@link BasicButtonUI} is used
 * with this button, while its decorations are applied by a
 * {@link UILookAndFeel}.
 * 
 */
public abstract class AbstractButton extends JButton implements UIComponentWithLookAndFeel, LafManagedBorder, ActionListener, MouseListener, Destroyable {

	/**
	 * One instance is shared by all buttons. It is installed through super.setUI because this
	 * class's own setUI ignores calls.
	 */
	private static final ButtonUI UI = new BasicButtonUI();

	/**
	 * The {@link UILookAndFeel} associated with this button.
	 */
	private UILookAndFeel uiLookAndFeel = UILookAndFeel.EHP_LOOK_AND_FEEL;

	private boolean pressed = false;

	private boolean mouseOver = false;

	protected void finishConstruction() {
		initScene();
	}

	@Override
	public void destroy() {
		removeActionListener(this);
		removeMouseListener(this);
	}

	private void initScene() {
		SwingUtils.initOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				setOpaque(false);
				setContentAreaFilled(false);
				// Goes to the superclass directly because the overridden setUI below drops every
				// call.
				AbstractButton.super.setUI(UI);
				updateUIState();
				addActionListener(AbstractButton.this);
				addMouseListener(AbstractButton.this);
			}
		});
	}

	@Override
	public void updateUI() {
		// In a headless environment the UI delegate is not refreshed at all.
		if (!SwingUtils.isHeadless()) {
			super.updateUI();
		}
	}

	protected abstract String getCaption();

	protected abstract String getToolTip();

	protected void updateLookAndFeel() {
		SwingUtils.doOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				boolean enabled = isEnabled();
				// Pressed and hover are passed only while enabled. For example, hovering a
				// disabled button gives updateButtonLAF false and false.
				getUILookAndFeel().updateButtonLAF(AbstractButton.this, isPressed() && enabled, isMouseOver() && enabled);
			}
		});
	}

	protected void updateUIState() {
		updateToolTip();
		updateCaption();
		updateLookAndFeel();
	}

	private void updateToolTip() {
		String _tooltipText = getToolTip();
		// An empty tooltip becomes null, so Swing removes the tooltip instead of showing a blank
		// one.
		_tooltipText = !StringUtils.isEmpty(_tooltipText) ? _tooltipText : null;
		if (!StringUtils.isEqual(_tooltipText, getToolTipText())) {
			setToolTipText(_tooltipText);
		}
	}

	private void updateCaption() {
		// A caption is shown only when there is no icon. Setting an icon therefore clears the text
		// on the next updateUIState.
		if (isCaptionShown()) {
			String _caption = getCaption();
			if (!StringUtils.isEqual(_caption, getText())) {
				setText(_caption);
			}
		} else {
			setText(null);
		}
	}

	@Override
	public void setIcon(Icon defaultIcon) {
		super.setIcon(defaultIcon);
		// Refreshes the caption and look at once, because the icon decides whether text is shown.
		updateUIState();
	}

	public void setIcon(String resource) {
		// The argument is a message key. It is translated to a resource path first, and that path
		// is then loaded.
		setIcon(new ImageIcon(ResourceLoader.getResource(TranslationUtil.getMessage(resource))));
	}

	private boolean isCaptionShown() {
		return (getIcon() == null);
	}

	/**
	 * Updates the {@link UILookAndFeel}, which will be used to paint this
	 * button.
	 * 
	 * @param uiLookAndFeel
	 *            the {@link UILookAndFeel} to be used on future repaintings.
	 */
	@Override
	public void setUILookAndFeel(UILookAndFeel uiLookAndFeel) {
		this.uiLookAndFeel = uiLookAndFeel;
		updateLookAndFeel();
	}

	protected UILookAndFeel getUILookAndFeel() {
		return uiLookAndFeel;
	}

	@Override
	public void setUI(ButtonUI ui) {
		// Ignore calls to this method
	}

	@Override
	public void setBorder(Border border) {
		// Ignore calls to this method
	}

	@Override
	public void setLafBorder(Border border) {
		super.setBorder(border);
	}

	public boolean isPressed() {
		return pressed;
	}

	public boolean isMouseOver() {
		return mouseOver;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Not interesting here
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// A press on a disabled button does not mark it pressed.
		pressed = isEnabled();
		updateLookAndFeel();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		pressed = false;
		updateLookAndFeel();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		mouseOver = true;
		updateLookAndFeel();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving the button also drops the pressed state, so dragging out while holding the mouse
		// button removes the down look.
		mouseOver = false;
		pressed = false;
		updateLookAndFeel();
	}
}
