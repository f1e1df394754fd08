/*
 * Maps a mouse event's button number to the Button constant at the same ordinal; 0, which means no
 * button, and numbers beyond the enum both map to NONE.
 */
package com.quatetix.mscope.commonviewer.common.util;

import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener.Button;

import java.awt.event.MouseEvent;

public class MouseUtils {

	public static Button getButton(MouseEvent e) {
		int buttonNumber = e.getButton();
		return buttonNumber > 0 && buttonNumber < Button.values().length ? Button.values()[buttonNumber] : Button.NONE;
	}

}
