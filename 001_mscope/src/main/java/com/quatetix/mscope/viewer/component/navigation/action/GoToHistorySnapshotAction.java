/*
 * Action that restores the latest snapshot from one history manager into the navigation model.
 * Before restoring, it records the state being left in a second, reverse manager, so that state
 * can be returned to through the other manager. A built-in vetoer blocks the action while the
 * first manager reports no history, and the caller's vetoers are applied as well.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionNoParam;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.HistoryElement;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistoryManager;

class GoToHistorySnapshotAction extends SimpleActionNGNoParam<NavigationAction>
{
	GoToHistorySnapshotAction(EnumActionIdentifierNoParam<NavigationAction> identifier,
			MutableModelNG<NavigationParameter> model, NavigationHistoryManager navigationHistoryManager,
			NavigationHistoryManager reverseNavigationHistoryManager, ActionNGVetoer... actionVetoers)
	{
		// The HistoryActionVetoer is built on the same manager the execution pops from, so the
		// veto follows that manager's hasHistory.
		super(identifier, new ActionExecution(model, navigationHistoryManager, reverseNavigationHistoryManager),
				vs(new HistoryActionVetoer(navigationHistoryManager), actionVetoers));
	}
	
	/**
	 * Extends the plain model action base, not the navigation base. As a result, a restore adds
	 * nothing to the navigation history itself; it adds only to the reverse manager.
	 */
	private static class ActionExecution extends AbstractModelActionExecutionNoParam<NavigationParameter>
	{
		private final NavigationHistoryManager navigationHistoryManager;
		private final NavigationHistoryManager reverseNavigationHistoryManager;
		
		private ActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistoryManager navigationHistoryManager, NavigationHistoryManager reverseNavigationHistoryManager)
		{
			super(model);
			
			this.navigationHistoryManager = navigationHistoryManager;
			this.reverseNavigationHistoryManager = reverseNavigationHistoryManager;
		}
		
		@Override
		public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess)
		{
			HistoryElement he = navigationHistoryManager.pop();
			// When pop returns the NO_HISTORY_ELEMENT sentinel (checked by identity), the model is
			// left untouched and nothing is added to the reverse manager.
			if (he != HistoryElement.NO_HISTORY_ELEMENT)
			{
				// Captured before the setValue calls so that it holds the state being left, not
				// the restored one.
				HistoryElement prev = new HistoryElement(modelAccess);
				
				// Only layer, center and rotation are restored. The viewport and any other
				// parameters keep their current values.
				modelAccess.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER, he.getVirtualLayer());
				modelAccess.setValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER, he.getCenter());
				modelAccess.setValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER, he.getRotation());
				
				// Added after the model change, and only when a snapshot was actually restored.
				reverseNavigationHistoryManager.add(prev);
			}
		}
	}
	
	/**
	 * Vetoes the action while its manager has no history, and forwards the manager's change
	 * notifications to its own observers.
	 */
	private static class HistoryActionVetoer extends AbstractActionNGVetoer
	{
		private final NavigationHistoryManager navigationHistoryManager;
		
		private HistoryActionVetoer(NavigationHistoryManager navigationHistoryManager)
		{
			this.navigationHistoryManager = navigationHistoryManager;
			
			navigationHistoryManager.addObserver(historyObserver);
		}
		
		@Override
		public void destroy()
		{
			try
			{
				navigationHistoryManager.removeObserver(historyObserver);
				historyObserver = null;
			}
			finally
			{
				super.destroy();
			}
		}
		
		@Override
		protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
		{
			// Ignores identifier and context; only the manager's state matters.
			return !navigationHistoryManager.hasHistory();
		}
		
		private NoParameterObserver<NavigationHistoryManager> historyObserver = new NoParameterObserver<NavigationHistoryManager>()
		{
			@Override
			public void observableUpdate(NavigationHistoryManager observable)
			{
				// Forwarded on every history change, so the action's state is checked again after
				// each add or pop.
				notifyObservers();
			}
		};
	}
}
