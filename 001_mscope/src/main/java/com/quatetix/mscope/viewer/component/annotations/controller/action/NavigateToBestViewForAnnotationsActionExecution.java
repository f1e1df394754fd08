/*
 * Moves the viewer to a best view of the annotations in the list. `execute` hands everything to
 * `AnnotationUtil.zoomToBestViewForAnnotations`: the list, the virtual image of the currently
 * displayed slide, the region, center and relative-magnification-index navigation actions, the
 * visibility function, and the context passed to `instantiate`. No navigation logic lives here.
 * The fields are only stored so they can be passed on.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.Function;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class NavigateToBestViewForAnnotationsActionExecution implements
        ActionExecutionNoParam {

    private final AnnotationListModel annotationListModel;
    private final Provider<DisplayedSlideDescription> mediaDescriptionProvider;
    /**
     * This function from annotation to Boolean is not applied here; it is only passed on to
     * `AnnotationUtil`.
     */
    private final Function<AnnotationModel, Boolean> visibilityFunction;

    /**
     * The three navigation actions each take a different target type: an area, a location, or a
     * magnification index value.
     */
    private final ActionNGWithParam<RelativeArea> roiNavigationAction;
    private final ActionNGWithParam<RelativeLocation> centerNavigationAction;
    private final ActionNGWithParam<Double> relMagIdxNavigationAction;

    NavigateToBestViewForAnnotationsActionExecution(
            AnnotationListModel annotationListModel,
            Provider<DisplayedSlideDescription> mediaDescriptionProvider,
            ActionNGWithParam<RelativeArea> roiNavigationAction,
            ActionNGWithParam<RelativeLocation> centerNavigationAction,
            ActionNGWithParam<Double> relMagIdxNavigationAction,
            Function<AnnotationModel, Boolean> visibilityFunction) {

        this.annotationListModel = annotationListModel;
        this.mediaDescriptionProvider = mediaDescriptionProvider;

        this.roiNavigationAction = roiNavigationAction;
        this.centerNavigationAction = centerNavigationAction;
        this.relMagIdxNavigationAction = relMagIdxNavigationAction;

        this.visibilityFunction = visibilityFunction;
    }

    @Override
    public ActionExecutionInstance instantiate(String context) {

        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // The slide description is read when the action runs, not at construction, so the
                // currently displayed slide's image is used.
                AnnotationUtil.zoomToBestViewForAnnotations(annotationListModel,
                        mediaDescriptionProvider.getValue().getVirtualImage(),
                        roiNavigationAction,
                        centerNavigationAction,
                        relMagIdxNavigationAction,
                        visibilityFunction,
                        context);
            }
        };
    }
}
