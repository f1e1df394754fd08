package com.quatetix.mscope.viewer.component.annotations.controller;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.annotation.AbstractFixedLineShape;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationMeasurementUtil;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.commonviewer.common.Function;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Helpers for the annotation list. In that list each group annotation is followed by its elements
 * up to the next group or the end. Membership is decided by position and identity, not by a stored
 * link.
 */
public class AnnotationUtil
{
    /**
     * A positive stored relMagIdx is a saved zoom level: it is applied, then the view is centered.
     * Otherwise the view fits the shape's navigation target, and nothing happens when that target
     * is null.
     */
    private static void zoomToBestViewForAnnotation(AnnotationModel annotationModel, ClientVirtualImage image,
            ActionNGWithParam<RelativeArea> roiNavigationAction,
            ActionNGWithParam<RelativeLocation> centerNavigationAction,
            ActionNGWithParam<Double> relMagIdxNavigationAction,
            String context)
    {
        double relMagIdx = annotationModel.getAnnotation().getRelMagIdx();
        
        if (relMagIdx > 0.0)
        {
            AnnotationShape shape = annotationModel.getAnnotation().getShape();
            // use 'target' for arrows, otherwise use 'center'
            RelativeLocation center;
            if (shape instanceof AbstractFixedLineShape)
            {
                center = ((AbstractFixedLineShape)shape).getTargetLocation();
            }
            else
            {
                RelativeArea roi = getViewForAnnotation(annotationModel, image);
                if (roi == null)
                {
                    return;
                }
                center = roi.getCenter();
            }

        	// use the specified relMagIdx value
        	relMagIdxNavigationAction.execute(relMagIdx, context);

            centerNavigationAction.execute(center, context);
        }
        else
        {
            // calculate the optimal relMagIdx value
            RelativeArea roi = getViewForAnnotation(annotationModel, image);
            
            if (roi != null)
            {
                roiNavigationAction.execute(roi, context);
            }
        }
    }

    /**
     * Chooses one of three navigations: a fully visible group with a stored relMagIdx, a single
     * visible annotation, or an area surrounding all visible annotations.
     */
    public static void zoomToBestViewForAnnotations(AnnotationListModel annotationListModel, ClientVirtualImage image,
            ActionNGWithParam<RelativeArea> roiNavigationAction,
            ActionNGWithParam<RelativeLocation> centerNavigationAction,
            ActionNGWithParam<Double> relMagIdxNavigationAction,
            Function<AnnotationModel, Boolean> visibilityFunction,
            String context)
    {    
        AnnotationModel potentiallyVisibleGroup = null;
        AnnotationModel group = null;
        List<AnnotationModel> visibleAnnotations = new LinkedList<AnnotationModel>();
            
        // loop through all the annotations, note any visible groups and annotations
        // invariant: potentiallyVisibleGroup must be null or the previous group
        for (AnnotationModel annotation : annotationListModel)
        {
            // A group becomes the candidate only while no visible element has been seen. A visible
            // element outside the candidate group, or a hidden element inside it, clears the
            // candidate. Once anything is visible, no later group can become the candidate.
            if (AnnotationUtil.isGroup(annotation))
            {
                group = annotation;
                if (visibleAnnotations.isEmpty()) potentiallyVisibleGroup = annotation;
            }
            else if (visibilityFunction.evaluate(annotation))
            {
                visibleAnnotations.add(annotation);
                if (group != potentiallyVisibleGroup) potentiallyVisibleGroup = null;
            }
            else if (potentiallyVisibleGroup == group) 
            {
                potentiallyVisibleGroup = null;
            }
        }

        // if all visible annotations belong to one entirely visible group that has a relMagIdx,
        // zoom to that relMagIdx centered on the visible annotations
        if(null != potentiallyVisibleGroup && potentiallyVisibleGroup.hasRelMagIdx())
        {
            RelativeArea roi = getViewForVisibleAnnotations(visibleAnnotations, image);
            if( null != roi)
            {
                // The group's zoom level is used, centered on the visible elements rather than on
                // the group shape.
                relMagIdxNavigationAction.execute(potentiallyVisibleGroup.getAnnotation().getRelMagIdx(), context);
                centerNavigationAction.execute(roi.getCenter(), context);
            }
        }
        // or exactly one annotation visible
        else if (visibleAnnotations.size() == 1)
        {
            zoomToBestViewForAnnotation(
                visibleAnnotations.get(0), image, 
                roiNavigationAction,
                centerNavigationAction,
                relMagIdxNavigationAction,
                context);
        }
        // then we have to just zoom in on all visible annotations
        else
        {
            // With no visible annotations the area stays null and nothing navigates.
            RelativeArea roi = getViewForVisibleAnnotations(visibleAnnotations, image);
            if (null != roi)
            {
                roiNavigationAction.execute(roi, context);
            }
        }
    }

