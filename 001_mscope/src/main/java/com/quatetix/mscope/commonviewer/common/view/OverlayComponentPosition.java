/*
 * Eight overlay positions, each naming the SpringLayout edges it is pinned to and the X alignment
 * of its components.
 */
package com.quatetix.mscope.commonviewer.common.view;

public enum OverlayComponentPosition
{
    /**
     * A null edge means OverlayComponentPanel centers the column on that axis; xAlignment is 0 for
     * West, 1 for East and 0.5 when neither is set.
     */
    N("North", null, 0.5f),
    NW("North", "West", 0f),
    W(null, "West", 0f),
    SW("South", "West", 0f),
    S("South", null, 0.5f),
    SE("South", "East", 1f),
    E(null, "East", 1f),
    NE("North", "East", 1f);
    
    private final String verticalSpring;
    private final String horizontalSpring;
    private final float xAlignment;
    
    OverlayComponentPosition(String verticalSpring, String horizontalSpring, float xAlignment)
    {
        this.verticalSpring = verticalSpring;
        this.horizontalSpring = horizontalSpring;
        this.xAlignment = xAlignment;
    }
    
    String getVerticalSpring()
    {
        return verticalSpring;
    }
    
    String getHorizontalSpring()
    {
        return horizontalSpring;
    }
    
    float getXAlignment()
    {
        return xAlignment;
    }
}
