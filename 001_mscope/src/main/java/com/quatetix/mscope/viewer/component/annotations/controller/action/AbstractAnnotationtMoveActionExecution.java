/*
 * Implements the local reorder step for moving one annotation or a whole group. Subclasses choose
 * the direction through moveGroup and moveAnnotation, which rearrange a list in place and report
 * whether anything moved. A group header moves together with its members: the list model is split
 * into groups, one group is moved, and the result is flattened back. Any other annotation is moved
 * within a flat copy of the list. The list model is replaced only when the move succeeds, and
 * returning false lets the base class report failure without contacting the server.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.GroupAnnotationModel;

import java.util.LinkedList;
import java.util.List;

abstract class AbstractAnnotationtMoveActionExecution
	extends AbstractAnnotationOrderActionExecution<AnnotationModel>
{
	protected AbstractAnnotationtMoveActionExecution(AnnotationListModel annotationListModel, AnnotationApi annotationApi, Executor downloadExecutor,
		MessageTarget messageTarget)
	{
		super(annotationListModel, annotationApi, downloadExecutor, messageTarget);
	}

	@Override
	protected final boolean reorderAnnotationModel(AnnotationModel parameter)
	{
		AnnotationListModel annotationListModel = getAnnotationListModel();
		
		if (AnnotationUtil.isGroup(parameter))
		{
			List<List<AnnotationModel>> groups = AnnotationUtil.splitIntoGroups(annotationListModel);
			int _index = 0;
			int index = -1;
			for (List<AnnotationModel> group : groups)
			{
				// A group is matched by reference to its first element; for groups [[A], [G, x],
				// [B]] and parameter G, the loop ends with index 1.
				if (!group.isEmpty() && group.get(0) == parameter)
				{
					index = _index;
					break;
				}
				
				++_index;
			}
			
			if (index >= 0)
			{
				// moveGroup mutates groups in place, and the flattening below reads that same
				// mutated list.
				boolean result = moveGroup(groups, index);
				if (result)
				{
					// Concatenates the groups in their new order to rebuild the flat annotation
					// list.
					List<AnnotationModel> annotations = new LinkedList<AnnotationModel>();
					for (List<AnnotationModel> group : groups)
						annotations.addAll(group);
						
					annotationListModel.replaceWith(annotations);
					return true;
				}
			}
		}
		else
		{
			List<AnnotationModel> annotations = CollectionUtil.getItemsAsArrayList(annotationListModel);
			
			// Finds the index of the annotation model and passes the list and the 
			// index to the moveAnnotation() method
			int index = annotations.indexOf(parameter);
			if (index >= 0)
			{
				boolean result = moveAnnotation(annotations, index);
				if (result)
				{
					// The list model is replaced first, so the group lookup below is made against
					// the new order.
					annotationListModel.replaceWith(annotations);
					// Ensures the group containing the annotation model is expanded
					AnnotationModel group = annotationListModel.getGroupIfAny(parameter);
					if (group != null && group instanceof GroupAnnotationModel)
						((GroupAnnotationModel)group).setExpanded(true);
					return true;
				}
			}
		}
		
		// Reached when the parameter is not in the list or the subclass declined the move.
		return false;
	}
	
	/**
	 * Must rearrange groups in place, since the caller flattens the same list afterwards.
	 */
	protected abstract boolean moveGroup(List<List<AnnotationModel>> groups, int index);
	
	/**
	 * Must rearrange annotations in place; the caller passes this same list to replaceWith.
	 */
	protected abstract boolean moveAnnotation(List<AnnotationModel> annotations, int index);

	@Override
	protected String getTitle(AnnotationModel parameter)
	{
		return AnnotationUtil.getAnnotationTitle(parameter);
	}
}
