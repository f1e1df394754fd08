/*
 * Names the user operations on the media set filter model and binds each one to a change of that
 * model. Each enum constant has a matching action identifier. createActionSet pairs every
 * identifier with an execution that sets or clears filter model parameters. Because
 * FilteredSortedMediaListProvider observes that model, running any of these actions makes the
 * filtered, sorted media list rebuild. The two set actions carry a value, and the three unset
 * actions carry none.
 */
package com.quatetix.mscope.viewer.component.mediaset.filter;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.SetParameterModelActionExecution;
import com.quatetix.mscope.commonviewer.common.modelng.actions.UnsetParameterModelActionExecution;

/**
 * Media (set) filter components actions.
 *
 *
 */
public enum MediaSetFilterAction {
    SET_ATTRIBUTE_FILTER, UNSET_ATTRIBUTE_FILTER, SET_SORTING_ATTRIBUTE, UNSET_SORTING_ATTRIBUTE, UNSET_FILTERING_SORTING;

    /**
     * The parameter type of an identifier fixes the value its action carries: an
     * AttributeMediaFilter for the filter and an AttributeIdentifier for the sorting attribute.
     */
    public static final EnumActionIdentifierWithParam<AttributeMediaFilter, MediaSetFilterAction> SET_ATTRIBUTE_FILTER_ACTION =
            new EnumActionIdentifierWithParamImpl<AttributeMediaFilter, MediaSetFilterAction>(MediaSetFilterAction.SET_ATTRIBUTE_FILTER);
    public static final EnumActionIdentifierNoParam<MediaSetFilterAction> UNSET_ATTRIBUTE_FILTER_ACTION =
            new EnumActionIdentifierNoParamImpl<MediaSetFilterAction>(MediaSetFilterAction.UNSET_ATTRIBUTE_FILTER);
    public static final EnumActionIdentifierWithParam<AttributeIdentifier, MediaSetFilterAction> SET_SORTING_ATTRIBUTE_ACTION =
            new EnumActionIdentifierWithParamImpl<AttributeIdentifier, MediaSetFilterAction>(MediaSetFilterAction.SET_SORTING_ATTRIBUTE);
    public static final EnumActionIdentifierNoParam<MediaSetFilterAction> UNSET_SORTING_ATTRIBUTE_ACTION =
            new EnumActionIdentifierNoParamImpl<MediaSetFilterAction>(MediaSetFilterAction.UNSET_SORTING_ATTRIBUTE);
    /**
     * Clears filtering and sorting together through one execution that names both parameters,
     * instead of running the two single unset actions.
     */
    public static final EnumActionIdentifierNoParam<MediaSetFilterAction> UNSET_FILTERING_SORTING_ACTION =
            new EnumActionIdentifierNoParamImpl<MediaSetFilterAction>(MediaSetFilterAction.UNSET_FILTERING_SORTING);

    public static ActionSetImpl<MediaSetFilterAction> createActionSet(MutableModelNG<MediaSetFilterParameter> filterModel) {
        // Every action writes to the single model passed in, so components that share this action
        // set and that model stay in step. The argument order differs between the two kinds of
        // execution: set executions take the parameter and then the model, while unset executions
        // take the model and then one or more parameters. The set value must match the parameter's
        // type, an AttributeMediaFilter for ATTRIBUTE_FILTER_PARAMETER and an AttributeIdentifier
        // for SORTING_ATTRIBUTE_PARAMETER.
        return new ActionSetImpl<MediaSetFilterAction>(Destroyable.NO_DESTROYABLE,
                new SimpleActionNGWithParam<AttributeMediaFilter, MediaSetFilterAction>(SET_ATTRIBUTE_FILTER_ACTION, new SetParameterModelActionExecution<AttributeMediaFilter, MediaSetFilterParameter>(MediaSetFilterParameter.ATTRIBUTE_FILTER_PARAMETER, filterModel)),
                new SimpleActionNGNoParam<MediaSetFilterAction>(UNSET_ATTRIBUTE_FILTER_ACTION, new UnsetParameterModelActionExecution<MediaSetFilterParameter>(filterModel, MediaSetFilterParameter.ATTRIBUTE_FILTER_PARAMETER)),
                new SimpleActionNGWithParam<AttributeIdentifier, MediaSetFilterAction>(SET_SORTING_ATTRIBUTE_ACTION, new SetParameterModelActionExecution<AttributeIdentifier, MediaSetFilterParameter>(MediaSetFilterParameter.SORTING_ATTRIBUTE_PARAMETER, filterModel)),
                new SimpleActionNGNoParam<MediaSetFilterAction>(UNSET_SORTING_ATTRIBUTE_ACTION, new UnsetParameterModelActionExecution<MediaSetFilterParameter>(filterModel, MediaSetFilterParameter.SORTING_ATTRIBUTE_PARAMETER)),
                new SimpleActionNGNoParam<MediaSetFilterAction>(UNSET_FILTERING_SORTING_ACTION, new UnsetParameterModelActionExecution<MediaSetFilterParameter>(filterModel, MediaSetFilterParameter.ATTRIBUTE_FILTER_PARAMETER, MediaSetFilterParameter.SORTING_ATTRIBUTE_PARAMETER)));
    }

}
