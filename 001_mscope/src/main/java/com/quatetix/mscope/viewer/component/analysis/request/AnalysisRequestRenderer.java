/*
 * Draws the requested analysis area over the image as a translucent cyan fill with a solid cyan
 * outline. It reads the algorithm and area from the shared request model on each render and skips
 * drawing when no area is needed or the area is degenerate. A model observer asks for a redraw
 * only when the AREA parameter changes.
 */
package com.quatetix.mscope.viewer.component.analysis.request;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;

import static com.quatetix.mscope.viewer.component.analysis.request.RequestParameter.ALGORITHM_PARAMETER;
import static com.quatetix.mscope.viewer.component.analysis.request.RequestParameter.AREA_PARAMETER;

class AnalysisRequestRenderer extends AbstractImageAddOnRenderer {
	private final ModelNG<RequestParameter> requestModel;

	AnalysisRequestRenderer(final ModelNG<RequestParameter> requestModel) {
		this.requestModel = requestModel;
		// The modelObserver field is declared below, but field initializers run before the
		// constructor body, so it is already non-null here.
		requestModel.addObserver(modelObserver);
	}

	@Override
	public void destroy() {
		try {
			requestModel.removeObserver(modelObserver);
			modelObserver = null;
		} finally {
			super.destroy();
		}
	}

	@Override
	public void renderInto(final Graphics2D imageGraphics, final Graphics2D boundingBoxGraphics, final Graphics2D viewportGraphics, final RenderingImagePosition imagePosition) {
		// Nothing is drawn for algorithms that analyse the whole image.
		if (!requestModel.getValue(ALGORITHM_PARAMETER).isAreaRequired()) return;

		final RelativeArea area = requestModel.getValue(AREA_PARAMETER);
		// Writing !(x > 0) rejects NaN as well as zero and negative sizes.
		if (area == null || !(area.getWidth() > 0) || !(area.getHeight() > 0)) return;

		// Converts the relative area to pixel coordinates using the size of the current layer.
		final PixelArea pixelArea = new PixelArea(area, imagePosition.getLayer().getLayerSize());

		// Draws on a copy of the graphics context so the composite and colour changes do not leak
		// to other renderers; the copy is disposed at the end.
		final Graphics2D g = (Graphics2D)imageGraphics.create();
		final Composite c = g.getComposite();
		// The fill is drawn at 30% opacity, then the original composite is restored so the outline
		// is drawn opaque.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
		g.setColor(Color.CYAN.brighter().brighter());
		g.fillRect(pixelArea.getX(), pixelArea.getY(), pixelArea.getWidth(), pixelArea.getHeight());
		g.setComposite(c);
		g.setColor(Color.CYAN);
		g.drawRect(pixelArea.getX(), pixelArea.getY(), pixelArea.getWidth(), pixelArea.getHeight());
		g.dispose();
	}

	@Override
	public String getIdentifier() {
		return "analysisrequest";
	}

	private ModelNGObserver<RequestParameter> modelObserver = new ModelNGObserver<RequestParameter>() {
		@Override
		public void observableUpdate(final ModelNG<RequestParameter> model, final ModelUpdate<RequestParameter> requestParameterModelUpdate) {
			// Only area changes cause a redraw; a change of algorithm alone does not.
			if (requestParameterModelUpdate.isParamAffected(AREA_PARAMETER)) {
				notifyObservers();
			}
		}
	};
}
