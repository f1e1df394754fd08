/*
 * Draws a full-width warning bar with a centred, translated message across the top of the viewport
 * whenever the modified-image provider reports true. A change to the modified flag only asks
 * observers to repaint. A mouse move recomputes whether the pointer lies within the bar's vertical
 * span, and the bar is drawn half transparent while it does. The height measured during each
 * render is reused by that mouse test.
 */
package com.quatetix.mscope.viewer.component.status;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class DerivedImageWarningAddOnRenderer extends AbstractImageAddOnRenderer
{
	static final Color INDICATOR_BAR_BACKGROUND_COLOUR = new Color(189, 39, 69);
	static final Color INDICATOR_BAR_FOREGROUND_COLOUR = Color.WHITE;

	private final String warningMessage;
	private final ObservableProvider<Boolean> modifiedImageProvider;
	private final ObservableProvider<MousePosition> mousePositionProvider;

	/**
	 * Written by updateMousePosition and read by renderInto; volatile so a write is visible to
	 * whichever thread renders.
	 */
	private volatile boolean isMouseInside = false;
	/**
	 * Bar height from the last render that showed the warning; the mouse test uses the default of
	 * 20 pixels until then.
	 */
	private int height = 20;

	DerivedImageWarningAddOnRenderer(ObservableProvider<Boolean> modifiedImageProvider, ObservableProvider<MousePosition> mousePositionProvider)
	{
		this.warningMessage = TranslationUtil.getMessage("viewer.derived_image.warning");
		this.modifiedImageProvider = modifiedImageProvider;
		this.mousePositionProvider = mousePositionProvider;
		this.modifiedImageProvider.addObserver(this.modifiedImageObserver);
		this.mousePositionProvider.addObserver(this.mousePositionObserver);
		// Sets the initial inside state with the default height; because the flag starts false,
		// observers are notified here only if the mouse already sits in the top strip.
		this.updateMousePosition();
	}

	@Override
	public void destroy()
	{
		try
		{
			this.modifiedImageProvider.removeObserver(this.modifiedImageObserver);
			this.modifiedImageObserver = null;
			this.mousePositionProvider.removeObserver(this.mousePositionObserver);
			this.mousePositionObserver = null;
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public void renderInto(Graphics2D imageGraphics, Graphics2D boundingBoxGraphics, Graphics2D viewportGraphics, RenderingImagePosition imagePosition)
	{
		// CHECKSTYLE.OFF: DesignForExtension|MethodLength
		if (this.modifiedImageProvider.getValue().booleanValue())
		{
			PixelDimension viewport = imagePosition.getViewportSize();

			// Create and configure font et al
			Graphics2D g = (Graphics2D) viewportGraphics.create();
			g.setFont(g.getFont().deriveFont(Font.BOLD));

			// Calculate the variables we need to work out the warning bar size and location
			Rectangle2D bounds = g.getFontMetrics().getStringBounds(this.warningMessage, g);
			// Rounds the text height to the nearest pixel, e.g. 14.6 becomes 15, so the bar is
			// exactly as tall as the text bounds.
			this.height = (int) (bounds.getHeight() + 0.5);
			// Centres the text: an 800-pixel viewport with 300-pixel text gives x = 250, and text
			// wider than the viewport gives a negative x, so it is cut off at both sides.
			int x = (viewport.getWidth() - (int) bounds.getWidth()) / 2;

			// Draw the bar
			g.setColor(INDICATOR_BAR_BACKGROUND_COLOUR);
			if (this.isMouseInside)
			{
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			}
			g.fillRect(0, 0, viewport.getWidth(), this.height);

			// Draw the string
			g.setColor(INDICATOR_BAR_FOREGROUND_COLOUR);
			g.drawString(this.warningMessage, x, this.height - 2);

			// CHECKSTYLE.ON: DesignForExtension|MethodLength
			g.dispose();
		}
	}

	@Override
	public String getIdentifier()
	{
		return "status";
	}

	private void updateMousePosition()
	{
		MousePosition mousePosition = this.mousePositionProvider.getValue();
		int y = mousePosition.getViewportLocation().getY();
		// The Y coordinate is read before the NO_MOUSE_POSITION check, so that sentinel must still
		// yield a viewport location; inside means 0 <= y <= height, bottom edge included.
		boolean inside = mousePosition != MousePosition.NO_MOUSE_POSITION && y >= 0 && y <= this.height;

		// Notifies only when the state flips, so mouse moves that stay inside or stay outside
		// trigger no repaint.
		if (this.isMouseInside != inside)
		{
			this.isMouseInside = inside;
			this.notifyObservers();
		}
	}

	private ProviderObserver<Boolean> modifiedImageObserver = new ProviderObserver<Boolean>()
	{
		@Override
		public void observableUpdate(ObservableProvider<Boolean> observable, Boolean parameter)
		{
			DerivedImageWarningAddOnRenderer.this.notifyObservers();
		}
	};

	private ProviderObserver<MousePosition> mousePositionObserver = new ProviderObserver<MousePosition>()
	{
		@Override
		public void observableUpdate(ObservableProvider<MousePosition> observable, MousePosition parameter)
		{
			DerivedImageWarningAddOnRenderer.this.updateMousePosition();
		}
	};
}
