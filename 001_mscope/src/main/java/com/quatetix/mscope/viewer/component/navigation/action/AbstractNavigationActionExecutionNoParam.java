/*
 * Base class for no-parameter navigation actions that support going back. It snapshots the model
 * state, lets the subclass change the model, then adds that snapshot to the navigation history.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionNoParam;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.HistoryElement;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

abstract class AbstractNavigationActionExecutionNoParam extends AbstractModelActionExecutionNoParam<NavigationParameter>
{
	private final NavigationHistory navigationHistory;
	
	protected AbstractNavigationActionExecutionNoParam(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory)
	{
		super(model);	
		this.navigationHistory = navigationHistory;
	}
	
	@Override
	public final void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) 
	{
		// The snapshot must be taken before the subclass runs. If it were taken afterwards, the
		// history would hold the new state instead of the state to return to.
		HistoryElement he = new HistoryElement(modelAccess); 
		
		_accessMutableModel(modelAccess);
		
		// The entry is added even when the subclass leaves the model unchanged.
		navigationHistory.add(he);			
	}
	
	/**
	 * Subclass hook that holds the actual navigation change. It runs between the snapshot and the
	 * history add.
	 */
	protected abstract void _accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess);
}
