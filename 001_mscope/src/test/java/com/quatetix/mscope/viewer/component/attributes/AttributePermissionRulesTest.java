package com.quatetix.mscope.viewer.component.attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.execution.executor.SimpleSynchroneousExecutor;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaImpl;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApiImpl;
import com.quatetix.mscope.viewer.component.attributes.overlays.OverlayAttributesProvider;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/**
 * The attribute table's edit rule, through the component's own model generator, update action and
 * table model against the stand-in: a value can be edited only where the server grants UPDATE and
 * marks the attribute updatable, and an edit reaches the server.
 */
public class AttributePermissionRulesTest {

    @Rule
    public final MediaServerRule media = new MediaServerRule(folder -> {
        TestSlides.writePyramidTiff(new File(folder, "a.tif"), 512, 512, 2, 256);
        TestSlides.writePyramidTiff(new File(folder, "b.tif"), 512, 512, 2, 256);
    });

    private MediaServerStandIn server;
    /**
     * Shared by the table wiring and serverValue, so edits and read-backs go through the same
     * mediacomm client.
     */
    private AttributesApiImpl api;

    @Before
    public void start() throws Exception {
        server = media.getServer();
        // Media 2 becomes read-only, so only media 1 grants UPDATE.
        server.getMediaComm().setReadOnly("2");
        api = new AttributesApiImpl(new MediaCommClient(server.getBaseUrl() + "/ms/mediacomm"));
    }

    /** The mScope attribute table of the media, as AttributeComponent builds it. */
    private SortableTableModel table(int mediaId) throws Exception {
        MediaReference reference = new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=" + mediaId));
        Media media = new MediaImpl(reference, new URL(reference.getMediaURL() + "&size=applet"), "slide", "", false);
        AttributesVisibility visibility = new AttributesVisibility();
        // Turns on the mScope attribute group, the one the table lists through
        // MSCOPE_ATTRIBUTES_PARAMETER.
        visibility.setShowMscopeAttributes(true);
        // The model is keyed by the media's global identifier; the media set proxy answers
        // getMedia with this media, and any error fails the test.
        ManageableModelNG<AttributeParameter> model = new AttributeModelGenerator(api,
                () -> proxy(ViewerMediaSet.class, "getMedia", media), (executable, e) -> { throw new AssertionError(e); },
                new SimpleSynchroneousExecutor(), visibility).createAttributeModel(reference.getGlobalMediaIdentifier());
        SimpleModelNGImpl<AttributeStateParameter> stateModel = new SimpleModelNGImpl<>(AttributeStateParameter.ATTRIBUTE_STATE_PARAMETER_SET);
        // The table takes its rows from the mScope parameter of the sidebar view model and sends
        // edits through the UPDATE_ATTRIBUTE_ACTION picked out of the full action set, with the
        // same reference as the displayed slide.
        return new SortableTableModel(AttributeParameter.MSCOPE_ATTRIBUTES_PARAMETER, new AttributeSidebarViewModel(model),
                AttributeAction.createActionSet(model, stateModel, new OverlayAttributesProvider(model, stateModel),
                        () -> proxy(DisplayedSlideDescription.class, "getSlideMediaReference", reference), api,
                        (title, body, e) -> { throw new AssertionError(body, e); }, new SimpleSynchroneousExecutor(), null)
                        .getAction(AttributeAction.UPDATE_ATTRIBUTE_ACTION));
    }

    /**
     * Linear search comparing the name with column 0 of each row; a missing name fails the test
     * instead of giving -1.
     */
    private static int row(SortableTableModel table, String name) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (name.equals(table.getValueAt(row, 0))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Lists the attributes from the server afresh rather than from the table, so the result shows
     * whether an edit was sent; it gives null when the name is absent, and String.valueOf turns a
     * null value into "null".
     */
    private String serverValue(int mediaId, String name) throws Exception {
        MediaReference reference = new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=" + mediaId));
        for (Tuple2<NameValuePair, Boolean> attribute : api.listAttributes(reference)) {
            if (attribute._1.getName().equals(name)) {
                return String.valueOf(attribute._1.getValue());
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, String method, Object value) {
        // The proxy's one named method returns value and every other method returns null, so a
        // method with a primitive return type would throw NullPointerException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, m, args) -> m.getName().equals(method) ? value : null);
    }

    @Test
    public void onlyAnUpdatableAttributeIsEditedWhereUpdateIsGranted() throws Exception {
        SortableTableModel table = table(1);
        // Column 0 holds the name and column 1 the value; only the value of an updatable attribute
        // is editable.
        assertTrue(table.isCellEditable(row(table, "Comment"), 1));
        assertFalse(table.isCellEditable(row(table, "Comment"), 0));
        // Format is listed but not marked updatable, so its value stays read-only even where
        // UPDATE is granted.
        assertFalse(table.isCellEditable(row(table, "Format"), 1));

        // Both edits go through setValueAt, but only the Comment edit reaches the server; Format
        // keeps TIFF.
        table.setValueAt("checked", row(table, "Comment"), 1);
        table.setValueAt("JPEG", row(table, "Format"), 1);
        assertEquals("checked", serverValue(1, "Comment"));
        assertEquals("TIFF", serverValue(1, "Format"));
    }

    @Test
    public void nothingIsEditedWithoutUpdatePermission() throws Exception {
        SortableTableModel table = table(2);
        // The read-only media starts with an empty Comment value.
        assertEquals("", table.getValueAt(row(table, "Comment"), 1));
        assertFalse(table.isCellEditable(row(table, "Comment"), 1));

        // Setting a cell that is not editable changes nothing on the server, which still holds the
        // empty string.
        table.setValueAt("x", row(table, "Comment"), 1);
        assertEquals("", serverValue(2, "Comment"));
    }
}
