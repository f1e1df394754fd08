package com.quatetix.mscope.viewer.component.navigation.zoom;

import javax.swing.event.ChangeEvent;

/**
 * A change of a zoom slider model, tagged with where it came from: DOWNWARD_CHANGE when the value
 * was set through the slider, UPWARD_CHANGE when it was taken from the navigation model, ADJUSTING
 * when the adjusting flag changed and RESET when a new image reset the range.
 */
public class ZoomSliderChangeEvent extends ChangeEvent
{
    public enum EventType
    {
        ADJUSTING,
        RESET,
        DOWNWARD_CHANGE,
        UPWARD_CHANGE
    }

    private final EventType type;

    public ZoomSliderChangeEvent(EventType type, Object source)
    {
        super(source);
        this.type = type;
    }

    public EventType getType()
    {
        return type;
    }
}
