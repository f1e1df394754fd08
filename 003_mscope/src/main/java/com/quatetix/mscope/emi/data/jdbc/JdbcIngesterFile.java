/*
 * Builds an IngesterFile from an attribute map that must name a file. IngesterExtractorImpl reads
 * that file, its extracted attributes are merged in, and then the given map is applied again so
 * that its values win.
 */
package com.quatetix.mscope.emi.data.jdbc;

import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.extractor.IngesterExtractor;
import com.quatetix.mscope.emi.service.ingester.extractor.IngesterExtractorImpl;

import java.io.File;
import java.util.Map;

public class JdbcIngesterFile extends IngesterFile {

    public JdbcIngesterFile(Map<String, Object> attributes) throws Exception {
        super(null, attributes);
        String fn = getFilename();
        if (fn == null) {
            // Thrown with no message when the map has no FILE_NAME.
            throw new RuntimeException();
        }
        IngesterExtractor extractor = new IngesterExtractorImpl();
        File file = new File(fn);
        IngesterFile i = extractor.extract(file);

        addAttributes(i.extractAttributes());
        addAttributes(attributes); // overwrite with jdbc specific attributes
        this.setFile(file);
    }

}