    /**
     * Combines all navigation targets through getSurroundingArea. Returns null for an empty list.
     */
    private static RelativeArea getViewForVisibleAnnotations(List<AnnotationModel> visibleAnnotations, ClientVirtualImage image)
    {
        RelativeArea roi = null; 
        // loop through the annotations        
        for (AnnotationModel annotation : visibleAnnotations)
        {
            RelativeArea thisRoi = annotation.getAnnotation().getShape().getNavigationTarget(VirtualImageUtils.getReferenceLayerSize(image));
            if (roi == null) roi = thisRoi;
            else
            {
                // calculate the ROI containing all the annotations
                roi = AnnotationMeasurementUtil.getSurroundingArea(thisRoi, roi);
            }
        }
        return roi;
    }

    private static RelativeArea getViewForAnnotation(AnnotationModel annotationModel, ClientVirtualImage image) {
        return annotationModel.getAnnotation().getShape().getNavigationTarget(VirtualImageUtils.getReferenceLayerSize(image));
    }

    public static boolean isGroup(AnnotationModel annotationModel)
    {
        // A null model, a null annotation or a non-group shape all give false.
        return annotationModel != null 
            && annotationModel.getAnnotation() != null 
            && annotationModel.getAnnotation().getShape() instanceof GroupShape;
    }

    public static boolean isSingular(AnnotationModel annotationModel)
    {
        return isSingular(annotationModel.getAnnotation().getShape());
    }

    /**
     * Singular means a fixed-line shape.
     */
    public static boolean isSingular(AnnotationShape annotationShape)
    {
        return annotationShape instanceof AbstractFixedLineShape;
    }

    /**
     * Set the visibility of an annotation - if it is a group, set all the
     * elements in the group visible as well.
     */
    public static void setAnnotationVisible(AnnotationModel annotationModel, AnnotationListModel annotationListModel, ViewerImageDisplayContext visibilityContext)
    {
        // Showing a group shows its elements too.
        if (isGroup(annotationModel))
        {
            setGroupVisible(annotationModel, true, annotationListModel, visibilityContext);
        }
        else
        {
            annotationModel.setVisible(true, visibilityContext);
        }
    }

