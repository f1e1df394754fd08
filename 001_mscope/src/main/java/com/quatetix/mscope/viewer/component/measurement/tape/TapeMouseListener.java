/*
 * Turns mouse gestures on the image display into tape actions: a shift-left-press starts a tape,
 * drags move its end and a release finishes it. The three actions are looked up once from the
 * action set. Each handler checks isEnabled with the "user" source before executing. Returning
 * true marks the event as handled by this listener; false leaves it to other listeners.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.display.mouselistener.AbstractImageDisplayMouseListener;
import com.quatetix.mscope.viewer.component.measurement.MeasurementAction;

import javax.swing.JComponent;

public class TapeMouseListener extends AbstractImageDisplayMouseListener
{
	private final ActionNGWithParam<RelativeLocation> startAction;
	private final ActionNGNoParam finishAction;
	private final ActionNGWithParam<RelativeLocation> updateAction;

	public TapeMouseListener(ActionSet<MeasurementAction> actionSet)
	{
		this.startAction = actionSet.getAction(MeasurementAction.START_TAPE_ACTION);
		this.finishAction = actionSet.getAction(MeasurementAction.FINISH_TAPE_ACTION);
		this.updateAction = actionSet.getAction(MeasurementAction.UPDATE_TAPE_ACTION);
	}

	@Override
	public boolean mousePressed(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component)
	{
		// Only button one with shift held starts a tape; if the start action is disabled, the
		// press is not consumed.
		if (button == ImageDisplayMouseListener.Button.BUTTON1 && modifiers.isShiftDown() && startAction.isEnabled("user"))
		{
			// A press with no image position is still consumed, so no tape starts and no other
			// listener sees it.
			if (mousePosition != MousePosition.NO_MOUSE_POSITION)
			{
				startAction.execute(mousePosition.getRelativeImageLocation(), "user");
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean mouseReleased(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component)
	{
		// Release ignores the button and modifiers; whenever finishing is enabled, it consumes the
		// release.
		if (finishAction.isEnabled("user"))
		{
			finishAction.execute("user");
			return true;
		}
		return false;
	}

	@Override
	public boolean mouseDragged(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, ImageDisplayMouseListener.MotionOrigin motionOrigin, JComponent component)
	{
		// Drags are consumed whenever updating is enabled, even with no image position, in which
		// case the tape end simply stays where it was.
		if (updateAction.isEnabled("user"))
		{
			if (mousePosition != MousePosition.NO_MOUSE_POSITION)
			{
				updateAction.execute(mousePosition.getRelativeImageLocation(), "user");
			}
			return true;
		}
		return false;
	}

	@Override
	public String getIdentifier()
	{
		return "tape";
	}
}
