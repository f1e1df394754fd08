/*
 * Hands out one AnalysisViewportState per MediaReference through the shared simple manager base.
 * Each managed entity builds its own fresh state and destroys it when the entity itself is
 * destroyed.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.manager.AbstractSimpleManager;
import com.quatetix.mscope.common.manager.AbstractSingularSimpleCountedManagedEntity;
import com.quatetix.mscope.common.manager.ManagedEntity;
import com.quatetix.mscope.common.media.identifier.MediaReference;

class AnalysisViewportStateManager extends AbstractSimpleManager<MediaReference, AnalysisViewportState, AnalysisViewportState> {

	@Override
	protected boolean isInstanceOfEntity(AnalysisViewportState entityInstance, AnalysisViewportState entity) {
		// Matches by identity, so only the very instance a managed entity created counts as that
		// entity.
		return entityInstance == entity;
	}

	@Override
	public ManagedEntity<MediaReference, AnalysisViewportState, AnalysisViewportState, AnalysisViewportState> createEntity(
			MediaReference requestedEntityIdentifier) {
		return new AbstractSingularSimpleCountedManagedEntity<MediaReference, AnalysisViewportState, AnalysisViewportState>(requestedEntityIdentifier) {
			private final AnalysisViewportState entity = new AnalysisViewportState();
			
			@Override
			public AnalysisViewportState getEntity() {
				return entity;
			}

			@Override
			public void destroy() {
				entity.destroy();
			}
		};
	}
}
