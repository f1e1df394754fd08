/*
 * Maps upload failures to a message key and a numeric error code. A Throwable is classified by its
 * type, and a stored code can be turned back into its key. Anything unrecognised falls to UNKNOWN.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.upload;

import com.quatetix.mscope.common.media.NotEnoughMemoryException;
import com.quatetix.mscope.emapiclient.remoteplugin.persistence.exceptions.QueueServiceNotAvailableException;

public enum UploadExceptionType {
    OUT_OF_MEMORY("upload.status.error.memory", 900),
    QUEUE_SERVICE_NOT_AVAILABLE("upload.status.error.queue_service_not_available", 503),
    LINKAGE_ERROR("upload.status.error.library_missing", 700),
    UNKNOWN("upload.status.error.unknown", 400)
    ; //add new values above

    private final String key;
    private final int errorCode;

    UploadExceptionType(String key, int errorCode) {
        this.key = key;
        this.errorCode = errorCode;
    }

    public static String getErrorMessageKey(Throwable throwable) {
        return getExceptionType(throwable).key;
    }

    public static String getErrorMessageKey(int errorCode) {
        return getExceptionType(errorCode).key;
    }

    public static int getErrorCode (Throwable throwable) {
        return getExceptionType(throwable).errorCode;
    }

    /**
     * Linear scan returning the first constant with the code; the codes are distinct, so 503 gives
     * the queue-service key and an unmatched code such as 123 gives UNKNOWN's key.
     */
    private static UploadExceptionType getExceptionType(int errorCode) {
        for (UploadExceptionType exceptionType: UploadExceptionType.values()) {
            if (exceptionType.errorCode == errorCode) {
                return exceptionType;
            }
        }
        return UNKNOWN;
    }

    /**
     * Checks run in order, and a null throwable matches none of them, so it maps to UNKNOWN with
     * code 400. LinkageError also covers its subclasses, such as NoClassDefFoundError.
     */
    private static UploadExceptionType getExceptionType(Throwable throwable) {
        if (throwable instanceof NotEnoughMemoryException) {
            return OUT_OF_MEMORY;
        } else if (throwable instanceof QueueServiceNotAvailableException) {
            return QUEUE_SERVICE_NOT_AVAILABLE;
        } else if (throwable instanceof LinkageError) {
            return LINKAGE_ERROR;
        }
        //add new exceptions above
        return UNKNOWN;
    }

}
