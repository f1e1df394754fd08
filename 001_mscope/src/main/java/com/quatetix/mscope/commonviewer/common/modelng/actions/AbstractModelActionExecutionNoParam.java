/*
 * Base for parameterless actions that change a model: each instance made by instantiate, on
 * execute, passes a write client to the model's giveWriteAccessTo, and subclasses put the change
 * itself in accessMutableModel. The context string is ignored.
 */
package com.quatetix.mscope.commonviewer.common.modelng.actions;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;

public abstract class AbstractModelActionExecutionNoParam<P extends Enum<P>>
implements ActionExecutionNoParam,ModelNGWriteClient<P>{
	private final MutableModelNG<P> model;
	
	/**
	 * Constructor
	 * @param model the model to be provided to the mutable model client during {@link #execute()}
	 */
	protected AbstractModelActionExecutionNoParam(final MutableModelNG<P> model) {
		this.model = model;
	}
	
	@Override
	public ActionExecutionInstance instantiate(final String context) {
		return new ActionExecutionInstance() {
			@Override
			public void execute() {
				// The client is fetched through getWriteClient on every execute, so a subclass
				// override decides which client gets access; by default it is this object.
				model.giveWriteAccessTo(getWriteClient());
			}
		};
	}
	
	protected ModelNGWriteClient<P> getWriteClient() {
		return this;
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName()+" {"
				+"model: "+model
			+"}";
	}

	protected MutableModelNG<P> getModel() {
		return model;
	}
}
