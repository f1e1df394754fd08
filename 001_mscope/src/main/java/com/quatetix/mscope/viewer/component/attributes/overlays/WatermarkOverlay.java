/*
 * Fills a format string's %key% and %key:default% placeholders from an attribute model and draws
 * the result as lines of small black text on a translucent white box in the bottom-left corner, on
 * screen, in full export and in print. The constructor registers the model observer and builds the
 * lines once. Each later model update rebuilds them and then notifies this renderer's observers.
 * update swaps in a new lines array as a whole, and renderInto paints whatever array it finds.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.AbstractImageOverlayRenderer;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.component.attributes.AttributeParameter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WatermarkOverlay extends AbstractImageOverlayRenderer implements Destroyable
{
    public static final int   PADDING                       = 3;
    /**
     * A line break is a literal backslash followed by n, or a br tag in either case with optional
     * space and slash, such as <br>, <BR/> or <br />.
     */
    public static final String      NEW_LINE_PATTERN             = "(\\\\n|<[bB][rR]\\s*/?>)";
    /**
     * %% stands for %, so for key Name this matches %Name% or %Name:default text%. Group 1 is the
     * key and group 2 the default, which cannot contain %.
     */
    public static final String KEY_VALUE_FORMAT = "%%(%s)(?::([^%%]*))?%%";
    public static final Pattern ATTRIBUTE_PATTERN = Pattern.compile(
        String.format(KEY_VALUE_FORMAT, "[\\w -]+"));

    private static final String[] NO_WATERMARK_LINES = new String[0];

    private final String                   watermarkFormat;
    private final ModelNG<AttributeParameter> model;
    private       String[]                 watermarkLines = NO_WATERMARK_LINES;

    public WatermarkOverlay(final String watermarkFormat, final ModelNG<AttributeParameter> model)
    {
        this.watermarkFormat = watermarkFormat;
        this.model = model;
        // modelObserver is a field initializer, so it is set before this runs; update then
        // prepares the lines before any model change arrives.
        this.model.addObserver(modelObserver);
        update();
    }

    @Override
    public void destroy()
    {
        // The finally block makes super.destroy run even if removing the observer throws.
        try
        {
            model.removeObserver(modelObserver);
            modelObserver = null;
        }
        finally
        {
            super.destroy();
        }
    }

    @Override
    public boolean isApplicableIn(final RenderingTarget renderingTarget)
    {
        return renderingTarget == RenderingTarget.SCREEN ||
               renderingTarget == RenderingTarget.EXPORT_ALL ||
               renderingTarget == RenderingTarget.PRINT;
    }

    @Override
    public void renderInto(
        final Graphics2D graphics,
        final PixelDimension paintableArea,
        final PaintedImagePosition paintedImagePosition)
    {
        // Reading the field once keeps a single array for the whole paint even if update replaces
        // it meanwhile.
        final String[] watermarkLines = this.watermarkLines;
        if (watermarkLines == null || watermarkLines.length == 0)
        {
            return;
        }

        // Drawing on copies leaves the caller's font, colour and composite untouched; both copies
        // are disposed.
        final Graphics2D textGraphics = (Graphics2D) graphics.create();
        textGraphics.setFont(textGraphics.getFont().deriveFont(9.0f));
        textGraphics.setColor(Color.BLACK);

        final FontMetrics fontMetrics = textGraphics.getFontMetrics();
        // Example: two lines with font height 12 in an area 400 high give totalHeight 24. The box
        // starts at y 373 with height 27, ending at the bottom edge, and since drawString uses
        // baselines the lines land at 385 and 397.
        final int totalHeight = watermarkLines.length * fontMetrics.getHeight();
        int totalWidth = 0;

        for (final String line : watermarkLines)
        {
            totalWidth = Math.max(fontMetrics.stringWidth(line), totalWidth);
        }

        final Graphics2D backgroundGraphics = (Graphics2D) textGraphics.create();
        backgroundGraphics.setPaint(Color.WHITE);
        backgroundGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        backgroundGraphics.fillRect(0, paintableArea.getHeight() - totalHeight - PADDING, totalWidth + (2 * PADDING), totalHeight + PADDING);
        backgroundGraphics.dispose();

        int y = paintableArea.getHeight() - totalHeight - PADDING;
        for (final String line : watermarkLines)
        {
            y += fontMetrics.getHeight();
            textGraphics.drawString(line, PADDING, y);
        }

        textGraphics.dispose();
    }

    @Override
    public String getIdentifier()
    {
        return "attributes";
    }

    private void update()
    {
        if (StringUtils.isEmpty(watermarkFormat))
        {
            watermarkLines = NO_WATERMARK_LINES;
            return;
        }

        String watermark = watermarkFormat;

        // Replace each %key% or %key:default% placeholder with the attribute value, falling back to the default
        final Matcher matcher = ATTRIBUTE_PATTERN.matcher(watermarkFormat);
        while (matcher.find())
        {
            final String key = matcher.group(1);
            String       value = matcher.group(2);

            // A non-empty attribute value wins; otherwise the default from group 2 stays, which is
            // null when the placeholder has none.
            final String attributeValue = OverlayUtil.getAttribute(key, model);
            if (!StringUtils.isEmpty(attributeValue))
            {
                value = attributeValue;
            }

            // The matcher walks the original format while replacements go into this copy. Only
            // the first remaining placeholder using this key is replaced, so each keeps its own
            // default. Quoting keeps $ and \ in the value literal.
            // No attribute and no default gives an empty string.
            watermark = watermark.replaceFirst(
                String.format(KEY_VALUE_FORMAT, key),
                value != null ? Matcher.quoteReplacement(value) : "");
        }

        // Splitting after substitution means an attribute value containing a line-break token also
        // breaks the line; String.split drops trailing empty lines.
        watermarkLines = watermark.split(NEW_LINE_PATTERN);
    }

    /**
     * Any model update rebuilds the lines first, so observers notified afterwards see the new
     * text.
     */
    private ModelNGObserver<AttributeParameter> modelObserver = new AbstractSwingModelNGObserver<AttributeParameter>()
    {
        @Override
        protected void swingObservableUpdate(final ModelNG<AttributeParameter> model, final ModelUpdate<AttributeParameter> attributeParameterModelUpdate)
        {
            WatermarkOverlay.this.update();
            WatermarkOverlay.this.notifyObservers();
        }
    };
}
