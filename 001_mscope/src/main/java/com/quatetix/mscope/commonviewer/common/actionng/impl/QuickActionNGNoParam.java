/*
 * Base for no-parameter actions that only need a title and an execute step: readiness and
 * enablement are always true, the description is always null, and observer registration is ignored
 * because nothing here ever changes state to report.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

/**
 * An ActionNG that does not observe anything and is always ready.
 */
public abstract class QuickActionNGNoParam implements ActionNGNoParam
{
    /**
     * Each instance builds its own anonymous identifier, compared by identity, so two actions with
     * the same title still have distinct identifiers.
     */
    private final ActionIdentifierNoParam identifier = new ActionIdentifierNoParam() { };
    private final String title;

    protected QuickActionNGNoParam(String title)
    {
        this.title = title;
    }

    @Override
    public ActionIdentifierNoParam getIdentifier()
    {
        return identifier;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    @Override
    public boolean isEnabled(String context)
    {
        return true;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getDescription(String context)
    {
        return null;
    }

    /**
     * The observer is not stored, so it will never be called back.
     */
    @Override
    public void addObserver(NoParameterObserver<ActionNG> observer)
    {
    }

    @Override
    public void removeObserver(NoParameterObserver<ActionNG> observer)
    {
    }
}
