/*
 * Parameterized counterpart of the no-parameter navigation base. Each call to getModelClient
 * returns a new write client that captures the parameter, snapshots the model, runs the subclass
 * change, then adds the snapshot to the navigation history.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.HistoryElement;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

abstract class AbstractNavigationActionExecutionWithParam<T> extends AbstractModelActionExecutionWithParam<T, NavigationParameter>
{
	private final NavigationHistory navigationHistory;

	protected AbstractNavigationActionExecutionWithParam(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory)
	{
		super(model);		
		
		this.navigationHistory = navigationHistory;		
	}
	
	/**
	 * Final, so subclasses cannot bypass the history recording. A fresh anonymous client is built
	 * for each call, so each one holds its own parameter.
	 */
	@Override
	protected final ModelNGWriteClient<NavigationParameter> getModelClient(T parameter)
	{
		return new ModelNGWriteClient<NavigationParameter>()
		{
			@Override
			public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess)
			{
				// Taken before the change so the history keeps the state being left. It is added
				// below even when the subclass changes nothing.
				HistoryElement he = new HistoryElement(modelAccess);

				_accessMutableModel(parameter, modelAccess);
				
				navigationHistory.add(he);			
			}
		};
	}
	
	/**
	 * Receives the parameter captured by the client from getModelClient.
	 */
	protected abstract void _accessMutableModel(T parameter, ModelNGWriteAccess<NavigationParameter> modelAccess);
}
