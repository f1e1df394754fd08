/*
 * Manager whose models come from an external generator. Each new entity passes its identifier to
 * the generator, which returns a model paired with a companion Destroyable, and both are torn down
 * together when the entity is destroyed. Whether unused models are destroyed at once or kept is
 * fixed by keepUnusedModels. Identifiers are used as given, through the superclass.
 */
package com.quatetix.mscope.commonviewer.common.modelng.manager;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Generator1;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.manager.AbstractSingularCountedManagedEntity;
import com.quatetix.mscope.common.manager.ManagedEntity;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;

public class EntityProvidedModelNGManagerImpl<R, P extends Enum<P>>
		extends SimpleIdentifierModelNGManagerImpl<R, P> {

	private final Generator1<Tuple2<ManageableModelNG<P>,Destroyable>, R> modelGenerator;
	private final boolean keepUnusedModels;

	public EntityProvidedModelNGManagerImpl(ParamSet<P> paramSet,
			Generator1<Tuple2<ManageableModelNG<P>,Destroyable>, R> modelGenerator, boolean keepUnusedModels) {
		super(paramSet);
		this.modelGenerator = modelGenerator;
		this.keepUnusedModels = keepUnusedModels;
	}

	@Override
	public ManagedEntity<R, ManageableModelNG<P>, ModelNG<P>, MutableModelNG<P>> createEntity(
			R requestedEntityIdentifier) {
		return new ManagedModelEntity<R, P>(requestedEntityIdentifier, modelGenerator);
	}

	@Override
	protected void handleUnusedEntity(
			ManagedEntity<R, ManageableModelNG<P>, ModelNG<P>, MutableModelNG<P>> entity) {
		// With keepUnusedModels false, an entity is destroyed as soon as the base manager reports
		// it unused; with true it is kept.
		if(!keepUnusedModels) {
			destroyEntity(entity);
		}
	}

	private static class ManagedModelEntity<R,P extends Enum<P>> extends AbstractSingularCountedManagedEntity<R,ModelNG<P>,MutableModelNG<P>,ManageableModelNG<P>>  {

		private final ManageableModelNG<P> entity;
		private final Destroyable destroyable;

		public ManagedModelEntity(R identifier, Generator1<Tuple2<ManageableModelNG<P>,Destroyable>, R> managedEntityGenerator) {
			super(identifier);
			// The generator runs once per entity, at construction. The tuple's first part becomes
			// the exposed model, and the second is held only for destroy.
			Tuple2<ManageableModelNG<P>,Destroyable> t = managedEntityGenerator.generate(identifier);
			entity = t._1;
			destroyable = t._2;
		}

		@Override
		public void destroy() {
			// The model is destroyed first, then its companion Destroyable.
			entity.destroy();
			destroyable.destroy();
		}

		@Override
		public ManageableModelNG<P> getEntity() {
			return entity;
		}
	}
}
