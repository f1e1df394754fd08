/*
 * NumberFormat wrapper that shows measurements of the displayed slide in a chosen unit. When the
 * slide's bottom magnification level does not give a pixel size in microns, it shows pixels
 * instead. Each format and parse call reads the current slide through the provider, so the output
 * follows whichever slide is shown at the time. Values are rounded to the pixel-size precision,
 * divided by the unit factor and formatted by the delegate with the unit appended; parsing
 * multiplies the unit factor back in. The static factories pick the delegate pattern and the
 * distance or area unit from a NumberFormatting choice.
 */
package com.quatetix.mscope.commonviewer.common.view.rendering;

import com.quatetix.mscope.common.media.NumberFormatting;
import com.quatetix.mscope.common.media.math.AreaUnit;
import com.quatetix.mscope.common.media.math.DistanceUnit;
import com.quatetix.mscope.common.media.math.Unit;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class ImageDisplayMeasurementNumberFormat extends NumberFormat{
    private final NumberFormat delegate;
    private final Unit unit;
    private final Provider<DisplayedSlideDescription> slideDescriptionProvider;

    public ImageDisplayMeasurementNumberFormat(NumberFormat delegate, Unit unit, Provider<DisplayedSlideDescription> slideDescriptionProvider) {
        this.delegate = delegate;
        this.unit = unit;
        this.slideDescriptionProvider = slideDescriptionProvider;
    }

    public static NumberFormat createFormatter(){
        // Grouped plain decimals with up to nine fraction digits, e.g. 12345.5 formats as 12,345.5
        // under English symbols.
        return new DecimalFormat("#,##0.#########");
    }

    public static NumberFormat createScientificFormatter(){
        // Scientific notation with one integer digit and up to nine fraction digits, e.g. 1500
        // formats as 1.5E3.
        return new DecimalFormat("0.#########E0");
    }

    @Override
    public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
        // Read on every call rather than stored, so a change of displayed slide takes effect at
        // once.
        final MagnificationLevel bottomMagLevel = slideDescriptionProvider.getValue().getVirtualImage().getBottomMagnificationLevel();
        if (bottomMagLevel.isPixelSizeInMicrons()) {
            // Smallest power of ten not below the pixel size. A size of 0.25 gives log10 about
            // -0.6, ceiling 0, precision 1; a size of 0.05 gives ceiling -1, precision 0.1.
            final double precision = Math.pow(10, Math.ceil(Math.log10(bottomMagLevel.getPixelSizeValue())));
            // Rounds to a multiple of the precision so digits finer than a pixel are dropped, e.g.
            // 12.37 with precision 0.1 becomes about 12.4.
            final double digitLimitedNumber = Math.round(number / precision) * precision;
            // Divides by the unit's factor before formatting, then appends a space and the unit's
            // string form.
            return delegate.format(digitLimitedNumber / unit.getFactor(), toAppendTo, pos).append(" ").append(unit);
        } else {
            // Here the value is rounded to a whole number and labelled px, and the unit and its
            // factor are ignored.
            return delegate.format(Math.round(number), toAppendTo, pos).append(" px");
        }
    }

    @Override
    public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
        // Widened to double so long input takes the same slide-dependent rounding and unit path.
        return format(((double)number), toAppendTo, pos);
    }

    @Override
    public Number parse(String source, ParsePosition parsePosition) {
        final MagnificationLevel bottomMagLevel = slideDescriptionProvider.getValue().getVirtualImage().getBottomMagnificationLevel();

        // A null result means nothing could be parsed and is returned as is.
        final Number num =  delegate.parse(source, parsePosition);
        // In micron mode the unit factor is multiplied back in, undoing the division in format. In
        // pixel mode the parsed number is returned unchanged.
        if (num != null && bottomMagLevel.isPixelSizeInMicrons()) {
            return num.doubleValue() * unit.getFactor();
        } else {
            return num;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // Also compares the settings NumberFormat itself holds.
        if (!super.equals(o)) return false;

        ImageDisplayMeasurementNumberFormat that = (ImageDisplayMeasurementNumberFormat) o;

        // The slide provider takes no part in equality or the hash, so two formats differing only
        // in provider compare equal.
        if (delegate != null ? !delegate.equals(that.delegate) : that.delegate != null) return false;
        if (unit != null ? !unit.equals(that.unit) : that.unit != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (delegate != null ? delegate.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        return result;
    }

    public static NumberFormat getLengthNumberFormat(NumberFormatting numberFormatting,
                                                     Provider<DisplayedSlideDescription> mediaDescriptionProvider) {
        // Both scientific micrometre and best-fit scientific choices give scientific micrometres.
        // Any value not listed falls to plain micrometres, and a null choice throws
        // NullPointerException from the switch.
        switch (numberFormatting) {
            case MICROMETERS_SCIENTIFIC:
            case BEST_FIT_SCIENTIFIC:
                return new ImageDisplayMeasurementNumberFormat(createScientificFormatter(), DistanceUnit.MICROMETER, mediaDescriptionProvider);
            case MILLIMETERS:
                return new ImageDisplayMeasurementNumberFormat(createFormatter(), DistanceUnit.MILLIMETER, mediaDescriptionProvider);
            case MILLIMETERS_SCIENTIFIC:
                return new ImageDisplayMeasurementNumberFormat(createScientificFormatter(), DistanceUnit.MILLIMETER, mediaDescriptionProvider);
            default:
                return new ImageDisplayMeasurementNumberFormat(createFormatter(), DistanceUnit.MICROMETER, mediaDescriptionProvider);
        }
    }

    public static NumberFormat getAreaNumberFormat(NumberFormatting numberFormatting,
                                                     Provider<DisplayedSlideDescription> mediaDescriptionProvider) {
        // Same mapping as getLengthNumberFormat, with area units in place of distance units.
        switch (numberFormatting) {
            case MICROMETERS_SCIENTIFIC:
            case BEST_FIT_SCIENTIFIC:
                return new ImageDisplayMeasurementNumberFormat(createScientificFormatter(), AreaUnit.MICROMETER, mediaDescriptionProvider);
            case MILLIMETERS:
                return new ImageDisplayMeasurementNumberFormat(createFormatter(), AreaUnit.MILLIMETER, mediaDescriptionProvider);
            case MILLIMETERS_SCIENTIFIC:
                return new ImageDisplayMeasurementNumberFormat(createScientificFormatter(), AreaUnit.MILLIMETER, mediaDescriptionProvider);
            default:
                return new ImageDisplayMeasurementNumberFormat(createFormatter(), AreaUnit.MICROMETER, mediaDescriptionProvider);
        }
    }
}
