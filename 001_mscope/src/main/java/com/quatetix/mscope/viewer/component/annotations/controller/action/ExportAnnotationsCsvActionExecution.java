/*
 * Writes the annotation list to a file as CSV and reports the outcome as a user message. The
 * constructor fixes the field and list separators, falling back to ";" and "," when they are
 * empty. `execute` builds the full CSV text with `exportCSV`, writes it, and checks the writer for
 * suppressed errors. IOExceptions become an error message and are not rethrown. `exportCSV` walks
 * the list in order and tags each saved, non-group annotation with the title of the last group
 * header seen before it.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.annotation.AnnotationExportUtil;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.annotation.AnnotationExport;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.common.util.export.CsvExporter;
import com.quatetix.mscope.common.util.export.ExportI18NHandler;
import com.quatetix.mscope.common.util.export.ExportableData;
import com.quatetix.mscope.common.util.export.Exporter;
import com.quatetix.mscope.common.util.export.FieldInfo;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

class ExportAnnotationsCsvActionExecution implements
		ActionExecutionWithParam<File> {

	public static final String CSV_EXTENSION = ".csv";
	public static final String DEFAULT_CSV_FIELD_SEPARATOR = ";";
	public static final String DEFAULT_CSV_LIST_SEPARATOR = ",";

	private final AnnotationListModel annotationListModel;
	private final MessageTarget messageTarget;
	private final String csvSeparator;
	private final String csvListSeparator;

	ExportAnnotationsCsvActionExecution(AnnotationListModel annotationListModel,
			final MessageTarget messageTarget, final String csvSeparator,
			final String csvListSeparator) {
		this.annotationListModel = annotationListModel;
		this.messageTarget = messageTarget;
		// An empty separator argument falls back to the default, so callers may pass an unset
		// value.
		this.csvSeparator = !StringUtils.isEmpty(csvSeparator) ? csvSeparator
				: DEFAULT_CSV_FIELD_SEPARATOR;
		this.csvListSeparator = !StringUtils.isEmpty(csvListSeparator) ? csvListSeparator
				: DEFAULT_CSV_LIST_SEPARATOR;
	}

	@Override
	public ActionExecutionInstance instantiate(final File parameter,
			String context) {
		return new ActionExecutionInstance() {
			@Override
			public void execute() throws Exception {
				PrintWriter writer = null;
				OutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(parameter);
					writer = new PrintWriter(outputStream);
					// The whole CSV is built in memory as one string before anything is written.
					writer.print(exportCSV(annotationListModel));
					// checkError flushes the writer and reports any error it suppressed.
					if (writer.checkError()) {
						throw new IOException("Could not write " + parameter.getPath());
					}
					messageTarget
							.addInformationMessage(
									"annotations",
									TranslationUtil
											.getMessage(
													"view.annotation.export.message.save_success",
													parameter.getPath()));
				} catch (IOException e) {
					// This catches both the explicit `checkError` failure and a `FileOutputStream`
					// that cannot open the file, which throws `FileNotFoundException`. The user
					// gets an error message and `execute` returns normally.
					messageTarget
							.addErrorMessage(
									"annotations",
									TranslationUtil
											.getMessage(
													"view.annotation.export.message.save_failure",
													parameter.getPath(),
													e.getLocalizedMessage()));
				} finally {
					// The writer is closed before the stream it wraps.
					IOUtil.quietlyClose(writer);
					IOUtil.quietlyClose(outputStream);
				}
			}
		};
	}

	private String exportCSV(final AnnotationListModel annotationListModel) {
		final List<FieldInfo> fields = AnnotationExportUtil
				.getAnnotationExportFields("annotation.");
		final List<AnnotationExport> annotationsExportData = new LinkedList<AnnotationExport>();

		// The group name carries over between rows. For `[G1, a, b, G2, c]`, `a` and `b` export
		// with `G1` and `c` with `G2`, while annotations before any header export with null.
		String groupName = null;
		for (AnnotationModel annotationModel : annotationListModel) {
			if (AnnotationUtil.isGroup(annotationModel)) {
				groupName = annotationModel.getAnnotation().getTitle();
				continue;
			}

			// Unsaved annotations are left out. Group headers never reach this point because of
			// the `continue` above.
			if (!annotationModel.isUnsavedAnnotation()) {
				annotationsExportData.add(new AnnotationExport(groupName,
						annotationModel.getAnnotation()));
			}
		}

		final ExportableData exportableData = new ExportableData(
				annotationsExportData,
				fields.toArray(new FieldInfo[fields.size()]));

		final Exporter exporter = new CsvExporter(exportableData,
				Locale.getDefault(), "", csvSeparator, csvListSeparator);
		// Header texts the exporter asks for are translated, and the exporter's own default is
		// used when no translation exists.
		return exporter.exportToString(new ExportI18NHandler() {
			@Override
			public String handleI18NTextRequest(String textKey,
					String defaultValue) {
				return TranslationUtil.getMessageWithDefault(textKey, defaultValue);
			}
		});
	}

}
