package com.quatetix.mscope.emi.service.ingester.extractor;

import com.quatetix.mscope.emi.data.IngesterFile;

import java.io.File;

public interface IngesterExtractor {
    /**
     * Builds an IngesterFile describing the given file.
     */
    IngesterFile extract(File file) throws Exception;

    /**
     * The metadataAttributes will be copied into the ingesterFile customAttributes list
     */
    IngesterFile extract(File file, String[] metadataAttributes) throws Exception;

}
