package com.quatetix.mscope.commonviewer.common.modelng.actions;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;

/**
 * Base for actions that take an argument. Subclasses turn the argument into a write client through
 * getModelClient.
 */
public abstract class AbstractModelActionExecutionWithParam<T,P extends Enum<P>>
implements ActionExecutionWithParam<T>{
	private final MutableModelNG<P> model;
	
	/**
	 * Constructor
	 * @param model the model to be provided to the mutable model client during {@link #execute()}
	 */
	protected AbstractModelActionExecutionWithParam(final MutableModelNG<P> model) {
		this.model = model;
	}
	
	@Override
	public ActionExecutionInstance instantiate(final T parameter, final String context) {
		return new ActionExecutionInstance() {
			@Override
			public void execute() {
				// The client is built only when the instance executes, from the parameter captured
				// by instantiate.
				final ModelNGWriteClient<P> client = getModelClient(parameter);
				// Returning NO_MODEL_WRITE_CLIENT skips the model entirely. The check is by
				// identity, so only that exact instance counts.
				if (client != ModelNGWriteClient.NO_MODEL_WRITE_CLIENT) {
					model.giveWriteAccessTo(client);
				}
			}
		};
	}
	
	/**
	 * Retrieves the model client that should be provided to the model during execution
	 * @param parameter the parameter passed or a derivation of it
	 * @return the model client that should be provided to the model during execution
	 */
	protected abstract ModelNGWriteClient<P> getModelClient(T parameter);
	
	@Override
	public String toString() {
		return getClass().getSimpleName()+" {"
				+"model: "+model
			+"}";
	}
}
