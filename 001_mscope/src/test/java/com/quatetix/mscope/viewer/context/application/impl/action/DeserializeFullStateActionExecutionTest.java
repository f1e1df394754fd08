/*
 * Checks whether restoring a full viewer state reports success, depending on the kind of media set
 * provider. A helper first serializes the current state with the serialize action and keeps the
 * result, then runs the deserialize action on it with the same providers, dummy load-media-set and
 * resize-grid actions and a fresh message pool; each test then reads the pool's last message.
 */
package com.quatetix.mscope.viewer.context.application.impl.action;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.provider.ListIterableProviderAdapter;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.event.Message;
import com.quatetix.mscope.commonviewer.common.event.MessagePool;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.component.media.MediaModelImpl;
import com.quatetix.mscope.commonviewer.component.media.MediaSetProvider;
import com.quatetix.mscope.commonviewer.directory.SelectionDirectoryModelImpl;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerialization;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;
import com.quatetix.mscope.viewer.context.application.impl.mediaset.MediaSetAction;
import org.junit.Test;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class DeserializeFullStateActionExecutionTest {

    /**
     * Success is recognized by equality with this information message from the viewer source with
     * the translated success text; any other last message counts as not restored.
     */
    private static final Message SUCCESS = new Message(Message.Type.INFORMATION, "viewer",
            TranslationUtil.getMessage("viewer.deserialization.success"));

    /**
     * Local mode: the folder's media set has no load action and is not published again, so a
     * state saved from it is restored against the set that is open.
     */
    @Test
    public void restoresLocalStateAgainstOpenMediaSet() throws Exception {
        MessagePool messages = saveAndRestore(new MediaSetProvider(
                new MediaModelImpl(new SelectionDirectoryModelImpl(), new File("."))));

        assertEquals(SUCCESS, messages.getLastMessage());
    }

    /**
     * Server mode: the load empties the set until the saved one arrives. The emptied set
     * serializes as the saved one does, yet the state waits for the loaded set.
     */
    @Test
    public void serverStateWaitsForTheLoadedMediaSet() throws Exception {
        MessagePool messages = saveAndRestore(
                new SettableObservableProviderImpl<ViewerMediaSet>(ViewerMediaSet.NO_VIEWER_MEDIA_SET));

        // Only success is ruled out; which message, if any, arrives instead is not checked.
        assertNotEquals(SUCCESS, messages.getLastMessage());
    }

    private static MessagePool saveAndRestore(ObservableProvider<ViewerMediaSet> mediaSetProvider) throws Exception {
        // Both actions get this same empty grid provider and the same empty installation list, so
        // between the two tests only the media set provider differs.
        final Provider<ViewportContextGrid> grid = new Provider<ViewportContextGrid>() {
            @Override
            public ViewportContextGrid getValue() {
                return ViewportContextGrid.NO_VIEWPORT_CONTEXT_GRID;
            }
        };
        final ListIterableProviderAdapter<ApplicationInstallation> installations =
                new ListIterableProviderAdapter<>(Collections.<ApplicationInstallation>emptyList());
        // A one-element array lets the anonymous client store the result, since a captured local
        // variable must be effectively final; execute runs before deserialization, so the slot is
        // filled by then.
        final ViewerSerialization[] saved = new ViewerSerialization[1];
        new SerializeFullStateToActionExecution(mediaSetProvider, grid, installations)
                .instantiate(new Client<ViewerSerialization>() {
                    @Override
                    public void doWith(ViewerSerialization param) {
                        saved[0] = param;
                    }
                }, "test").execute();

        MessagePool messages = new MessagePool();
        // The state is restored through the very provider it was serialized from, with the load
        // and resize actions only as dummies.
        new DeserializeFullStateActionExecution(mediaSetProvider, grid, installations,
                new DummyActionNGWithParam<>(MediaSetAction.LOAD_MEDIASET_ACTION),
                new DummyActionNGWithParam<>(ViewerAction.RESIZE_VIEWPORT_GRID_ACTION),
                messages).instantiate(saved[0], "user").execute();
        return messages;
    }
}
