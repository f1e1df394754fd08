/*
 * Exports an annotation list to a CSV file through ExportAnnotationsCsvActionExecution and checks
 * the written lines, then sends an export to a device whose writes fail and checks that just one
 * error is reported. The rectangle helper builds models with a fixed shape, colour and
 * measurements, so the expected row can be written out in full. Each test loads the
 * applicationResources translation before exporting, since the header holds the column texts, and
 * cleanUp undoes that setup and deletes the temporary file.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.commonviewer.common.event.Message;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModelImpl;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The annotation CSV export: a header of the column texts, then one row per saved annotation. */
public class ExportAnnotationsCsvActionExecutionTest {

    /**
     * Temporary export file of the first test; JUnit makes a new instance per test, so it stays
     * null in the second test and cleanUp skips the delete.
     */
    private File file;

    @After
    public void cleanUp() {
        // Undoes the translation a test loaded, so later tests do not see its column texts.
        TranslationUtil.setupTranslation("");
        if (file != null) {
            file.delete();
        }
    }

    /**
     * The RelativeArea starts at x 0.25, y 0.5 and is 0.25 wide and high, so its centre is (0.375,
     * 0.625), the X and Y values in the expected row.
     */
    private static AnnotationModel rectangle(MediaReferenceImpl media, Integer id, String title) {
        Annotation annotation = new Annotation();
        annotation.setId(id);
        annotation.setTitle(title);
        annotation.setShape(new Rectangle(new RelativeArea(0.25, 0.5, 0.25, 0.25)));
        // The colour column shows this as #00FFFF: the leading FF byte is not written.
        annotation.setLineColor(0xFF00FFFF);
        annotation.setPerimeter(12.5);
        annotation.setArea(8);
        AnnotationModel model = new AnnotationModel(media, null);
        model.setAnnotation(annotation);
        return model;
    }

    @Test
    public void savedAnnotationsAreWrittenUnderTheColumnTexts() throws Exception {
        TranslationUtil.setupTranslation("", "applicationResources");
        MediaReferenceImpl media = new MediaReferenceImpl(new URL("http://127.0.0.1/ms/jdgshttp?mediaId=1"));
        AnnotationListModelImpl list = new AnnotationListModelImpl(media);
        list.add(rectangle(media, 7, "saved"));
        // This annotation has a null id, and the expected file holds no row for it, so only saved
        // annotations are exported.
        list.add(rectangle(media, null, "not saved"));
        file = File.createTempFile("annotations", ".csv");

        // The file is read straight after execute, so the test relies on the write having finished
        // by the time execute returns.
        new ExportAnnotationsCsvActionExecution(list, MessageTarget.NO_MESSAGE_TARGET, null, null).instantiate(file, "user").execute();

        // Texts are quoted and numbers are not: the empty Group field has no quotes, length and
        // area print as 12.5 and 8.0, X and Y are the centre, both frames are -1 and the id is 7.
        assertEquals(Arrays.asList(
                "\"Title\";\"Description\";\"Group\";\"Type\";\"Color\";\"Length\";\"Area\";\"Points\";\"X\";\"Y\";\"First frame\";\"Last frame\";\"Id\";\"Rotation\"",
                "\"saved\";\"\";;\"Rectangle\";\"#00FFFF\";\"12.5\";\"8.0\";\"\";0.375;0.625;-1;-1;7;0.0"),
                Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedWriteIsReportedAsAnError() throws Exception {
        // On Linux, /dev/full opens but fails every write for lack of space; assumeTrue skips the
        // test where the device does not exist.
        File full = new File("/dev/full");
        assumeTrue(full.exists());
        TranslationUtil.setupTranslation("", "applicationResources");
        MediaReferenceImpl media = new MediaReferenceImpl(new URL("http://127.0.0.1/ms/jdgshttp?mediaId=1"));
        AnnotationListModelImpl list = new AnnotationListModelImpl(media);
        list.add(rectangle(media, 7, "saved"));
        final List<String> messages = new ArrayList<>();
        // Records only information and error reports, so the assertion proves a failed write gives
        // exactly one error and no information message.
        MessageTarget target = new MessageTarget() {
            public long addMessage(Message message) { return 0; }
            public long addSeqInformationMessage(String component, String message) { return 0; }
            public long addInformationMessage(String component, String message) { messages.add("info"); return 0; }
            public long addErrorMessage(String component, String message) { messages.add("error"); return 0; }
            public void clearMessage(long id) { }
        };

        new ExportAnnotationsCsvActionExecution(list, target, null, null).instantiate(full, "user").execute();

        assertEquals(Arrays.asList("error"), messages);
    }
}
