/*
 * Holds one image annotation as a mutable record: its shape, text, styling (ARGB colors,
 * opacities, font, line width), measurements, creator and access data, and a frame range. Style
 * fields start from the AnnotationConstants defaults. A transient java.awt.Font is cached and
 * rebuilt on demand from the font name, style and size fields through the static getFont and
 * setFont. copy overwrites this object's state from another annotation and clones the shape when
 * the shape allows it. Hit tests are forwarded to the shape with this annotation's line width.
 * equals and hashCode cover identity, styling, shape, flags and frames, but not perimeter, area or
 * the ROI.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.ROI;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.awt.Font;

public class Annotation implements HasId {

    /**
     * Sentinel value that firstFrame and lastFrame start at when no constructor sets a frame
     * range.
     */
    public static final int NO_FRAME = -1;
    /**
     * Boxed so that null can mean unassigned; hasId also treats zero and negative ids as
     * unassigned.
     */
    private Integer id;
    private String title;
    private String description = "";
    /**
     * Starts at 1, the same value as AnnotationConstants.DEFAULT_TITLE_POSITION, although the
     * literal is written here instead of the constant.
     */
    private int titlePlacement = 1;
    private int textColor = AnnotationConstants.DEFAULT_TEXT_COLOR;
    private String fontName = AnnotationConstants.DEFAULT_FONT_NAME;
    private int fontStyle = AnnotationConstants.DEFAULT_FONT_STYLE;
    private int fontSize = AnnotationConstants.DEFAULT_FONT_SIZE;
    private int lineWidth = AnnotationConstants.DEFAULT_LINE_WIDTH;
    /**
     * Defaults to DEFAULT_EXISTING_LINE_COLOR (black), not to DEFAULT_LINE_COLOR (cyan).
     */
    private int lineColor = AnnotationConstants.DEFAULT_EXISTING_LINE_COLOR;
    private int fillColor = AnnotationConstants.DEFAULT_FILL_COLOR;
    private int fillOpacity = AnnotationConstants.DEFAULT_FILL_OPACITY;
    private int highlightColor = AnnotationConstants.DEFAULT_HIGHLIGHT_COLOR;
    private int highlightOpacity = AnnotationConstants.DEFAULT_HIGHLIGHT_OPACITY;
    private AnnotationShape shape;
    /**
     * Cache derived from fontName, fontStyle and fontSize; it is transient, so Java serialization
     * skips it, and getFont rebuilds it when it is null or out of step with those fields.
     */
    private transient Font font;
    private double relMagIdx;
    private double perimeter;
    /**
     * Changed only through setPerimeterPrecision, and left out of equals and hashCode.
     */
    private double perimeterPrecision = 0;
    private double area;
    /**
     * Starts as a fresh ROI, so getRoi returns non-null until setRoi is given null; copy shares
     * the source's ROI instance instead of duplicating it.
     */
    private ROI roi = new ROI();
    private boolean showTitle = true;
    private boolean showArea = true;
    private boolean showPerimeter = true;
    private String creatorId = "";
    private String creatorName = "";
    /**
     * Null until set; isCorrection and isStudentGroup call intValue on it, so both need a non-null
     * value.
     */
    private Integer accessType;
    private boolean readonly;
    /**
     * Changed only through setOrderIndex; the constructors, copy, equals and hashCode all ignore
     * it.
     */
    private int orderIndex;
    private int firstFrame = NO_FRAME, lastFrame = NO_FRAME;

    /**
     * Leaves shape, id, title and accessType null; every other field keeps its declared default.
     */
    public Annotation() {

    }

    public Annotation(AnnotationShape shape) {
        setShape(shape);
    }

    /**
     * Sets every stored field except roi, accessType, orderIndex and perimeterPrecision, which
     * keep their defaults; pos becomes titlePlacement and lineSize becomes lineWidth. The font
     * cache stays null until getFont is first called.
     */
    public Annotation(Integer id, String title, String description, int pos, int textColor, String fontName,
                      int fontStyle, int fontSize,
                      int lineSize, int lineColor, int fillColor, int fillOpacity, int highlightColor,
                      int highlightOpacity, AnnotationShape shape,
                      double relMagIdx, double perimeter, double area,
                      boolean showTitle, boolean showArea,
                      boolean showPerimeter, boolean readonly, String creatorId, String creatorName, int firstFrame, int lastFrame) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.titlePlacement = pos;
        this.textColor = textColor;
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.lineWidth = lineSize;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        this.fillOpacity = fillOpacity;
        this.highlightColor = highlightColor;
        this.highlightOpacity = highlightOpacity;
        this.shape = shape;
        this.relMagIdx = relMagIdx;
        this.perimeter = perimeter;
        this.area = area;
        this.showTitle = showTitle;
        this.showArea = showArea;
        this.showPerimeter = showPerimeter;
        this.readonly = readonly;
        this.creatorId = creatorId;
        this.creatorName = creatorName;
        this.firstFrame = firstFrame;
        this.lastFrame = lastFrame;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public boolean hasId() {
        // Null, zero and negative ids all count as unassigned; for example, an id of 0 gives
        // false.
        return id != null && id > 0;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public ROI getRoi() {
        return roi;
    }

    public void setRoi(ROI roi) {
        this.roi = roi;
    }

    public AnnotationShape getShape() {
        return shape;
    }

    public void setShape(AnnotationShape shape) {
        this.shape = shape;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTitlePlacement() {
        return titlePlacement;
    }

    public void setTitlePlacement(int titlePlacement) {
        this.titlePlacement = titlePlacement;
    }

    public int getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(int fillOpacity) {
        this.fillOpacity = fillOpacity;
    }

    public double getRelMagIdx() {
        return relMagIdx;
    }

    public void setRelMagIdx(double relMagIdx) {
        this.relMagIdx = relMagIdx;
    }

    public double getPerimeter() {
        return perimeter;
    }

    public void setPerimeter(double perimeter) {
        this.perimeter = perimeter;
    }

    public double getPerimeterPrecision() {
        return perimeterPrecision;
    }

    public void setPerimeterPrecision(double perimeterPrecision) {
        this.perimeterPrecision = perimeterPrecision;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public int getHighlightOpacity() {
        return highlightOpacity;
    }

    public void setHighlightOpacity(int highlightOpacity) {
        this.highlightOpacity = highlightOpacity;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowArea() {
        return showArea;
    }

    public void setShowArea(boolean showArea) {
        this.showArea = showArea;
    }

    public boolean isShowPerimeter() {
        return showPerimeter;
    }

    public void setShowPerimeter(boolean showPerimeter) {
        this.showPerimeter = showPerimeter;
    }

    /**
     * Overwrites this annotation's state from source one field at a time; a null source leaves it
     * unchanged. Styling, text, id, ROI, access, measurements, flags, creator and frames are taken
     * over, while orderIndex and perimeterPrecision keep their current values.
     */
    public void copy(Annotation source) {
        if (source != null) {
            setDescription(source.getDescription());
            // getFont(source) may first rebuild the source's cached font. setFont then shares that
            // Font object and sets name, style and size from it, and the next three lines set
            // those fields again from the source's own fields.
            setFont(this, getFont(source));
            setFontName(source.getFontName());
            setFontSize(source.getFontSize());
            setFontStyle(source.getFontStyle());
            setHighlightColor(source.getHighlightColor());
            setHighlightOpacity(source.getHighlightOpacity());
            setFillColor(source.getFillColor());
            setFillOpacity(source.getFillOpacity());
            setId(source.getId());
            setLineColor(source.getLineColor());
            setLineWidth(source.getLineWidth());
            // Assigns the same ROI object, so later changes made through either annotation's ROI
            // show in both.
            setRoi(source.getRoi());
            setTitle(source.getTitle());
            setTextColor(source.getTextColor());
            setTitlePlacement(source.getTitlePlacement());
            setAccessType(source.getAccessType());
            setRelMagIdx(source.getRelMagIdx());
            setPerimeter(source.getPerimeter());
            setArea(source.getArea());
            setShowTitle(source.isShowTitle());
            setShowArea(source.isShowArea());
            setShowPerimeter(source.isShowPerimeter());
            setReadonly(source.isReadonly());
            setCreatorId(source.creatorId);
            setCreatorName(source.creatorName);
            setFirstFrame(source.firstFrame);
            setLastFrame(source.lastFrame);
            try {
                // The shape is cloned so that moving or resizing this annotation's shape leaves
                // the source's shape untouched; source.getShape() must be non-null here. If clone
                // throws, both annotations share one shape instance.
                setShape((AnnotationShape) source.getShape().clone());
            } catch (CloneNotSupportedException e) {
                setShape(source.getShape());
            }
        }
    }

    public Integer getAccessType() {
        return accessType;
    }

    public void setAccessType(Integer accessType) {
        this.accessType = accessType;
    }

    /**
     * True only when accessType is 1; accessType must be set, because intValue is called on it.
     */
    public boolean isCorrection() {
        return accessType.intValue() == 1;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * True only when accessType is 2; like isCorrection, it needs a non-null accessType.
     */
    public boolean isStudentGroup() {
        return accessType.intValue() == 2;
    }

    public int getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(int firstFrame) {
        this.firstFrame = firstFrame;
    }

    public int getLastFrame() {
        return lastFrame;
    }

    public void setLastFrame(int lastFrame) {
        this.lastFrame = lastFrame;
    }

    /**
     * Returns the cached Font, rebuilding it first when it is missing or when its size, style or
     * name differs from the fields. For example, after setFontSize(20) on a default annotation,
     * the cached 15-point font no longer matches, so a new Font("SansSerif", PLAIN, 20) is built
     * and cached.
     */
    public static Font getFont(Annotation annotation) {

        if (annotation.font == null ||
                annotation.font.getSize() != annotation.getFontSize() ||
                annotation.font.getStyle() != annotation.getFontStyle() ||
                !annotation.font.getName().equals(annotation.getFontName())) {
            annotation.font = new Font(annotation.getFontName(), annotation.getFontStyle(), annotation.getFontSize());
        }
        return annotation.font;
    }

    /**
     * Stores font as the cache and, when it is non-null, copies its name, style and size into the
     * fields so that getFont keeps returning it. A null font only clears the cache and leaves the
     * fields as they are; getFont later rebuilds the font from them.
     */
    public static void setFont(Annotation annotation, Font font) {
        annotation.font = font;
        if (font != null) {
            annotation.setFontName(font.getName());
            annotation.setFontStyle(font.getStyle());
            annotation.setFontSize(font.getSize());
        }
    }

    /**
     * Forwards to the shape together with the current line width; shape must be set.
     */
    public boolean isLocationOnShape(RelativeLocation location, PixelDimension layerSize) {
        return shape.isLocationOnShape(location, layerSize, getLineWidth());
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Compares the style, text, identity, shape, access, creator and frame fields plus relMagIdx.
     * Perimeter, area, perimeterPrecision, roi, orderIndex and the font cache are ignored, so
     * annotations that differ only in those compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Annotation.
        if (o == null || getClass() != o.getClass()) return false;

        Annotation that = (Annotation) o;

        if (fontSize != that.fontSize) return false;
        if (fontStyle != that.fontStyle) return false;
        if (highlightColor != that.highlightColor) return false;
        if (highlightOpacity != that.highlightOpacity) return false;
        if (fillColor != that.fillColor) return false;
        if (fillOpacity != that.fillOpacity) return false;
        if (lineColor != that.lineColor) return false;
        if (lineWidth != that.lineWidth) return false;
        if (textColor != that.textColor) return false;
        if (titlePlacement != that.titlePlacement) return false;
        if (description != null ? !description.equals(that.description) : that.description != null) return false;
        if (fontName != null ? !fontName.equals(that.fontName) : that.fontName != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (shape != null ? !shape.equals(that.shape) : that.shape != null) return false;
        if (accessType != null ? !accessType.equals(that.accessType) : that.accessType != null) return false;
        // Unlike ==, Double.compare treats -0.0 and 0.0 as different and treats NaN as equal to
        // itself.
        if (Double.compare(that.relMagIdx, relMagIdx) != 0) return false;
        if (readonly != that.readonly) return false;
        if (showTitle != that.showTitle) return false;
        if (showArea != that.showArea) return false;
        if (showPerimeter != that.showPerimeter) return false;
        if (creatorId != null ? !creatorId.equals(that.creatorId) : that.creatorId != null) return false;
        if (creatorName != null ? !creatorName.equals(that.creatorName) : that.creatorName != null) return false;
        if (firstFrame != that.firstFrame) return false;
        if (lastFrame != that.lastFrame) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, multiplying by 31 at each step, so equal
        // annotations get equal hashes.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + titlePlacement;
        result = 31 * result + textColor;
        result = 31 * result + (fontName != null ? fontName.hashCode() : 0);
        result = 31 * result + fontStyle;
        result = 31 * result + fontSize;
        result = 31 * result + lineWidth;
        result = 31 * result + lineColor;
        result = 31 * result + fillColor;
        result = 31 * result + fillOpacity;
        result = 31 * result + highlightColor;
        result = 31 * result + highlightOpacity;
        result = 31 * result + (shape != null ? shape.hashCode() : 0);
        result = 31 * result + (accessType != null ? accessType.hashCode() : 0);

        long temp;
        // Both +0.0 and -0.0 fail the != test and hash as 0L. Every other value uses its raw bits,
        // which the xor on the next line folds from 64 bits to 32.
        temp = relMagIdx != +0.0d ? Double.doubleToLongBits(relMagIdx) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (readonly ? 1 : 0);
        result = 31 * result + (showTitle ? 1 : 0);
        result = 31 * result + (showArea ? 1 : 0);
        result = 31 * result + (showPerimeter ? 1 : 0);
        result = 31 * result + (creatorId != null ? creatorId.hashCode() : 0);
        result = 31 * result + (creatorName != null ? creatorName.hashCode() : 0);
        result = 31 * result + firstFrame;
        result = 31 * result + lastFrame;
        return result;
    }

    @Override
    public String toString() {
        // lineWidth is printed under the label lineSize, and the show flags, accessType and
        // orderIndex are not printed.
        return "Annotation{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", titlePlacement=" + titlePlacement +
                ", textColor=" + textColor +
                ", fontName='" + fontName + '\'' +
                ", fontStyle=" + fontStyle +
                ", fontSize=" + fontSize +
                ", lineSize=" + lineWidth +
                ", lineColor=" + lineColor +
                ", fillColor=" + fillColor +
                ", fillOpacity=" + fillOpacity +
                ", highlightColor=" + highlightColor +
                ", highlightOpacity=" + highlightOpacity +
                ", shape=" + shape +
                ", relMagIdx=" + relMagIdx +
                ", perimeter=" + perimeter +
                ", perimeterPrecision=" + perimeterPrecision +
                ", area=" + area +
                ", creatorId=" + creatorId +
                ", creatorName=" + creatorName +
                ", readOnly=" + readonly +
                ", firstFrame=" + firstFrame +
                ", lastFrame=" + lastFrame +
                '}';
    }
}
