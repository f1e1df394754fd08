/*
 * Builds one attribute data model per media and fills it asynchronously through the attributes
 * API. A call returns an empty model at once and queues a permission fetch on the executor. When
 * the fetched permissions include READ, a second fetch lists the attributes. Those attributes are
 * filtered by the visibility rules and written into the same model. Both fetches share the failure
 * handler and executor given at construction.
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.SimpleProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApi;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesConstants;

import java.util.List;

/**
 * The two Process fields are initialised with the instance, before the constructor body runs. They
 * are therefore ready by the time createAttributeModel is called.
 */
class AttributeModelGenerator implements Destroyable {
    private final AttributesApi attributesApi;
    private final Provider<ViewerMediaSet> mediaSetProvider;
    private final FailureHandler failureHandler;
    private final Executor executor;
    private final AttributesVisibility attributesVisibility;

    AttributeModelGenerator(AttributesApi attributesApi,
                            Provider<ViewerMediaSet> mediaSetProvider,
                            FailureHandler failureHandler, Executor executor,
                            AttributesVisibility attributesVisibility) {
        this.attributesApi = attributesApi;
        this.mediaSetProvider = mediaSetProvider;
        this.failureHandler = failureHandler;
        this.executor = executor;
        this.attributesVisibility = attributesVisibility;
    }

    /**
     * Only the process fields are released. The API, executor, handler and visibility passed in
     * are not touched.
     */
    @Override
    public void destroy() {
        attributePermissionFetchProcess = null;
        attributeFetchProcess = null;
    }

    /**
     * The media is looked up in the current media set from the provider. The returned model
     * belongs to the caller and is written later from executor callbacks.
     */
    public ManageableModelNG<AttributeParameter> createAttributeModel(GlobalMediaIdentifier mediaIdentifier) {
        MediaReference mediaReference = mediaSetProvider.getValue().getMedia(mediaIdentifier).getMediaReference();
        ManageableModelNG<AttributeParameter> model = new SimpleModelNGImpl<>(AttributeParameter.ATTRIBUTES_PARAMETER_SET);
        // Media without a reference gets no fetch at all. Its model stays empty, with not even
        // permissions set.
        if (mediaReference != MediaReference.NO_MEDIA_REFERENCE) {
            // The executable binds the permission process to this media reference. The result
            // handler holds the model so the later attribute fetch writes into it.
            ProcessExecutable<Iterable<AttributesConstants.Permission>> exec = new SimpleProcessExecutable<>(attributePermissionFetchProcess, mediaReference);
            exec.addResultHandler(new AttributePermissionResultHandler(mediaReference, model));
            exec.addExceptionHandler(failureHandler);
            executor.execute(exec);
        }

        return model;
    }

    /**
     * Queries the API for the permissions of one media reference.
     */
    private Process<MediaReference, Iterable<AttributesConstants.Permission>> attributePermissionFetchProcess =
            new Process<MediaReference, Iterable<AttributesConstants.Permission>>() {
                @Override
                public Iterable<AttributesConstants.Permission> process(MediaReference input) throws Exception {
                    return attributesApi.getPermissions(input);
                }
            };

    /**
     * Each result element pairs a name and value with a flag telling whether that attribute is
     * writable.
     */
    private Process<MediaReference, Iterable<Tuple2<NameValuePair, Boolean>>> attributeFetchProcess =
            new Process<MediaReference, Iterable<Tuple2<NameValuePair, Boolean>>>() {
                @Override
                public Iterable<Tuple2<NameValuePair, Boolean>> process(MediaReference input) throws Exception {
                    return attributesApi.listAttributes(input);
                }
            };

    /**
     * First stage of the chain. It stores the permissions and decides whether the second fetch
     * runs.
     */
    private class AttributePermissionResultHandler implements ResultHandler<Iterable<AttributesConstants.Permission>> {
        private final MediaReference mediaReference;
        private final MutableModelNG<AttributeParameter> model;

        private AttributePermissionResultHandler(MediaReference mediaReference,
        	MutableModelNG<AttributeParameter> model) {
            this.mediaReference = mediaReference;
            this.model = model;
        }

        /**
         * The permissions are written before the READ check, because the check reads them back
         * from the model.
         */
        @Override
        public void handleResult(final Iterable<AttributesConstants.Permission> result) {
            model.giveWriteAccessTo(new ModelNGWriteClient<AttributeParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<AttributeParameter> modelAccess) {
                    modelAccess.setValue(AttributeParameter._ATTRIBUTE_PERMISSIONS_PARAMETER, result);
                }
            });
            // attributes are only fetched when read permission was granted
            if (model.containsElement(AttributeParameter.ATTRIBUTE_PERMISSIONS_PARAMETER,
                    AttributesConstants.Permission.READ)) {
                // The second fetch reuses the same media reference and model, and its failures go
                // to the same handler.
                ProcessExecutable<Iterable<Tuple2<NameValuePair, Boolean>>> exec =
                        new SimpleProcessExecutable<>(attributeFetchProcess, mediaReference);
                exec.addResultHandler(new AttributesResultHandler(model));
                exec.addExceptionHandler(failureHandler);
                executor.execute(exec);
            }
        }
    }

    /**
     * Second stage of the chain. It writes the listed attributes and their writability into the
     * model.
     */
    private class AttributesResultHandler implements ResultHandler<Iterable<Tuple2<NameValuePair, Boolean>>> {
        private final MutableModelNG<AttributeParameter> model;

        private AttributesResultHandler(MutableModelNG<AttributeParameter> model) {
            this.model = model;
        }

        @Override
        public void handleResult(final Iterable<Tuple2<NameValuePair, Boolean>> result) {
            model.giveWriteAccessTo(new ModelNGWriteClient<AttributeParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<AttributeParameter> modelAccess) {

                    // When these attributes are configured off, nothing is written, and the model
                    // keeps only its permissions.
                    if (attributesVisibility.isShowMscopeAttributes()) {
                        for (Tuple2<NameValuePair, Boolean> attribute : result) {
                            List<String> attributesToHide = attributesVisibility.getAttributesToHide();
                            String attributeName = attribute._1.getName();
                            // Hidden names are skipped for both value and writability. For
                            // example, (Stain=HE, true) and (Owner=x, false) with an empty hide
                            // list store both values, but only Stain is added to the writable set.
                            if (!attributesToHide.contains(attributeName)) {
                                modelAccess.putElement(AttributeParameter._MSCOPE_ATTRIBUTES_PARAMETER,
                                        attributeName, attribute._1.getValue());
                                if (attribute._2) {
                                    modelAccess.addElement(AttributeParameter._WRITABLE_MSCOPE_ATTRIBUTES_PARAMETER,
                                            attributeName);
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
