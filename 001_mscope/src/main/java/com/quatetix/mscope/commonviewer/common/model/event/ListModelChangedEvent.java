package com.quatetix.mscope.commonviewer.common.model.event;

/**
 * A change of a list model: the type string plus the element it concerns (may be null).
 */
public class ListModelChangedEvent<E> extends ModelChangedEvent {

    private final E element;

    public ListModelChangedEvent(String eventType, E element) {
        super(eventType);
        this.element = element;
    }

    public E getElement() {
        return element;
    }
}
