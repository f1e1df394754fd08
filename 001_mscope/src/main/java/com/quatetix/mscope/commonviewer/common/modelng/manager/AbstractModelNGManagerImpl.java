/*
 * Base manager for models. By default each requested identifier yields a ManagedModelEntity that
 * wraps a fresh SimpleModelNGImpl built from the shared parameter set. Instances are matched to
 * entities by reference, and entities reported unused are left alone. Subclasses supply
 * getIdentifier and may replace createEntity or handleUnusedEntity.
 */
package com.quatetix.mscope.commonviewer.common.modelng.manager;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.manager.AbstractManager;
import com.quatetix.mscope.common.manager.AbstractSingularCountedManagedEntity;
import com.quatetix.mscope.common.manager.ManagedEntity;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;

public abstract class AbstractModelNGManagerImpl<R,I,P extends Enum<P>>
	extends AbstractManager<R,I,ManageableModelNG<P>,ModelNG<P>,MutableModelNG<P>>
	implements ModelNGManager<R,P>, Destroyable {

	protected final ParamSet<P> paramSet;

	public AbstractModelNGManagerImpl(ParamSet<P> paramSet) {
		this.paramSet = paramSet;
	}

	@Override
	protected boolean isInstanceOfEntity(ModelNG<P> entityInstance,
			ManageableModelNG<P> entity) {
		// Reference comparison: an instance belongs to the entity only if it is the very same
		// object, not merely an equal one.
		return entityInstance == entity;
	}

	@Override
	public ManagedEntity<R, ManageableModelNG<P>, ModelNG<P>, MutableModelNG<P>> createEntity(
			R requestedEntityIdentifier) {
		return new ManagedModelEntity<R,P>(requestedEntityIdentifier, paramSet);
	}

	/**
	 * Empty body, so an entity reported unused is kept rather than destroyed unless a subclass
	 * overrides this.
	 */
	@Override
	protected void handleUnusedEntity(
			ManagedEntity<R, ManageableModelNG<P>, ModelNG<P>, MutableModelNG<P>> entity) {

	}

	public static class ManagedModelEntity<R,P extends Enum<P>> extends AbstractSingularCountedManagedEntity<R,ModelNG<P>,MutableModelNG<P>,ManageableModelNG<P>> {

		private final ManageableModelNG<P> entity;

		public ManagedModelEntity(R identifier, ParamSet<P> paramSet) {
			super(identifier);
			entity = new SimpleModelNGImpl<P>(paramSet);
		}

		/**
		 * Lets a caller supply the model through a ModelFactory instead of the default
		 * SimpleModelNGImpl built from a parameter set.
		 */
		public ManagedModelEntity(R identifier, ModelFactory<P> modelFactory) {
			super(identifier);
			entity = modelFactory.createModel();
		}

		@Override
		public void destroy() {
			entity.destroy();
		}

		@Override
		public ManageableModelNG<P> getEntity() {
			return entity;
		}
	}

	public static interface ModelFactory<P extends Enum<P>> {
		public ManageableModelNG<P> createModel();
	}
}
