/*
 * Creates and manages sub-image models for slides. A displayed slide description is mapped to its
 * slide media reference, which serves as the managed identifier. createEntity extends base
 * creation by passing the new model and the requested description to a populator. The populator is
 * built from the configured sub-image size identifier, the failure handler, and the download and
 * workhorse executors. Entities reported as unused are destroyed immediately.
 */
package com.quatetix.mscope.viewer.component.subimages;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.manager.ManagedEntity;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.manager.AbstractModelNGManagerImpl;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;
import com.quatetix.mscope.viewer.component.subimages.provider.SubImageModelPopulator;

public class SubImagesModelManager 
	extends
		AbstractModelNGManagerImpl<DisplayedSlideDescription, MediaReference, SubImagesParameter>
{
	/**
	 * One populator, built in the constructor, serves every entity this manager creates.
	 */
	private final SubImageModelPopulator populator;
	
	public SubImagesModelManager(String subImageSizeIdentifier, FailureHandler failureHandler, Executor downloadExecutor, Executor workhorseExecutor)
	{
		super(SubImagesParameter.SUB_IMAGES_PARAMETER_SET);
		populator = new SubImageModelPopulator(subImageSizeIdentifier, failureHandler, downloadExecutor, workhorseExecutor);
	}	
	
	@Override
	protected MediaReference getIdentifier(DisplayedSlideDescription requestedEntityIdentifier)
	{
		// Only the media reference is used, so descriptions that share a media reference yield the
		// same identifier.
		return requestedEntityIdentifier.getSlideMediaReference();
	}

	@Override 
	protected void handleUnusedEntity(
			ManagedEntity<
					DisplayedSlideDescription,
					ManageableModelNG<SubImagesParameter>, 
					ModelNG<SubImagesParameter>, 
					MutableModelNG<SubImagesParameter>> entity)
	{
		// Destroys the unused entity right away rather than keeping it for later reuse.
		destroyEntity(entity);
	}
	
	@Override
	public ManagedEntity<
				DisplayedSlideDescription,
				ManageableModelNG<SubImagesParameter>, 
				ModelNG<SubImagesParameter>, 
				MutableModelNG<SubImagesParameter>> createEntity(DisplayedSlideDescription requestedEntityIdentifier)
	{
		ManagedEntity<
				DisplayedSlideDescription,
				ManageableModelNG<SubImagesParameter>, 
				ModelNG<SubImagesParameter>, 
				MutableModelNG<SubImagesParameter>> entity = super.createEntity(requestedEntityIdentifier);
				
		// The base class first creates the entity; the populator then fills its model for the
		// requested slide before the entity is returned.
		populator.populateModel(entity.getEntity(), requestedEntityIdentifier);				
		
		return entity;
	}
}
