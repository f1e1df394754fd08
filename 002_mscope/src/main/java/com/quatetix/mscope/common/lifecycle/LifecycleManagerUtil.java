package com.quatetix.mscope.common.lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility methods.
 */
public class LifecycleManagerUtil<S extends LifecycleStage<S>> {

	/**
	 * Returns an unmodifiable list of all of the application lifecycle stages.
	 * 
	 * @param manager
	 *            The manager whose current stage is the starting point.
	 * @return The stages.
	 */
	public List<S> getStages(final LifecycleManager<S> manager) {
		// The manager must have a current stage. A null stage fails at isFirstStage.
		final List<S> stages = new ArrayList<S>();
		S stage = manager.getCurrentStage();
		S currentStage = stage;
		// Earlier stages are inserted at the front, so the list stays in stage order from first to
		// last.
		while (!currentStage.isFirstStage()) {
			currentStage = currentStage.getPreviousStage();
			stages.add(0, currentStage);
		}
		currentStage = stage;
		stages.add(currentStage);
		while (!currentStage.isLastStage()) {
			currentStage = currentStage.getNextStage();
			stages.add(currentStage);
		}
		return Collections.unmodifiableList(stages);
	}
}
