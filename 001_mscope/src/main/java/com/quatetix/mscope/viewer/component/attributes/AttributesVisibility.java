/*
 * Holds mutable settings for which attribute tables are shown and which attribute names are
 * hidden. The only name this class ever puts in the hide list is the media filename constant. Both
 * booleans start false, so neither table is shown until its setter is called with true.
 */
package com.quatetix.mscope.viewer.component.attributes;

import java.util.ArrayList;
import java.util.List;

public class AttributesVisibility
{
    private static final String MEDIA_FILENAME = "mScope Filename";
    private final List<String> attributesToHide = new ArrayList<String>();
    private boolean showMscopeAttributes;
    private boolean showImageAttributes;

    /**
     * List.add appends on every false call, and List.remove drops one occurrence per true call. So
     * after two calls with false, one call with true still leaves the name in the list once.
     */
    public void setShowMediaFilename(boolean showMediaFilename)
    {
        if (showMediaFilename)
        {
            this.attributesToHide.remove(MEDIA_FILENAME);
        }
        else
        {
            this.attributesToHide.add(MEDIA_FILENAME);
        }
    }

    /**
     * Returns the field itself, so changes a caller makes to the list change this object's hide
     * list.
     */
    public List<String> getAttributesToHide()
    {
        return this.attributesToHide;
    }

    public void setShowMscopeAttributes(boolean showMscopeAttributes)
    {
        this.showMscopeAttributes = showMscopeAttributes;
    }

    public void setShowImageAttributes(boolean showImageAttributes)
    {
        this.showImageAttributes = showImageAttributes;
    }

    public boolean isShowMscopeAttributes()
    {
        return this.showMscopeAttributes;
    }

    public boolean isShowImageAttributes()
    {
        return this.showImageAttributes;
    }
}
