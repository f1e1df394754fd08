/*
 * Wraps one Annotation for the viewer and turns property changes into ANNOTATION_CHANGED
 * notifications and per-context visibility changes into VISIBILITY_CHANGED. Most setters first
 * compare with the wrapped annotation and notify only on a real change, so writing the same value
 * again wakes no listener. Drawing (setStart then setEnd) and resizing recompute perimeter and
 * area from the annotation and the image. setAnnotation recomputes them only when either is
 * missing, and move never does. A separately stored original annotation is the baseline for
 * hasBeenChanged, and destroy drops both annotations before the superclass teardown.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.annotation.AbstractDualPointShape;
import com.quatetix.mscope.common.media.annotation.AbstractFixedLineShape;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.model.Model;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationMathUtil;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This encapsulates a single annotation.
 */
public class AnnotationModel extends Model {

    /**
     * Marker for no relative magnification index; hasRelMagIdx treats any value at or below it as
     * unset, so a negative index also counts as none.
     */
    public static final double NO_REL_MAG_IDX = 0.0d;

    /**
     * Preset text sizes, each carrying an int size and a display title that is translated on first
     * use.
     */
    public static enum FontSize {
        SMALLEST(11), SMALL(13), NORMAL(15), LARGE(17), XLARGE(19), XXLARGE(
                22), XXXLARGE(26);

        private final int size;
        /**
         * Not final because getTitle fills it lazily on first call and then reuses it.
         */
        private String title;

        private FontSize(final int size) {
            this.size = size;
        }

        public int getSize() {
            return this.size;
        }

        public String getTitle() {
            if (this.title == null) {
                // The message key is built from the lower-cased constant name, e.g. XLARGE gives
                // view.annotation.font.xlarge with 19 as argument; Locale.ROOT keeps the
                // lower-casing independent of the default locale.
                this.title = TranslationUtil.getMessage("view.annotation.font."
                        + toString().toLowerCase(Locale.ROOT), this.size);
            }
            return this.title;
        }

        /**
         * Maps an exact size back to its constant; a size with no exact match, e.g. 14, falls back
         * to NORMAL (15) rather than the nearest size.
         */
        public static FontSize getForSize(final int size) {
            for (final FontSize fs : FontSize.values()) {
                if (size == fs.getSize()) {
                    return fs;
                }
            }
            return FontSize.NORMAL;
        }
    }

    /**
     * Visibility changes get their own notification name so listeners can tell them apart from
     * content changes.
     */
    public static final String ANNOTATION_CHANGED = "ANNOTATION_CHANGED";
    public static final String VISIBILITY_CHANGED = "VISIBILITY_CHANGED";

    /**
     * Visibility per viewer context; a context with no entry counts as not visible.
     */
    private final Map<ViewerContext, Boolean> visibilityMap = new HashMap<ViewerContext, Boolean>();

    private final MediaReference reference;
    protected final ClientVirtualImage image;
    /**
     * The live annotation that the setters change in place.
     */
    protected Annotation annotation;
    /**
     * Unmodified baseline that hasBeenChanged compares the live annotation against.
     */
    private Annotation originalAnnotation;
    private boolean editing = false;
    /**
     * The resize handle currently in use while editing; null until one is set.
     */
    private AnnotationShape.Direction activeHotSpot;
    /**
     * Grouping fields have package-private accessors that send no notification, so changing them
     * wakes no listener.
     */
    private boolean firstInGroup = false;
    private boolean lastInGroup = false;
    private AnnotationModel group = null;

    /**
     * The annotation is not set here; setAnnotation must run before any setter, since they all
     * read the wrapped annotation.
     */
    public AnnotationModel(final MediaReference reference,
            final ClientVirtualImage image) {
        this.reference = reference;
        this.image = image;
    }

    @Override
    public String toString() {
        // Falls back to the default Model text when no annotation is held, e.g. after destroy.
        if (this.annotation != null) {
            return this.annotation.getTitle();
        }
        return super.toString();
    }

    public MediaReference getReference() {
        return this.reference;
    }

    public void setAnnotation(final Annotation annotation) {
        this.annotation = annotation;
        // Perimeter and area are recomputed only when either is zero or negative, so stored
        // measurements are kept; the notification is sent either way.
        if (annotation.getArea() <= 0 || annotation.getPerimeter() <= 0) {
            updatePerimeterArea();
        }
        sendNotification(ANNOTATION_CHANGED);
    }

    public Annotation getAnnotation() {
        return this.annotation;
    }

    public Annotation getOriginalAnnotation() {
        return this.originalAnnotation;
    }

    public void setOriginalAnnotation(final Annotation originalAnnotation) {
        this.originalAnnotation = originalAnnotation;
        // Unlike the property setters, this notifies even when the same baseline is set again.
        sendNotification(ANNOTATION_CHANGED);
    }

