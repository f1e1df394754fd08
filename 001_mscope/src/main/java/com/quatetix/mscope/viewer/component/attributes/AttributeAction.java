/*
 * Defines the attribute viewer's four action identifiers and builds the action set that binds each
 * one to an execution and, where needed, a vetoer. createActionSet wires the overlay toggle and
 * the overlay-attribute setter to the state model, and the attribute update to
 * UpdateAttributeActionExecution behind a permission check. It also wires an action that opens a
 * selection form. That action and its form share one SelectionFormVisibleVetoer, so the action
 * stays blocked while the form is shown. NO_ACTION_SET gives a placeholder action for every
 * identifier.
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.ErrorHandler;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.model.AbstractModelActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.SetParameterModelActionExecution;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApi;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesConstants;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.attributes.overlays.AttributeOverlayAttributesSelectionForm;
import com.quatetix.mscope.viewer.component.attributes.overlays.OverlayAttributesProvider;
import com.quatetix.mscope.viewer.component.attributes.overlays.ToggleAttributeOverlayAction;

public enum AttributeAction
{

    /**
     * Plain constants that serve as the keys wrapped by the typed identifiers below.
     */
    UPDATE_ATTRIBUTE, TOGGLE_ATTRIBUTE_OVERLAY, SELECT_ATTRIBUTE_OVERLAY_ATTRIBUTES, SET_ATTRIBUTE_OVERLAY_ATTRIBUTES;

    /**
     * Identifier whose executions take a NameValuePair argument.
     */
    public static final EnumActionIdentifierWithParam<NameValuePair, AttributeAction> UPDATE_ATTRIBUTE_ACTION =
        new EnumActionIdentifierWithParamImpl<NameValuePair, AttributeAction>(UPDATE_ATTRIBUTE);

    public static final EnumActionIdentifierNoParam<AttributeAction> TOGGLE_ATTRIBUTE_OVERLAY_ACTION =
        new EnumActionIdentifierNoParamImpl<AttributeAction>(TOGGLE_ATTRIBUTE_OVERLAY);

    public static final EnumActionIdentifierNoParam<AttributeAction> SELECT_ATTRIBUTE_OVERLAY_ATTRIBUTES_ACTION =
        new EnumActionIdentifierNoParamImpl<AttributeAction>(SELECT_ATTRIBUTE_OVERLAY_ATTRIBUTES);

    /**
     * Identifier whose argument, a sequence of attribute names, is written into
     * ATTRIBUTE_OVERLAY_ATTRIBUTES_PARAMETER of the state model by the action built in
     * createActionSet.
     */
    public static final EnumActionIdentifierWithParam<Iterable<String>, AttributeAction> SET_ATTRIBUTE_OVERLAY_ATTRIBUTES_ACTION =
        new EnumActionIdentifierWithParamImpl<Iterable<String>, AttributeAction>(SET_ATTRIBUTE_OVERLAY_ATTRIBUTES);

    // NOTE: We need to do this for all action ID types when adding a new action.
    static final ProxyableActionSet<AttributeAction> NO_ACTION_SET = new ActionSetImpl<AttributeAction>(
        Destroyable.NO_DESTROYABLE, new DummyActionNGWithParam<NameValuePair, AttributeAction>(UPDATE_ATTRIBUTE_ACTION),
        new DummyActionNGNoParam<AttributeAction>(TOGGLE_ATTRIBUTE_OVERLAY_ACTION), new DummyActionNGNoParam<AttributeAction>(
            SELECT_ATTRIBUTE_OVERLAY_ATTRIBUTES_ACTION), new DummyActionNGWithParam<Iterable<String>, AttributeAction>(
            SET_ATTRIBUTE_OVERLAY_ATTRIBUTES_ACTION));

    /**
     * Each call builds a fresh set with its own vetoer, so two sets never share form-visibility
     * state. The returned set holds the toggle, update, select and set actions in that order.
     */
    static ActionSetImpl<AttributeAction> createActionSet(final MutableModelNG<AttributeParameter> model,
        final MutableModelNG<AttributeStateParameter> stateModel, final OverlayAttributesProvider attributesProvider,
        Provider<DisplayedSlideDescription> displayedMediaDescriptionProvider, AttributesApi attributesApi,
        ErrorHandler errorHandler, Executor executor, final ViewportContext viewportContext)
    {
        // This support is passed to the set as its destroyable, and the vetoer is registered with
        // it through d, which ties the vetoer to the set's lifetime.
        final DestroyableSupport destroyableSupport = new DestroyableSupport();
        // One instance serves two roles: it vetoes the select action, and it is handed to the form
        // as a Setter<Boolean>.
        final SelectionFormVisibleVetoer selectionFormVisibleVetoer = destroyableSupport.d(new SelectionFormVisibleVetoer());
        // Built ahead of the set because the same instance is both placed in the set and passed to
        // every selection form it opens.
        final SimpleActionNGWithParam<Iterable<String>, AttributeAction> setOverlayAttributesAction =
            new SimpleActionNGWithParam<Iterable<String>, AttributeAction>(SET_ATTRIBUTE_OVERLAY_ATTRIBUTES_ACTION, new SetParameterModelActionExecution<Iterable<String>, AttributeStateParameter>(
                AttributeStateParameter.ATTRIBUTE_OVERLAY_ATTRIBUTES_PARAMETER, stateModel));
        return new ActionSetImpl<AttributeAction>(destroyableSupport, new ToggleAttributeOverlayAction(stateModel,
            attributesProvider), new SimpleActionNGWithParam<NameValuePair, AttributeAction>(UPDATE_ATTRIBUTE_ACTION,
            new UpdateAttributeActionExecution(model, displayedMediaDescriptionProvider, attributesApi, errorHandler, executor),
            new AbstractModelActionNGVetoer<AttributeParameter>(model, AttributeParameter.ATTRIBUTE_PERMISSIONS_PARAMETER)
            {
                @Override
                protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
                {
                    // The update is allowed only while the permissions parameter contains UPDATE.
                    // An empty or missing permission list therefore vetoes it.
                    return !model.containsElement(AttributeParameter.ATTRIBUTE_PERMISSIONS_PARAMETER,
                        AttributesConstants.Permission.UPDATE);
                }
            }), new SimpleActionNGNoParam<AttributeAction>(SELECT_ATTRIBUTE_OVERLAY_ATTRIBUTES_ACTION, new ActionExecutionNoParam()
        {
            @Override
            public ActionExecutionInstance instantiate(String context)
            {
                return new ActionExecutionInstance()
                {
                    @Override
                    public void execute() throws Exception
                    {
                        // Marking the form visible before constructing it makes the vetoer notify
                        // observers first, so the select action is vetoed while the form exists
                        // and a second open is refused.
                        selectionFormVisibleVetoer.setValue(true);
                        new AttributeOverlayAttributesSelectionForm(viewportContext.getParentFrame(), model, stateModel,
                            setOverlayAttributesAction, selectionFormVisibleVetoer);
                    }
                };
            }
        }, selectionFormVisibleVetoer), setOverlayAttributesAction);
    }

    // Vetoes the selection action while the selection form is shown.
    private static class SelectionFormVisibleVetoer extends AbstractActionNGVetoer implements Setter<Boolean>
    {
        /**
         * Starts false, so selection is allowed until a form is opened.
         */
        private boolean formVisible = false;

        @Override
        protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context)
        {
            return formVisible;
        }

        @Override
        public void setValue(Boolean value)
        {
            // Observers are notified only on a real change. Setting true twice fires once. A null
            // value fails when unboxed.
            if (formVisible != value.booleanValue())
            {
                formVisible = value.booleanValue();
                notifyObservers();
            }
        }

        @Override
        public void unsetValue()
        {
            // Clearing the value counts as the form being hidden, which lifts the veto.
            setValue(Boolean.FALSE);
        }
    }

}
