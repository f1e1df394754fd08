/*
 * Exercises back and forward navigation history. Two NavigationHistoryManagerImpl instances share
 * one slide provider. The two actions get the same two managers in swapped roles, so what one
 * action takes from its history the other can step back to. navigate() stands in for a navigation
 * action: it records the current state in the back history, then changes centre and rotation, all
 * in one write access.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.HistoryElement;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistoryManagerImpl;

import org.junit.Test;

public class GoToHistorySnapshotActionTest {

    private final SimpleModelNGImpl<NavigationParameter> model = new SimpleModelNGImpl<>(NavigationParameter.NAVIGATION_PARAMETER_SET);
    /**
     * The slide provider holds null, and both managers share it.
     */
    private final SettableObservableProviderImpl<DisplayedSlideDescription> slide = new SettableObservableProviderImpl<>(null);
    private final NavigationHistoryManagerImpl back = new NavigationHistoryManagerImpl(slide);
    private final NavigationHistoryManagerImpl forward = new NavigationHistoryManagerImpl(slide);
    private final GoToHistorySnapshotAction backAction = new GoToHistorySnapshotAction(NavigationAction.HISTORY_BACKWARDS_ACTION, model, back, forward);
    /**
     * The forward action reads from forward and hands over to back, the mirror image of
     * backAction.
     */
    private final GoToHistorySnapshotAction forwardAction = new GoToHistorySnapshotAction(NavigationAction.HISTORY_FORWARDS_ACTION, model, forward, back);

    /** What a navigation action does: records the state it leaves, then changes the view. */
    private void navigate(final RelativeLocation center, final Rotation rotation) {
        model.giveWriteAccessTo(new ModelNGWriteClient<NavigationParameter>() {
            @Override
            public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {
                // The snapshot is taken before the setValue calls, so it records the state being
                // left. Taken afterwards, it would record the new state and going back would not
                // move the view.
                back.add(new HistoryElement(modelAccess));
                modelAccess.setValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER, center);
                modelAccess.setValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER, rotation);
            }
        });
    }

    private RelativeLocation center() {
        return model.getValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER);
    }

    @Test
    public void backAndForwardRestoreTheVisitedStates() {
        // A fresh model's default centre, which becomes the oldest history entry.
        RelativeLocation start = center();
        RelativeLocation a = new RelativeLocation(0.2, 0.3);
        RelativeLocation b = new RelativeLocation(0.7, 0.6);
        navigate(a, Rotation.NO_ROTATION);
        navigate(b, Rotation.ROTATED_RIGHT);
        // Forward is disabled because nothing has gone back yet.
        assertFalse(forwardAction.isEnabled("user"));

        // Going back restores both centre and rotation from the snapshot.
        backAction.execute("user");
        assertEquals(a, center());
        assertEquals(Rotation.NO_ROTATION, model.getValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER));
        backAction.execute("user");
        assertEquals(start, center());
        // After two steps back, the back history is empty, so the action reports itself disabled.
        assertFalse(backAction.isEnabled("user"));
        // Running it while disabled leaves the view unchanged.
        backAction.execute("user");
        assertEquals(start, center());

        // Forward replays a and then b, the reverse order of the two steps back.
        forwardAction.execute("user");
        assertEquals(a, center());
        forwardAction.execute("user");
        assertEquals(b, center());
        assertEquals(Rotation.ROTATED_RIGHT, model.getValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER));
        assertFalse(forwardAction.isEnabled("user"));
        // Going forward refilled the back history, so back is enabled again.
        assertTrue(backAction.isEnabled("user"));
    }

    @Test
    public void repeatingTheSameStateIsRecordedOnce() {
        // Staying in place twice records the unchanged state only once.
        RelativeLocation start = center();
        // Navigating to the current centre and rotation records a state equal to the one already
        // shown.
        Rotation rotation = model.getValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER);
        navigate(start, rotation);
        navigate(start, rotation);
        // One step back empties the history, which shows just one of the two equal snapshots was
        // kept; had both been stored, hasHistory would still be true.
        backAction.execute("user");
        assertFalse(back.hasHistory());
    }
}
