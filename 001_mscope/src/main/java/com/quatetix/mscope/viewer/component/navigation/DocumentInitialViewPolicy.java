/*
 * Sets the initial view by running an activation action and then navigating to the upper-left
 * relative location. Unlike the constant policies, its readiness and applicability come from the
 * two actions. Any change notification from either action is re-broadcast as a change of this
 * policy, so whoever picks a policy can check it again. The shared observer is registered in the
 * constructor and removed in destroy, which dispose calls.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;

public class DocumentInitialViewPolicy extends
		AbstractNoParameterObservable<InitialViewPolicy> implements InitialViewPolicy {

	private final ActionNGNoParam activationAction;
	private final ActionNGWithParam<RelativeLocation> navigationAction;
	
	DocumentInitialViewPolicy(ActionNGNoParam activationAction,
			ActionNGWithParam<RelativeLocation> navigationAction) {
		super();
		this.activationAction = activationAction;
		this.navigationAction = navigationAction;
		// Field initializers run before the constructor body, so actionObserver is already set
		// here even though it is declared at the end of the class.
		activationAction.addObserver(actionObserver);
		navigationAction.addObserver(actionObserver);
	}
	
	@Override
	public void destroy() {
		// The finally block makes sure the base observable is destroyed even if removing an
		// observer throws.
		try{
			navigationAction.removeObserver(actionObserver);
			activationAction.removeObserver(actionObserver);
			actionObserver=null;
		} finally{
			super.destroy();
		}
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isReady() {
		return activationAction.isReady() && navigationAction.isReady();
	}

	@Override
	public boolean isApplicable() {
		// Applicable only when both actions accept the "system" source; isReady above asks the
		// actions without a source.
		return activationAction.isEnabled("system") && navigationAction.isEnabled("system");
	}

	@Override
	public Lifespan getLifespan() {
		return Lifespan.USE_FOREVER;
	}

	@Override
	public String getIdentifier() {
		return "document";
	}

	@Override
	public void setView() {
		activationAction.execute("system");
		navigationAction.execute(RelativeLocation.UPPER_LEFT,"system");
	}

	@Override
	public void dispose() {
		destroy();
	}
	
	private NoParameterObserver<ActionNG> actionObserver=new NoParameterObserver<ActionNG>(){

		@Override
		public void observableUpdate(ActionNG observable) {
			// Passes the policy, not the action, so observers see this policy as the thing that
			// changed.
			notifyObservers(DocumentInitialViewPolicy.this);
			
		}};

}
