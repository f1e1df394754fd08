package com.quatetix.mscope.commonviewer.component.media;

import com.quatetix.mscope.commonviewer.common.model.NewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.observability.ObservableSupport;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;

/**
 * Selection state over MediaBox items. Observers get an update each time the selection changes.
 */
public interface MediaSelectionModel
    extends NewModel<MediaSelectionModel.Observer>
{
    public static interface Observer
    {
        /**
         * Delivers each change event to an observer by calling its update method.
         */
        ObservableSupport.Adapter<Observer> ADAPTER = new ObservableSupport.SimpleAdapter<Observer>()
        {
            @Override
            public void update( Observer observer, NewModelChangeEvent event )
            {
                observer.update( event );
            }
        };

        void update( NewModelChangeEvent event );
    }

    int getSelectedMediaCount();

    /**
     * If multiple selection is enabled, this method should deselect all selected media
     */
    void singleToggleMedia( MediaBox mediaBox );

    Iterable<MediaBox> getSelectedMedia();

    /**
     * Selects the given media (i.e. toggle only the selection of this media).
     * If media is not yet selected, this selects it otherwise it unselects it.
     */
    void selectMediaIncl( MediaBox mediaBox );

    boolean isSelected( MediaBox mediaBox );

    void selectAll( Iterable<MediaBox> mediaBoxes );

    void unSelectAll();
    
    boolean isMultipleSelectionAllowed();
    
    void destroy();
}