    /**
     * Determines if all the elements in a group are currently visible
     * @param annotationModel the group
     * @param annotationListModel the list containing all the annotations
     * @param visibilityContext the context of the visibility setting
     * @return true if all the annotation elements of the group are currently visible
     */
    public static boolean isGroupEntirelyVisible(AnnotationModel annotationModel, AnnotationListModel annotationListModel, ViewerImageDisplayContext visibilityContext)
    {
        // Only the elements after the given model, up to the next group, are checked; the group's
        // own visibility is not. A model that is absent or has no elements gives true.
        boolean inGroup = false;

        for (AnnotationModel _annotation : annotationListModel)
        {
            if (_annotation == annotationModel)
            {
                inGroup = true;
            }
            else if (inGroup)
            {
                // break at the next group if there is one
                if (!isGroup(_annotation))
                {
                    if (!_annotation.isVisible(visibilityContext))
                    {
                        return false;
                    }
                }
                else
                {
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Sets the visibility of a group and of all of its elements the same,
     * except that elements being actively edited stay visible.
     * @param annotationModel the group
     * @param visible true to set visible, false for invisible
     * @param annotationListModel the list containing all the annotations
     * @param visibilityContext the context of the visibility setting
     */
    public static void setGroupVisible(AnnotationModel annotationModel, boolean visible, AnnotationListModel annotationListModel, ViewerImageDisplayContext visibilityContext)
    {
        boolean inGroup = false;

        // The group itself is set before its elements.
        annotationModel.setVisible(visible, visibilityContext);

        for (AnnotationModel _annotation : annotationListModel)
        {
            if (_annotation == annotationModel)
            {
                inGroup = true;
            }
            else if (inGroup)
            {
                // break at the next group if there is one
                if (!isGroup(_annotation))
                {
                    // Hiding leaves elements that are being edited visible; showing makes them all
                    // visible.
                    _annotation.setVisible(visible || _annotation.isEditing(), visibilityContext);
                }
                else
                {
                    break;
                }
            }
        }
    }
    
    /**
     * Returns the list of annotations elements in a group - if the given annotation is not a group it returns the empty list.
     * @param annotationModel the group
     * @param annotationListModel the list containing all the annotations
     * @return the elements in the group - the empty list if the specified annotation is not a group.
     */
    public static List<AnnotationModel> getGroupElements(AnnotationModel annotationModel, AnnotationListModel annotationListModel)
    {
        // A non-group gives an immutable empty list. A group gives a new mutable list, which is
        // empty if no elements follow it.
        if (!isGroup(annotationModel)) return Collections.<AnnotationModel>emptyList();

        List<AnnotationModel> groupElements = new LinkedList<AnnotationModel>();
        boolean inGroup = false;
        // collect the annotations following the group up to the next group
        for (AnnotationModel _annotation : annotationListModel)
        {
            if (_annotation == annotationModel)
            {
                inGroup = true;
            }
            else if (inGroup)
            {
                // break at the next group if there is one
                if (!isGroup(_annotation))
                {
                    groupElements.add(_annotation);
                }
                else
                {
                    break;
                }
            }
        }

        return groupElements;
    }


    /**
     * Gets a string containing the additional information about an annotation.
     * Currently contains the area and perimeter if turned on
     * @param annotation annotation object to get area and perimeter information
     *      from.
     * @param lengthFormat NumberFormat to use for perimeter string
     * @param areaFormat NumberFormat to use for the area string
     * @return a String of information about the annotation
     */
    public static String getAdditionalTitleInformation(Annotation annotation, NumberFormat lengthFormat,
            NumberFormat areaFormat)
    {
        final StringBuilder additionalTitleInformation = new StringBuilder();
        if (AnnotationUtil.showAnnotationArea(annotation))
        {
            String areaString;
            // The area is shown without an error margin.
            areaString = AnnotationMathUtil.getFormattedValue(
                annotation.getArea(), 0.0, areaFormat);

            additionalTitleInformation.append(
                TranslationUtil.getMessage("viewer.math.area"))
                .append(": ").append(areaString);
        }

        if (AnnotationUtil.showAnnotationPerimeter(annotation))
        {
            // The separator is added only when an area was written first.
            if (additionalTitleInformation.length() > 0)
                additionalTitleInformation.append(", ");
            // The perimeter uses the annotation's stored precision as its error margin.
            additionalTitleInformation.append(
                TranslationUtil.getMessage("viewer.math.perimeter"))
                .append(": ")
                .append(
                    AnnotationMathUtil.getFormattedValue(
                        annotation.getPerimeter(),
                        annotation.getPerimeterPrecision(), lengthFormat));
        }

        return additionalTitleInformation.toString();
    }
    
    /**
     * Takes the input list of inputModels and groups each time there is an annotation that is a group
     * @param inputModels The input list of annotation to split
     * @return a list of a list of AnnotationModels which split them by groups
     */
    public static List<List<AnnotationModel>> splitIntoGroups(Iterable<AnnotationModel> inputModels)
    {
        // The first list holds the annotations before any group and is always present, even if
        // empty. Each group starts a new list as its first element. Example: a, G1, b, c, G2 gives
        // [a], [G1, b, c], [G2]; empty input gives one empty list.
        List<List<AnnotationModel>> groups = new LinkedList<List<AnnotationModel>>();
        
        List<AnnotationModel> currentGroup = new LinkedList<AnnotationModel>();
        groups.add(currentGroup);
        
        
        for (AnnotationModel annotationModel : inputModels)
        {
            // if we hit a group then we are actually going to split and add a group
            if (AnnotationUtil.isGroup(annotationModel))
            {
                currentGroup = new LinkedList<AnnotationModel>();
                groups.add(currentGroup);
            }
            currentGroup.add(annotationModel);
        }
        return groups;
    }
    
    /**
     * Retrieves the title from the annotation
     * 
     * @param annotationModel containing the title
     * @return String containing the title 
     */
    public static String getAnnotationTitle(AnnotationModel annotationModel)
    {
        if (annotationModel != null)
        {
            Annotation annotation = annotationModel.getAnnotation();

            if (annotation != null)
            {
                String title = annotation.getTitle();

                if (!StringUtils.isEmpty(title))
                {
                    return title;
                }
            }

            // Falls back to the id when the title is null or empty. A null model gives "?".
            return "Annotation #" + annotationModel.getId();
        }
        else
        {
            return "?";
        }
    }
    
    /**
     * Utility method to retrieve the annotation IDs from an AnnotationListModel
     * in their listing order.
     * @param annotationListModel AnnotationListModel to retrieve from
     * @return Iterable&lt;Integer&gt; of the IDs in their listing order
     */
    public static Iterable<Integer> getOrderedAnnotationIDs(
            AnnotationListModel annotationListModel)
    {
        List<Integer> ids = new LinkedList<Integer>();
        for (AnnotationModel annotation : annotationListModel)
        {
            ids.add(annotation.getId());
        }
        return ids;
    }
    
    /**
     * Only show the area if the user chooses to and it is non-zero.
     */
    public static boolean showAnnotationArea(Annotation annotation)
    {
        // A zero or negative area stays hidden even when showing it is requested.
        return  (annotation.isShowArea() &&
                annotation.getArea() > 0.0);
    }
    
    /**
     * Since lines always have perimeter, we have to check specifically to make
     * sure it isnt a line (tape). We also check to see that the user wants to
     * visibly display the info, and the actual value is > 0.0.
     * @param annotation
     * @return boolean that should tell us whether to display the length info.
     */
    public static boolean showAnnotationPerimeter(Annotation annotation)
    {
        return (annotation.isShowPerimeter()
                && annotation.getShape().getShapeType() != AnnotationShape.TAPE_SHAPE
                && annotation.getPerimeter() > 0.0);
    }

    /**
     * Copies styling from source to target according to the target's shape type. Returns false and
     * changes nothing when either is null or the target is a group (type 11).
     */
    public static boolean copyAttributes(Annotation target, Annotation source, int shapeTypeOfTarget)
    {
        if (null != source)
        {
            if (null != target)
            {
                // 11: group
                if (shapeTypeOfTarget != 11)
                {
                    boolean hasArea = false;
                    boolean hasPerimeter = false;
                    boolean hasFill = false;
                    boolean hasHighlight = false;

                    switch (shapeTypeOfTarget)
                    {
                        // The fall-through is deliberate: area shapes also get perimeter, fill and
                        // highlight; polylines get those but no area; text gets highlight only.
                        case 3: // oval
                        case 6: // polygon
                        case 2: // rectangle
                            hasArea = true;
                        case 9: // polyline
                            hasPerimeter = true;
                            hasFill = true;
                            hasHighlight = true;
                            break;

                        case 13: // text
                            hasHighlight = true;
                            break;
                        default:
                            break;
                    }

                    target.setTextColor(source.getTextColor());
                    target.setTitlePlacement(source.getTitlePlacement());
                    target.setShowTitle(source.isShowTitle());
                    target.setFontName(source.getFontName());
                    target.setFontSize(source.getFontSize());
                    target.setFontStyle(source.getFontStyle());
                    target.setLineColor(source.getLineColor());
                    target.setLineWidth(source.getLineWidth());

                    if (hasFill)
                    {
                        target.setFillColor(source.getFillColor());
                        target.setFillOpacity(source.getFillOpacity());
                    }
                    
                    if (hasHighlight)
                    {
                        target.setHighlightColor(source.getHighlightColor());
                        target.setHighlightOpacity(source.getHighlightOpacity());
                    }

                    // Flags the target shape cannot show are forced off rather than copied.
                    target.setShowArea(hasArea && source.isShowArea());
                    target.setShowPerimeter(hasPerimeter && source.isShowPerimeter());

                    return true;
                }
            }
        }

        return false;
    }
}
