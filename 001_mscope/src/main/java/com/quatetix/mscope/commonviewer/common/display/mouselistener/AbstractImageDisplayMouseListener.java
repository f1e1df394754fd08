package com.quatetix.mscope.commonviewer.common.display.mouselistener;

import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

/**
 * An abstract implementation of {@code ImageDisplayMouseListener} that can be used
 * as the base class for OffScreenImage mouse listener implementation.
 */
public abstract class AbstractImageDisplayMouseListener implements ImageDisplayMouseListener
{
	/**
	 * All six handlers return false by default, so a subclass overrides only the events it handles
	 * and returns true from those.
	 */
	@Override
	public boolean mouseClicked ( final Button button, final int clickCount, final MousePosition mousePosition, final ModifierSet modifiers, final JComponent imageDisplay )
	{
		// Default does not handle this event
		return false;
	}

	@Override
	public boolean mousePressed ( final Button button, final MousePosition mousePosition, final ModifierSet modifiers, final JComponent imageDisplay )
	{
		// Default does not handle this event
		return false;
	}

	@Override
	public boolean mouseReleased ( final Button button, final MousePosition mousePosition, final ModifierSet modifiers, final JComponent imageDisplay )
	{
		// Default does not handle this event
		return false;
	}

	/**
	 * Drag and move also carry a MotionOrigin; the default ignores it like every other argument.
	 */
	@Override
	public boolean mouseDragged ( final Button button, final MousePosition mousePosition, final ModifierSet modifiers, final MotionOrigin origin, final JComponent imageDisplay )
	{
		// Default does not handle this event
		return false;
	}

	@Override
	public boolean mouseMoved ( final MousePosition mousePosition, final ModifierSet modifiers, final MotionOrigin motionOrigin, final JComponent imageDisplay )
	{
		// Default does not handle this event
		return false;
	}

	@Override
	public boolean mouseWheelMoved ( final WheelDirection direction, final int steps, final MousePosition mousePosition, final ModifierSet modifiers, final JComponent imageDisplay )
	{
		// Default does not handle this event
		return false;
	}
}
