/*
 * Holds one image of an SCN collection, or one channel of it, with its pixel size, physical
 * position and extent, and the resolution layers that belong to it. SCNVirtualImage builds each
 * instance from the parsed XML, feeds it layers through addLayer, and then reads its scale, counts
 * and placement. Layer and z-level counts are kept as the highest index seen, so the getters add
 * one.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica;

import com.quatetix.mscope.common.util.CollectionUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class LeicaImage implements Iterable<LeicaLayer> {

    /**
     * Layers stay in the order addLayer received them; the iterator walks this list directly.
     */
    private final List<LeicaLayer> layers = new LinkedList<LeicaLayer>();
    private final int id;
    private final String name;
    private final double mag;
    private final int width;
    private final int height;
    private final int physX;
    private final int physY;
    private final int physWidth;
    private final int physHeight;
    private final boolean fluorescent;
    /**
     * Holds the channel's RGB value, or 0xFFFFFF when SCNVirtualImage finds no matching channel.
     */
    private final int channelMultipliers;
    /**
     * Both counters start at -1 so that the getters report 0 before any layer is added.
     */
    private int layerCount = -1;
    private int zLevelCount = -1;

    LeicaImage(int id, String name, double mag, int width, int height,
               int physX, int physY, int physWidth, int physHeight, boolean fluorescent, int channelMultipliers) {
        this.id = id;
        this.name = name;
        this.mag = mag;
        this.width = width;
        this.height = height;
        this.physX = physX;
        this.physY = physY;
        this.physWidth = physWidth;
        this.physHeight = physHeight;
        this.fluorescent = fluorescent;
        this.channelMultipliers = channelMultipliers;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void addLayer(LeicaLayer l) {
        // Stores the maximum index, not a tally: layers with r values 0 and 3 give a layer count
        // of 4 even if r 1 and 2 never arrive.
        this.layerCount = Math.max(l.getR(), layerCount);
        this.zLevelCount = Math.max(l.getZ(), zLevelCount);
        this.layers.add(l);
    }

    @Override
    public Iterator<LeicaLayer> iterator() {
        return layers.iterator();
    }

    public int getLayerCount() {
        return this.layerCount + 1;
    }

    public int getzLevelCount() {
        return zLevelCount + 1;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getPhysX() {
        return physX;
    }

    public int getPhysY() {
        return physY;
    }

    public int getPhysWidth() {
        return physWidth;
    }

    public int getPhysHeight() {
        return physHeight;
    }

    public boolean isFluorescent() {
        return fluorescent;
    }

    public int getChannelMultipliers() {
        return channelMultipliers;
    }

    /**
     * The physical sizes are in nanometres, so dividing by 1000 gives microns. For example,
     * physWidth 10,000,000 nm over width 20,000 px gives 0.5 µm per pixel; the x and y values are
     * then averaged. A zero pixel width or height yields Infinity or NaN from double division.
     */
    public double getMpp() {
        double physWidthMicrons = physWidth / 1000d;
        double mppX = physWidthMicrons / width;
        double physHeightMicrons = physHeight / 1000d;
        double mppY = physHeightMicrons / height;
        return (mppX + mppY) / 2;
    }

    @Override
    public String toString() {
        return "LeicaImage{" +
                "height=" + height +
                ", id=" + id +
                ", mag=" + mag +
                ", width=" + width +
                ", physX=" + physX +
                ", physY=" + physY +
                ", physWidth=" + physWidth +
                ", physHeight=" + physHeight +
                ", layers=[" + CollectionUtil.elementsToString(this.layers, ", ") + ']' +
                '}';
    }

}
