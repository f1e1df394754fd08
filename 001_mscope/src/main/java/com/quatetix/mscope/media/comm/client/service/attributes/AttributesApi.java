/*
 * Declares the attribute operations a client runs for one media item: reading permissions, listing
 * attributes as name-value pairs each paired with a Boolean, and updating one attribute.
 */
package com.quatetix.mscope.media.comm.client.service.attributes;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.util.NameValuePair;

import java.util.Collections;

public interface AttributesApi {

    Iterable<AttributesConstants.Permission> getPermissions(MediaReference mediaReference)
            throws AttributesApiException;

    Iterable<Tuple2<NameValuePair,Boolean>> listAttributes(
            MediaReference mediaReference)
            throws AttributesApiException;

    void updateAttribute(NameValuePair attribute, MediaReference mediaReference)
            throws AttributesApiException, AttributeServiceException;

    /**
     * Shared, stateless implementation: both queries return empty lists, and every update fails
     * with AttributesApiException, never with AttributeServiceException.
     */
    AttributesApi NO_ATTRIBUTES_API = new AttributesApi() {
        @Override
        public Iterable<AttributesConstants.Permission> getPermissions(
                MediaReference mediaReference)
                throws AttributesApiException {
            return Collections.emptyList();
        }

        @Override
        public Iterable<Tuple2<NameValuePair, Boolean>> listAttributes(
                MediaReference mediaReference)
                throws AttributesApiException {
            return Collections.emptyList();
        }

        @Override
        public void updateAttribute(NameValuePair attribute,
                                    MediaReference mediaReference)
                throws AttributesApiException {
            throw new AttributesApiException("Dummy API");
        }

    };

}
