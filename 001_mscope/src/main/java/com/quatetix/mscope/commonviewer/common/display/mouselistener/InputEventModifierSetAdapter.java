package com.quatetix.mscope.commonviewer.common.display.mouselistener;

import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.AbstractModifierSet;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Translates an input event modifiers into a ModifierSet
 *
 */
public class InputEventModifierSetAdapter extends AbstractModifierSet
{
	/**
	 * Holds the event itself, not a copy of its flags; every getter reads the event at call time.
	 */
	private final InputEvent inputEvent;

	/**
	 * inputEvent must not be null; every getter dereferences it.
	 */
	public InputEventModifierSetAdapter ( final InputEvent inputEvent )
	{
		this.inputEvent = inputEvent;
	}

	@Override
	public boolean isAltDown ()
	{
		/*
		 * In some environments button 2 is virtualised to the Alt/option + button1
		 * To solve this issue we filter these events out.
		 */
		return inputEvent.isAltDown() && ( ( !( inputEvent instanceof MouseEvent ) ) || ( ( MouseEvent ) inputEvent ).getButton() != MouseEvent.BUTTON2 );
	}

	@Override
	public boolean isShiftDown ()
	{
		return inputEvent.isShiftDown();
	}

	@Override
	public boolean isControlDown ()
	{
		return inputEvent.isControlDown();
	}

	@Override
	public boolean isMetaDown ()
	{
		/*
		 * A right mouse button press may carry the meta modifier;
		 * such events are not reported as meta down.
		 */
		return inputEvent.isMetaDown() &&
				  ( ( !( inputEvent instanceof MouseEvent ) ) || ( ( MouseEvent ) inputEvent ).getButton() != MouseEvent.BUTTON3 );
	}

	@Override
	public String toString ()
	{
		// Uses the filtered getters, so Alt and Meta appear as adjusted here, not as the raw event
		// flags.
		return "ModifierSetImpl{" +
				  "isShiftDown: " + isShiftDown() +
				  ", isAltDown: " + isAltDown() +
				  ", isControlDown: " + isControlDown() +
				  ", isMetaDown: " + isMetaDown() +
				  '}';
	}
}
