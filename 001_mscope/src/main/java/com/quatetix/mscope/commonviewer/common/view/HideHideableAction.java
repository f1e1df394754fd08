/*
 * Action that hides a Hideable. The identifier and an Execution go to SimpleActionNGNoParam, and
 * each instantiate() call returns a new execution instance whose execute() sets the model
 * invisible.
 */
package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;

public class HideHideableAction<A extends Enum<A>>
    extends SimpleActionNGNoParam<A>
{
    public HideHideableAction(EnumActionIdentifierNoParam<A> identifier, Hideable model)
    {
        super(identifier, new Execution(model));
    }
    
    /**
     * Static nested class, so it holds only the Hideable and no reference to the enclosing action.
     */
    private static class Execution
        implements ActionExecutionNoParam
    {
        private final Hideable hideable;
        
        private Execution(Hideable hideable)
        {
            this.hideable = hideable;
        }
        
        @Override
        public ActionExecutionInstance instantiate(String context)
        {
            return new ActionExecutionInstance()
            {
                @Override
                public void execute()
                {
                    hideable.setVisible(false);
                }
            };
        }
    }
}
