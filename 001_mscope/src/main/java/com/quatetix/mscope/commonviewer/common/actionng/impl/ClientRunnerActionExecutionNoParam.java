package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.ClientRunner;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

/**
 * ActionExecutionNoParam implementation which decorates a ClientRunner client and
 * delegates execution to another one,
 * 
 * @see ClientRunner
 * @see ActionNGWithParam
 *
 * @param <T>
 */
public class ClientRunnerActionExecutionNoParam<T> implements ActionExecutionNoParam
{
    //
    // Private members.
    //

    // Handles the decorated Runner.
    private final ClientRunner<T> clientRunner;

    // The delegate action to execute.
    private final ActionNGWithParam<T> delegateAction;

    //
    // Constructors.
    //

    public ClientRunnerActionExecutionNoParam(ClientRunner<T> clientRunner, ActionNGWithParam<T> delegateAction)
    {
        this.clientRunner = clientRunner;
        this.delegateAction = delegateAction;
    }

    //
    // ActionExecutionNoParam implementation.
    //

    @Override
    public ActionExecutionInstance instantiate(final String context)
    {
        // Nothing runs at instantiate time; each execute goes through the runner again, so the
        // client is obtained per execution rather than once.
        return new ActionExecutionInstance()
        {
            @Override
            public void execute() throws Exception
            {
                // Set our client to be our delegate execute with the inner context.
                clientRunner.doWithClient(new Client<T>()
                {

                    @Override
                    public void doWith(T parameter)
                    {
                        // The delegate receives whatever client the runner passes to doWith, plus
                        // the context captured when the instance was created.
                        delegateAction.execute(parameter, context);
                    }
                });
            }
        };
    }
}
