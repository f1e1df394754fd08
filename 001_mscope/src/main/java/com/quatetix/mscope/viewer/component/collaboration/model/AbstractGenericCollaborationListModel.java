package com.quatetix.mscope.viewer.component.collaboration.model;

import java.util.Observer;

import javax.swing.AbstractListModel;

/**
 * A Swing list model over a CollaborationModel. It observes the collaboration model it is given,
 * so subclasses refresh the list from update(); setting another model moves the observer there.
 */
public abstract class AbstractGenericCollaborationListModel extends AbstractListModel implements Observer {

    /** The collaboration model shown, or null before setModel. */
    protected CollaborationModel model;

    public void setModel(CollaborationModel model) {
        if (this.model != null) {
            this.model.deleteObserver(this);
        }
        this.model = model;
        if (model != null) {
            model.addObserver(this);
        }
    }

    public CollaborationModel getModel() {
        return model;
    }
}
