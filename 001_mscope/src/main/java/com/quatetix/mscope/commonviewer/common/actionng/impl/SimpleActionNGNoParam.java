package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

/**
 * An ActionNG which benefits from a EnumActionIdentifier and
 * keeps the title and description fixed.
 *
 * @param <A>
 *
 * @see EnumActionIdentifier
 * @see ActionExecutionNoParam
 */
public class SimpleActionNGNoParam<A extends Enum<A>> extends AbstractActionNGNoParam<A>
{
    //
    // Private members.
    //

    // The fixed title.
    private final String title;

    // The fixed description.
    private final String description;

    //
    // Constructors.
    //

    public SimpleActionNGNoParam(EnumActionIdentifierNoParam<A> identifier, ActionExecutionNoParam actionExecution, ActionNGVetoer... vetoers)
    {
        // Both the title and the description are looked up once, here, and stay fixed for the
        // action's lifetime.
        this(identifier, actionExecution, getTitle(identifier), getDescription(identifier), vetoers);
    }

    public SimpleActionNGNoParam(
            EnumActionIdentifierNoParam<A> identifier,
            ActionExecutionNoParam actionExecution,
            String title,
            String description,
            ActionNGVetoer... vetoers)
    {
        super(identifier, actionExecution, vetoers);
        // A null title falls back to the enum constant's name. The description is kept as given,
        // even when null.
        this.title = title != null ? title : identifier.getEnumIdentifier().toString();
        this.description = description;
    }

    //
    // AbstractActionNG override.
    //

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getDescription(String context)
    {
        // We ignore the context and use the fixed description.
        return description;
    }

    //
    // Package methods.
    //

    // Gets the title for an identifier (possibly from the translations files if available).
    static <A extends Enum<A>> String getTitle(EnumActionIdentifier<A> identifier)
    {
        // Key example: if identifier.toString() gives "open", the key is
        // "viewer.action.open.title" and "open" is the fallback.
        return TranslationUtil.getMessageWithDefault(
                "viewer.action." + identifier.toString() + ".title",
                identifier.toString());
    }

    // Gets the fixed description for an identifier (from the translations files if available).
    static <A extends Enum<A>> String getDescription(EnumActionIdentifier<A> identifier)
    {
        // Unlike the title, no default is passed. For "open" the key is
        // "viewer.action.open.description".
        return TranslationUtil.getMessage("viewer.action." + identifier.toString() + ".description");
    }
}
