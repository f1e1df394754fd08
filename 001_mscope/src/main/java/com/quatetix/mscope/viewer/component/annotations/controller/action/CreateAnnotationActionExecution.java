/*
 * Creates a new annotation for a configured shape code and inserts it into the annotation list
 * model as the annotation being edited and selected. It first builds the annotation with per-shape
 * defaults, taking frame and magnification from the current view for non-group shapes. It then
 * clears editing on all existing models and optionally hides them, assigns a fresh ID and wraps
 * the annotation through the model factory. Finally it inserts the model, applies the template's
 * attributes and selects it. The insertion position depends on whether reordering is allowed,
 * whether a group is involved, the current selection and insertAtTop.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationConstants;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Arrow;
import com.quatetix.mscope.common.media.annotation.CountingShape;
import com.quatetix.mscope.common.media.annotation.FixArrowShape;
import com.quatetix.mscope.common.media.annotation.FixPointShape;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.common.media.annotation.Oval;
import com.quatetix.mscope.common.media.annotation.Point;
import com.quatetix.mscope.common.media.annotation.Polygon;
import com.quatetix.mscope.common.media.annotation.Polyline;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.common.media.annotation.Tape;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelFactory;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationStateParameter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class CreateAnnotationActionExecution implements ActionExecutionNoParam
{
	/**
	 * Static, so it is shared by every instance; it starts at -1 and is decremented on each use,
	 * giving -1 to the first created annotation and -2 to the next.
	 */
	private static final AtomicInteger lastId = new AtomicInteger(-1);
	private final int shape;
	private final AnnotationListModel annotationListModel;
	private final Provider<Media> mediaProvider;
	private final Provider<DisplayedSlideDescription> slideDescriptionProvider;
	private final ViewerImageDisplayContext context;
	private final Provider<PaintedImagePosition> imagePositionProvider;
	private final Provider<Integer> currentFrameProvider;
	private final ModelNG<AnnotationStateParameter> stateModel;
	private final Provider<Annotation> templateAnnotationProvider;
	
	private final boolean insertAtTop;
	private final boolean hideOtherAnnotations;
	
	CreateAnnotationActionExecution(
		int shape,
		AnnotationListModel annotationListModel, 
		Provider<Annotation> templateAnnotationProvider,
		Provider<Media> mediaProvider,
		Provider<DisplayedSlideDescription> slideDescriptionProvider,
		Provider<PaintedImagePosition> imagePositionProvider, 
		Provider<Integer> currentFrameProvider,
		ModelNG<AnnotationStateParameter> stateModel,
		boolean insertAtTop,
		boolean hideOtherAnnotations,
		ViewerImageDisplayContext context)
	{
		this.shape = shape;
		this.annotationListModel = annotationListModel;
		this.templateAnnotationProvider = templateAnnotationProvider;
		this.mediaProvider = mediaProvider;
		this.slideDescriptionProvider = slideDescriptionProvider;
		this.imagePositionProvider = imagePositionProvider;
		this.currentFrameProvider = currentFrameProvider;
		this.stateModel = stateModel;
		this.insertAtTop = insertAtTop;
		this.hideOtherAnnotations = hideOtherAnnotations;
		this.context = context;
	}
	
	@Override
	public ActionExecutionInstance instantiate(final String context)
	{
		return new ActionExecutionInstance()
		{
			@Override
			public void execute() throws Exception
			{
				DisplayedSlideDescription slideDescription = slideDescriptionProvider.getValue();
				Media media = mediaProvider.getValue();
				
				Annotation annotation = new Annotation();
				//defaults
				annotation.setShowArea(false);
				annotation.setShowPerimeter(false);
				annotation.setTitle(TranslationUtil.getMessage("viewer.annotation.title.default"));
				
				AnnotationShape shape = null;				
				// Maps each handled shape code to its shape class. Area and perimeter display is
				// turned on for rectangle, oval and polygon, and perimeter only for polyline. A
				// code without a case leaves shape null, so no shape or title placement is set
				// below.
				switch (CreateAnnotationActionExecution.this.shape)
				{
					case 13:
						shape = new CountingShape();
						break;
					case 1:
						shape = new Point();
						break;
					case 2:
						shape = new Rectangle();
						annotation.setShowArea(true);
						annotation.setShowPerimeter(true);
						break;
					case 3:
						shape = new Oval();
						annotation.setShowArea(true);
						annotation.setShowPerimeter(true);
						break;
					case 4:
						shape = new Arrow();
						break;
					case 12:
						shape = new FixPointShape();
						break;
					case 10:
						shape = new FixArrowShape();
						break;
					case 5:
						shape = new Tape();
						break;
					case 6:
						shape = new Polygon();
						annotation.setShowArea(true);
						annotation.setShowPerimeter(true);
						break;
					case 9:
						shape = new Polyline();
						annotation.setShowPerimeter(true);
						break;
					case 11:
						shape = new GroupShape();
						break;
				}				
				// Code 11 builds a group, which gets its own line color, title and perimeter
				// display and is given no frame range or magnification index.
				if (CreateAnnotationActionExecution.this.shape == 11) {
					annotation.setLineColor(-3355444);
					annotation.setTitle(TranslationUtil.getMessage("viewer.group.title.default"));
					annotation.setShowPerimeter(true);
				} else{
						// Singular shapes record the relative magnification index of the currently
						// painted layer; all other shapes use 0.
						annotation.setRelMagIdx(AnnotationUtil.isSingular(shape) ? imagePositionProvider.getValue().getLayer().getRelativeMagnificationIndex(): 0);
						annotation.setLineColor(AnnotationConstants.DEFAULT_LINE_COLOR);
						annotation.setTitle(TranslationUtil.getMessage("viewer.annotation.title.default"));
					if(CreateAnnotationActionExecution.this.shape==13) {
						annotation.setLineWidth(5);
					}
					// First and last frame are both set to the current frame; a null value from
					// the provider would throw when unboxed to int.
					int currentFrame = currentFrameProvider.getValue();
					annotation.setFirstFrame(currentFrame);
					annotation.setLastFrame(currentFrame);
				}				
				if (shape != null)
				{
					annotation.setShape(shape);
					annotation.setTitlePlacement(shape.getDefaultTextPosition().getPersistenceValue());
				}
				
				// Runs before the new model is added, so only the existing annotations lose
				// editing and, when hideOtherAnnotations is set, are hidden.
				for (AnnotationModel model : annotationListModel) 
				{
					if (hideOtherAnnotations) 
					{
						// The qualified name picks the display context field, not the String
						// context parameter of instantiate.
						model.setVisible(false, CreateAnnotationActionExecution.this.context);
					}
					model.setEditing(false);
				}
				
				annotation.setId(lastId.getAndDecrement());
				AnnotationModel annotationModel = AnnotationModelFactory.newAnnotationModel(
					media.getMediaReference(),
					annotation, 
					slideDescription.getVirtualImage());
				// Inserted before the selection changes, because addNewAnnotation places the model
				// relative to the annotation selected before this action.
				addNewAnnotation(annotationModel);
				annotationModel.setEditing(true);
				// Template attributes are copied after the shape defaults above have been set.
				annotationModel.copyAttributesFrom(templateAnnotationProvider.getValue());
				annotationListModel.setSelectedElement(annotationModel, CreateAnnotationActionExecution.this.context);
			}
		};
	}
	
	/**
	 * Chooses the insertion index. The model is appended at the end when reordering is not allowed
	 * or when it is a group. With no selection, it goes first or last depending on insertAtTop.
	 * Otherwise it goes after the selected annotation.
	 */
	private void addNewAnnotation(AnnotationModel annotationModel)
	{
		AnnotationModel selected = annotationListModel.getSelectedElement(context);
		if (!stateModel.containsElement(AnnotationStateParameter.ALLOWED_ACTIONS_PARAMETER,
				com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants.AllowedAction.REORDER_ALLOWED))
		{
			annotationListModel.add(annotationModel);
		}
		else if (AnnotationUtil.isGroup(annotationModel))
		{
			annotationListModel.add(annotationModel);
		}
		else if (selected == null)
		{
			if (insertAtTop)
				annotationListModel.add(0, annotationModel);
			else
				annotationListModel.add(annotationModel);
		}
		else
		{
			// Adds the new shape not only as next sibling, but also as last
			// sibling (= after last sibling element of any sub group) for group
			// elements
			if (AnnotationUtil.isGroup(selected))
			{
				if (insertAtTop)
				{
					// Places the new model directly after the selected group header.
					int pos = annotationListModel.indexOf(selected) + 1;
					annotationListModel.add(pos, annotationModel);
				}
				else
				{
					// Goes after the last of the group's elements, or directly after the header
					// when there are none; if that last element is at index 5, the new model goes
					// to index 6.
					List<AnnotationModel> groupElements = AnnotationUtil.getGroupElements(selected, annotationListModel);
					int pos = (groupElements != null && !groupElements.isEmpty()) ? 
						annotationListModel.indexOf(groupElements.get(groupElements.size() - 1)) + 1 : annotationListModel.indexOf(selected) + 1; 
					annotationListModel.add(pos, annotationModel);
				}
			}
			else
			{
				// Goes right after the selected annotation; for a selection at index 2 the new
				// model takes index 3 and later entries shift down by one.
				int pos = annotationListModel.indexOf(selected) + 1;
				annotationListModel.add(pos, annotationModel);
			}
		}
	}
}
