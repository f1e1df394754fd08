/*
 * Draws the selected attribute name/value pairs as a text block in the top-right corner of the
 * painted area, over a half-transparent white background. On each render it reads the pairs from
 * the OverlayAttributesProvider and the show flag from the state model, and it keeps no copy of
 * either. Observers registered in the constructor pass provider changes and show-flag changes on
 * to this renderer's own observers through notifyObservers, so a repaint can follow. destroy must
 * be called to unregister them.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import static com.quatetix.mscope.viewer.component.attributes.AttributeStateParameter.SHOW_ATTRIBUTE_OVERLAY_PARAMETER;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.AbstractImageOverlayRenderer;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.component.attributes.AttributeStateParameter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class AttributeOverlay extends AbstractImageOverlayRenderer implements Destroyable {
	
	/**
	 * Pixel gap between the text and the right edge. The background also grows by PADDING on each
	 * side and by PADDING below the last line.
	 */
	public static final int PADDING = 3;
	public static final String SPACER = ": ";
	
	private final ModelNG<AttributeStateParameter> stateModel;
	private final OverlayAttributesProvider attributesProvider; 

	public AttributeOverlay(ModelNG<AttributeStateParameter> stateModel, OverlayAttributesProvider attributesProvider) {
		this.stateModel = stateModel;
		this.attributesProvider = attributesProvider;
		
		// Instance field initializers run before the constructor body, so both observer fields are
		// already set when they are registered here.
		attributesProvider.addObserver(attributesObserver);
		stateModel.addObserver(stateModelObserver);
	}

	@Override
	public void destroy() {
		try {
			attributesProvider.removeObserver(attributesObserver);
			// Removal needs the same instance that was added, so the field is cleared only after
			// removeObserver.
			attributesObserver = null;
			
			stateModel.removeObserver(stateModelObserver);
			stateModelObserver = null;
		} finally {
			// The finally block runs super.destroy even if one of the removals throws.
			super.destroy();
		}
	}

	@Override
	public boolean isApplicableIn(RenderingTarget renderingTarget) {
		// currently, applicable in all cases
		return true;
	}


	@Override
	public void renderInto(Graphics2D graphics, PixelDimension paintableArea, PaintedImagePosition paintedImagePosition) {
		// This flag is checked first, so nothing is drawn while it is off, even when attributes
		// exist.
		if (!stateModel.getValue(SHOW_ATTRIBUTE_OVERLAY_PARAMETER)) {
			return; // attribute overlay is not enabled
		}

		if (!attributesProvider.hasValue()) {
			return; // no attributes
		}

		Iterable<NameValuePair> attributes = attributesProvider.getValue();

		// Drawing happens on a copy so the font and colour changes do not leak into the caller's
		// Graphics2D. The copy is disposed at the end.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setFont(g.getFont().deriveFont(9f));
		g.setColor(Color.BLACK);

		FontMetrics metrics = g.getFontMetrics();
		// In the sizing pass the widest name and the widest value are measured separately. This
		// lets names be right-aligned against a shared spacer column and values be left-aligned
		// after it. The iterable is walked twice, once here and once when drawing.
		int spacerWidth = metrics.stringWidth(SPACER);
		int keyWidth = 0;
		int valueWidth = 0;
		int count = 0;
		for (NameValuePair nvp : attributes) {
			keyWidth = Math.max(metrics.stringWidth(nvp.getName()), keyWidth);
			valueWidth = Math.max(metrics.stringWidth(nvp.getValue()), valueWidth);
			count++;
		}
		
		
		// For example, 3 pairs with a line height of 12 give a height of 36.
		int height = count * metrics.getHeight();
		int width = keyWidth + spacerWidth + valueWidth;
		
		// add background highlighting
		Graphics2D newg2d = (Graphics2D) g.create();
		newg2d.setPaint(Color.WHITE);
		newg2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		// The rectangle starts at areaWidth - width - 2*PADDING. With an area of 800 and width 120
		// it starts at x = 674 and is 126 wide, so it reaches the right edge. Its height is the
		// text height plus 3.
		newg2d.fillRect(paintableArea.getWidth() - width - 2 * PADDING, 0, width + 2 * PADDING, height + PADDING);
		newg2d.dispose();
		
		
		// Column where ": " starts. With an area of 800, valueWidth 60 and spacerWidth 8 it is 800
		// - 60 - 8 - 3 = 729, so the widest value ends at 797 and leaves PADDING free.
		int spacerX = paintableArea.getWidth() - valueWidth - spacerWidth - PADDING;
		int x;
		int y = 0;

		g.setColor(Color.BLACK);
		for (NameValuePair nvp : attributes) {
			// drawString positions text by its baseline, so y advances before drawing. The first
			// baseline sits one line height below the top.
			y += metrics.getHeight();
			
			// The name is right-aligned so that it ends exactly at spacerX.
			x = spacerX - metrics.stringWidth(nvp.getName());
			g.drawString(nvp.getName(), x, y);
			x = spacerX;
			g.drawString(SPACER, x, y);
			x = spacerX + spacerWidth;
			g.drawString(nvp.getValue(), x, y);
		}

		g.dispose();
	}


	@Override
	public String getIdentifier() {
		return "attributes";
	}

	/**
	 * Any provider update triggers a notify; the new value passed in is not examined.
	 */
	private ProviderObserver<Iterable<NameValuePair>> attributesObserver = new ProviderObserver<Iterable<NameValuePair>>() {
		@Override
		public void observableUpdate(ObservableProvider<Iterable<NameValuePair>> observable, Iterable<NameValuePair> parameter) {
			notifyObservers();
		}
	};

	private ModelNGObserver<AttributeStateParameter> stateModelObserver = new ModelNGObserver<AttributeStateParameter>() {
		@Override
		public void observableUpdate(ModelNG<AttributeStateParameter> model, ModelUpdate<AttributeStateParameter> update) {
			// Only the show flag is handled here. Changes to the selected attribute list arrive
			// through the provider observer instead, because the provider reacts to them itself.
			if (update.isParamAffected(AttributeStateParameter.SHOW_ATTRIBUTE_OVERLAY_PARAMETER)) {
				notifyObservers();
			}
		}
	};
}
