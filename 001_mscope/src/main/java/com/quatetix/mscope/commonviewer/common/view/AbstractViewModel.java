/*
 * Base view model that holds a visible flag and sends generic notifications through its observer
 * support: RESET from reset() and CHANGED when the flag actually changes. The no-argument
 * constructor picks the test adapter when SwingUtils reports headless mode.
 */
package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.commonviewer.common.model.AbstractNewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.model.observability.ObservableSupport;

public class AbstractViewModel
    extends AbstractNewModel<ViewModelObserver>
    implements ViewModel
{
    private boolean visible;

    public AbstractViewModel()
    {
        super(SwingUtils.isHeadless() ? ViewModelObserver.TEST_ADAPTER : ViewModelObserver.ADAPTER);
    }

    protected AbstractViewModel(ObservableSupport.Adapter<ViewModelObserver> viewModelObserverAdapter)
    {
        super(viewModelObserverAdapter);
    }

    @Override
    public void reset()
    {
        sendGenericNotification(NewModelChangeEventType.RESET);
    }

    @Override
    public boolean isVisible()
    {
        return visible;
    }

    @Override
    public void setVisible(boolean visible)
    {
        // Setting the same value again sends nothing, so observers see one CHANGED per real
        // toggle.
        if (this.visible != visible)
        {
            this.visible = visible;
            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    }
}
