/*
 * Plain value holder for the main window's geometry. It has five fields with getters and setters,
 * and equals, hashCode and toString are all built from those same five fields, so two dispositions
 * that are equal also hash alike and print alike.
 */
package com.quatetix.mscope.viewer.localconfig.configcategories;

/**
 * Size, place and maximised state of the main window, as kept in the local configuration.
 * Two dispositions with the same values are equal, so an unchanged one is not written again.
 */
public class MainWindowDisposition {

    private int width;
    private int height;
    private int locationX;
    private int locationY;
    private boolean maximised;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLocationX() {
        return locationX;
    }

    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }

    public boolean isMaximised() {
        return maximised;
    }

    public void setMaximised(boolean maximised) {
        this.maximised = maximised;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MainWindowDisposition)) {
            return false;
        }
        MainWindowDisposition other = (MainWindowDisposition) o;
        // Compares all five fields, so changing any one of them through its setter makes a
        // formerly equal disposition unequal.
        return width == other.width && height == other.height && locationX == other.locationX
                && locationY == other.locationY && maximised == other.maximised;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over the fields in declaration order, in int
        // arithmetic that wraps on overflow. For example, 800x600 at 0,0, not maximised, gives
        // (((800*31+600)*31+0)*31+0)*31+0 = 756691400.
        int result = width;
        result = 31 * result + height;
        result = 31 * result + locationX;
        result = 31 * result + locationY;
        return 31 * result + (maximised ? 1 : 0);
    }

    @Override
    public String toString() {
        // Prints, for example, MainWindowDisposition[800x600 at 10,20, maximised]; the maximised
        // part is left out when the flag is false.
        return "MainWindowDisposition[" + width + "x" + height + " at " + locationX + "," + locationY
                + (maximised ? ", maximised" : "") + "]";
    }
}