    public void setDescription(final String description) {
        if (!StringUtils.isEqual(this.annotation.getDescription(),
                description)) {
            this.annotation.setDescription(description);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setFontName(final String fontName) {
        // The comparison ignores case, so changing only the case of the font name, e.g. arial to
        // Arial, is neither stored nor notified.
        if (!this.annotation.getFontName().equalsIgnoreCase(fontName)) {
            this.annotation.setFontName(fontName);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setFontStyle(final int fontStyle) {
        if (this.annotation.getFontStyle() != fontStyle) {
            this.annotation.setFontStyle(fontStyle);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setLineWidth(int lineWidth) {
        // Negative widths are clamped before comparing, e.g. -3 becomes 0 and is dropped silently
        // if the width is already 0.
        lineWidth = Math.max(lineWidth, 0);
        if (this.annotation.getLineWidth() != lineWidth) {
            this.annotation.setLineWidth(lineWidth);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setLineColor(final int lineColor) {
        if (this.annotation.getLineColor() != lineColor) {
            this.annotation.setLineColor(lineColor);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setHighlightColor(final int hiliteColor) {
        if (this.annotation.getHighlightColor() != hiliteColor) {
            this.annotation.setHighlightColor(hiliteColor);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setHighlightOpacity(final int opacity) {
        if (this.annotation.getHighlightOpacity() != opacity) {
            this.annotation.setHighlightOpacity(opacity);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setFillColor(final int fillColor) {
        if (this.annotation.getFillColor() != fillColor) {
            this.annotation.setFillColor(fillColor);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setFillOpacity(final int opacity) {
        if (this.annotation.getFillOpacity() != opacity) {
            this.annotation.setFillOpacity(opacity);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setRelMagIdx(final double relMagIdx) {
        if (this.annotation.getRelMagIdx() != relMagIdx) {
            this.annotation.setRelMagIdx(relMagIdx);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void unsetRelMagIdx() {
        // Goes through setRelMagIdx, so listeners hear of it only if an index was set.
        setRelMagIdx(NO_REL_MAG_IDX);
    }

    public boolean hasRelMagIdx() {
        return this.annotation.getRelMagIdx() > NO_REL_MAG_IDX;
    }

    public void setTitle(final String title) {
        if (!StringUtils.isEqual(this.annotation.getTitle(), title)) {
            this.annotation.setTitle(title);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setTextColor(final int textColor) {
        if (this.annotation.getTextColor() != textColor) {
            this.annotation.setTextColor(textColor);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setTitlePlacement(final int titlePlacement) {
        if (this.annotation.getTitlePlacement() != titlePlacement) {
            this.annotation.setTitlePlacement(titlePlacement);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setFontSize(final int size) {
        if (this.annotation.getFontSize() != size) {
            this.annotation.setFontSize(size);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setShowTitle(final boolean showTitle) {
        if (this.annotation.isShowTitle() != showTitle) {
            this.annotation.setShowTitle(showTitle);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setShowArea(final boolean showArea) {
        if (this.annotation.isShowArea() != showArea) {
            this.annotation.setShowArea(showArea);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setShowPerimeter(final boolean showPerimeter) {
        if (this.annotation.isShowPerimeter() != showPerimeter) {
            this.annotation.setShowPerimeter(showPerimeter);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public boolean isVisible(final ViewerImageDisplayContext context) {
        // A missing entry and a stored false both read as not visible.
        final Boolean visible = this.visibilityMap.get(context);
        return visible != null && visible.booleanValue();
    }

    public boolean hasVisibleElements() {
        for (final Boolean flag : this.visibilityMap.values()) {
            // The identity check against Boolean.TRUE holds for entries written by setVisible,
            // because autoboxing a boolean yields the canonical Boolean constants.
            if (flag == Boolean.TRUE) {
                return true;
            }
        }
        return false;
    }

    public void setVisible(final boolean visible,
            final ViewerImageDisplayContext context) {
        // Compares with isVisible, so setting false for a context never seen is a no-op and adds
        // no map entry.
        if (this.isVisible(context) != visible) {
            this.visibilityMap.put(context, visible);
            sendNotification(VISIBILITY_CHANGED);
        }
    }

    public void setEditing(final boolean editing) {
        if (this.editing != editing) {
            this.editing = editing;
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setFirstFrame(final int firstFrame) {
        if (annotation.getFirstFrame() != firstFrame) {
            annotation.setFirstFrame(firstFrame);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    public void setLastFrame(final int lastFrame) {
        if (annotation.getLastFrame() != lastFrame) {
            annotation.setLastFrame(lastFrame);
            sendNotification(ANNOTATION_CHANGED);
        }
    }

    // FOR DRAWING
    public void setStart(final RelativeLocation location,
            final ViewerImageDisplayContext context) {
        // Starting a drawing makes the annotation visible in that context, which may itself send
        // VISIBILITY_CHANGED before the shape update.
        this.setVisible(true, context);
        final AnnotationShape shape = this.annotation.getShape();
        // The cast requires a dual-point shape; any other shape throws ClassCastException here.
        final AbstractDualPointShape dualPoint = (AbstractDualPointShape)shape;
        // Both points start on the same location, so the shape has zero extent until setEnd moves
        // the second point.
        dualPoint.setX1(location.getX());
        dualPoint.setY1(location.getY());
        dualPoint.setX2(location.getX());
        dualPoint.setY2(location.getY());
        sendNotification(ANNOTATION_CHANGED);
    }

    // FOR DRAWING
    public void setEnd(final RelativeLocation relativeImageLocation,
            final PixelDimension layerSize) {
        // Only dual-point shapes take a second point; for any other shape only the notification is
        // sent.
        if (annotation.getShape() instanceof AbstractDualPointShape) {
            final AbstractDualPointShape shape = (AbstractDualPointShape)annotation
                    .getShape();
            shape.setX2(relativeImageLocation.getX());
            shape.setY2(relativeImageLocation.getY());
            // Measurements are refreshed on every call, so perimeter and area follow the second
            // point as it moves.
            this.updatePerimeterArea();
        }
        sendNotification(ANNOTATION_CHANGED);
    }

    // EDITING
    public void handleAnnotationEditingResizing(
            final RelativeLocation relativeImageLocation,
            final AnnotationShape.Direction dir, final PixelDimension layerSize) {
        final AbstractDualPointShape dualPoint = (AbstractDualPointShape)annotation
                .getShape();
        // The shape moves the handle named by dir to the new location and receives layerSize with
        // it; measurements are then refreshed from the resized shape.
        dualPoint.resize(relativeImageLocation, dir, layerSize);

        this.updatePerimeterArea();
        sendNotification(ANNOTATION_CHANGED);
    }

    protected void updatePerimeterArea() {
        // The first tuple element is the perimeter and the second its precision; area comes from a
        // separate calculation, both using the image given at construction.
        final Tuple2<Double, Double> perimeterT = AnnotationMathUtil.calculatePerimeter(this.annotation,
                this.image);
        this.annotation.setPerimeter(perimeterT._1);
        this.annotation.setPerimeterPrecision(perimeterT._2);
        this.annotation.setArea(AnnotationMathUtil.calculateArea(this.annotation,
                this.image));
    }

    // FOR MOVING
    public void move(final double deltaX, final double deltaY) {
        // Translation leaves the stored perimeter and area untouched.
        this.annotation.getShape().translate(deltaX, deltaY);
        sendNotification(ANNOTATION_CHANGED);
    }

    public boolean isEditing() {
        return this.editing;
    }

    public boolean hasBeenChanged() {
        // Three conditions count as changed: the annotation differs from the baseline, it has
        // never been saved, or a fixed-line shape being edited still has no relative magnification
        // index. E.g. a saved, unedited annotation equal to its baseline gives false, while
        // editing a fixed-line annotation with index 0.0 gives true even with nothing else
        // changed.
        final boolean changed = !this.annotation.equals(this.originalAnnotation);
        final boolean missingRelMagIdx =
                editing && this.annotation.getShape() instanceof AbstractFixedLineShape
                && this.annotation.getRelMagIdx() <= NO_REL_MAG_IDX;
        return changed || this.isUnsavedAnnotation() || missingRelMagIdx;
    }

    public boolean isUnsavedAnnotation() {
        // A null, zero or negative id marks an annotation that has not been stored yet.
        return this.annotation.getId() == null || this.annotation.getId() <= 0;
    }

    public boolean isDrawn() {
        return this.annotation.getShape().isDrawn();
    }

    public boolean isRenderable() {
        return true;
    }

    public int getId() {
        return this.annotation.getId();
    }

    @Override
    public void init() {
        // Nothing required.
    }

    public AnnotationShape.Direction getActiveHotSpot() {
        return this.activeHotSpot;
    }

    public void setActiveHotSpot(final AnnotationShape.Direction activeHotSpot) {
        // Notifies on every call, even when the same hot spot is set again.
        this.activeHotSpot = activeHotSpot;
        sendNotification(ANNOTATION_CHANGED);
    }

    @Override
    public void destroy() {
        // Both annotation references are cleared first, and super.destroy sits in finally so the
        // superclass teardown runs on every path through this block.
        try {
            this.annotation = null;
            this.originalAnnotation = null;
        } finally {
            super.destroy();
        }
    }

    boolean isFirstInGroup() {
        return this.firstInGroup;
    }

    void setFirstInGroup(final boolean firstInGroup) {
        this.firstInGroup = firstInGroup;
    }

    boolean isLastInGroup() {
        return this.lastInGroup;
    }

    void setLastInGroup(final boolean lastInGroup) {
        this.lastInGroup = lastInGroup;
    }

    AnnotationModel getGroup() {
        return this.group;
    }

    void setGroup(final AnnotationModel group) {
        this.group = group;
    }

    public final void copyAttributesFrom(final Annotation source) {
        // The annotation's own shape type is passed to AnnotationUtil.copyAttributes, and a
        // notification is sent only when that call returns true.
        if (AnnotationUtil.copyAttributes(this.annotation, source,
                this.annotation.getShape().getShapeType())) {
            sendNotification(ANNOTATION_CHANGED);
        }
    }
}
