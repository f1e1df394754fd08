/*
 * Checks that the action a registry hands out for an identifier outlives the implementation behind
 * it. After that implementation is unregistered and a second one with the same identifier is
 * registered, executing the handed-out action runs only the second, and the handed-out action's
 * observers are told of the change.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.registry;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

import org.junit.Test;

public class ActionRegistryImplTest {

    /**
     * Anonymous identifier shared by both counting actions, so the second registration fills the
     * place the first one left.
     */
    private static final ActionIdentifierNoParam ZOOM = new ActionIdentifierNoParam() { };

    /** An action that counts its executions. */
    private static class CountingAction implements ActionNGNoParam {
        int executions;
        public void execute(String context) { executions++; }
        public ActionIdentifierNoParam getIdentifier() { return ZOOM; }
        public boolean isReady() { return true; }
        public boolean isEnabled(String context) { return true; }
        public String getTitle() { return "zoom"; }
        public String getDescription(String context) { return "zoom"; }
        public void addObserver(NoParameterObserver<ActionNG> observer) { }
        public void removeObserver(NoParameterObserver<ActionNG> observer) { }
    }

    /** A button keeps the action it was given; a component installed again registers a new one under the same identifier. */
    @Test
    public void aKeptActionRunsTheActionRegisteredAgainAfterAnUnregister() {
        ActionRegistryImpl<String> registry = new ActionRegistryImpl<String>("application");
        CountingAction first = new CountingAction();
        CountingAction second = new CountingAction();
        registry.registerAction(first, "application");
        // This is the handle the test keeps; the later assertion that first never runs shows it is
        // not first itself.
        ActionNGNoParam kept = registry.getAction(ZOOM, "application");
        // One-element array, so the anonymous observer can increment a count that the test reads
        // afterwards.
        final int[] notices = {0};
        kept.addObserver(new NoParameterObserver<ActionNG>() {
            public void observableUpdate(ActionNG action) { notices[0]++; }
        });

        registry.unregisterAction(first, "application");
        registry.registerAction(second, "application");
        kept.execute("user");

        assertEquals(0, first.executions);
        assertEquals(1, second.executions);
        // Exactly two notices are expected across the unregister and the register that follow.
        assertEquals(2, notices[0]);
    }
}
