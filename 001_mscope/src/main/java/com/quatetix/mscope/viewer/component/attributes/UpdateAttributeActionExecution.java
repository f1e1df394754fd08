/*
 * Carries out an attribute edit for the displayed slide. It writes the new value into the
 * attribute model at once, then sends it to the attributes API on the executor and writes the old
 * value back if that call throws. instantiate reads the previous value and the media reference
 * when the edit is requested. It returns a no-op instance when no slide media is shown or the
 * value is unchanged. Failures go to the error handler under the "attributes" category. Service
 * errors become translated messages, one per error, and other API failures pass on the exception
 * message.
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.ErrorHandler;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceError;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceException;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApi;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApiException;

import java.util.ArrayList;
import java.util.Locale;

class UpdateAttributeActionExecution implements ActionExecutionWithParam<NameValuePair> {
  private final MutableModelNG<AttributeParameter> model;
  private final Provider<DisplayedSlideDescription> displayedMediaDescriptionProvider;
  private final AttributesApi attributesApi;
  private final ErrorHandler errorHandler;
  private final Executor executor;

  UpdateAttributeActionExecution(MutableModelNG<AttributeParameter> model,
                                 Provider<DisplayedSlideDescription>
      displayedMediaDescriptionProvider,
                                 AttributesApi attributesApi, ErrorHandler errorHandler,
      Executor executor) {
    this.model = model;
    this.displayedMediaDescriptionProvider = displayedMediaDescriptionProvider;
    this.attributesApi = attributesApi;
    this.errorHandler = errorHandler;
    this.executor = executor;
  }

  @Override
  public ActionExecutionInstance instantiate(final NameValuePair parameter, String context) {
    // Taken before the model is written, because a failed call writes this value back.
    final String previousValue = model.getValue(AttributeParameter.MSCOPE_ATTRIBUTES_PARAMETER,
        parameter.getName());
    final MediaReference mediaReference = displayedMediaDescriptionProvider.getValue()
        .getSlideMediaReference();
    // An update is skipped when no media is shown or the new value equals the stored one; for
    // example, changing "x" to "x" returns the no-op instance.
    if (!(mediaReference == MediaReference.NO_MEDIA_REFERENCE ||
        StringUtils.isEqual(previousValue, parameter.getValue()))) {
      return new ActionExecutionInstance() {
        @Override
        public void execute() throws Exception {
          // Writing the model on the calling thread lets the table show the new value at once,
          // while the remote call runs later on the executor.
          setModelValue(parameter.getName(), parameter.getValue(), model);
          executor.execute(new Runnable() {
            @Override
            public void run() {
              try {
                attributesApi.updateAttribute(parameter, mediaReference);
              } catch (AttributeServiceException e) {
                setModelValue(parameter.getName(), previousValue, model);
                errorHandler.handleError(getErrorMessage(parameter, e), "attributes", e);
              } catch (AttributesApiException e) {
                setModelValue(parameter.getName(), previousValue, model);
                errorHandler.handleError(e.getMessage(), "attributes", e);
              }
            }
          });
        }
      };
    }
    return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
  }

  private static String getErrorMessage(NameValuePair parameter, AttributeServiceException e) {
    StringBuilder sb = new StringBuilder();
    for (AttributeServiceError error : e.getErrors()) {
      // Each error message after the first starts on a new line.
      if (sb.length() > 0) {
        sb.append("\n");
      }
      // Lowercasing with Locale.ROOT keeps the key independent of the default locale; an error
      // type printing as SOME_TYPE gives the suffix some_type.
      String msg = "viewer.action.attributeaction.update_attribute.error." +
          error.getErrorType().toString().toLowerCase(Locale.ROOT);
      if (error.hasAdditionalFields()) {
        // Message arguments are the name as {0}, the value as {1}, then each additional field's
        // info in iteration order. The list grows if more than four are needed.
        ArrayList<String> parameters = new ArrayList<String>(4);
        parameters.add(parameter.getName());
        parameters.add(parameter.getValue());
        for (String field : error.getAdditionalInfoFields()) {
          parameters.add(error.getAdditionalInfo(field));
        }
        sb.append(TranslationUtil.getMessage(msg, parameters.toArray()));
      } else {
        sb.append(TranslationUtil.getMessage(msg, parameter.getName(), parameter.getValue()));
      }
    }
    return sb.toString();
  }

  private void setModelValue(final String name, final String value, final MutableModelNG<AttributeParameter> model) {
    model.giveWriteAccessTo(new ModelNGWriteClient<AttributeParameter>() {
      @Override
      public void accessMutableModel(ModelNGWriteAccess<AttributeParameter> modelAccess) {
        // Puts the name and value into the attribute map through the write-access callback; both
        // the optimistic write and the rollback use it.
        modelAccess.putElement(AttributeParameter._MSCOPE_ATTRIBUTES_PARAMETER, name, value);
      }
    });
  }

}
