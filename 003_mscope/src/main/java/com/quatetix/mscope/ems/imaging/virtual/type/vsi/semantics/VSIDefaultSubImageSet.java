/*
 * Holds what a VSI file was read into: at most one overview sub-image, an ordered list of high-res
 * scans, and the file's maximum coordinates, source file name and scan date. The reader in the
 * same package builds it by calling the protected setters and list mutators, and callers then read
 * it through the public getters. open and close cascade to the overview first and then to each
 * scan in list order. open skips parts that already report open, while close closes every part
 * unconditionally.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSIHighResScan;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSINativeSlideComponent;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSISubImage;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSISubImageSet;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A collection of all images that are contained within one master image (a VSI
 * file). This collection holds an overview-image (which is the lowest
 * resolution) and {@link #highResScans} which holds all the remaining images
 * with higher resolutions.
 */
class VSIDefaultSubImageSet implements VSISubImageSet {
    
    /**
     * The overview stays null and the scan list empty until the reader fills them in, so
     * getOverview can return null on a freshly built set.
     */
    protected VSIDefaultSubImageSet(VsiImageCoordinates maximumCoordinates,
            String sourceFileName, long scanDate) {
        
        setMaximumCoordinates(maximumCoordinates);
        this.sourceFileName = sourceFileName;
        this.scanDate = scanDate;
    }
    
    protected void setMaximumCoordinates(VsiImageCoordinates maximumCoordinates) {
        this.maximumCoordinates = maximumCoordinates;
    }
    
    /**
     * {@inheritDoc}
     */
    public VsiImageCoordinates getMaximumCoordinates() {
        return maximumCoordinates;
    }
    
    /**
     * {@inheritDoc}
     */
    public VSISubImage getOverview() {
        return overview;
    }
    
    protected void setOverview(VSISubImage overview) {
        this.overview = overview;
    }
    
    protected void addHighResScan(VSISimpleHighResScan highResScan) {
        // No duplicate check is made, so adding the same scan twice lists it twice.
        highResScans.add(highResScan);
    }
    
    protected void removeHighResScan(VSIHighResScan highResScan) {
        // Removes only the first element equal to the argument; if nothing matches, the list is
        // unchanged.
        highResScans.remove(highResScan);
    }
    
    /**
     * {@inheritDoc}
     */
    public List<VSIHighResScan> getHighResScans() {
        // Returns the internal list itself, so changes a caller makes to it alter this set
        // directly.
        return highResScans;
    }
    
    /**
     * {@inheritDoc}
     */
    public List<VSINativeSlideComponent> getAllComponents() {
        // A new list is built on every call, so editing the result does not affect the set; the
        // overview comes first when present, followed by the scans in insertion order.
        List<VSINativeSlideComponent> images = new LinkedList<VSINativeSlideComponent>();
        if (overview != null) {
            images.add(overview);
        }
        images.addAll(highResScans);
        return images;
    }
    
    /**
     * {@inheritDoc}
     */
    public void open() throws IOException, MScopeException {
        // The isOpen checks keep an already open part from being opened a second time.
        if (overview != null && !overview.isOpen()) {
            overview.open();
        }
        Iterator<VSIHighResScan> highResIt = highResScans.iterator();
        while (highResIt.hasNext()) {
            VSIHighResScan highResScan = highResIt.next();
            if (!highResScan.isOpen()) {
                highResScan.open();
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void close() throws IOException {
        // A null overview is skipped, but each scan is closed without checking whether it is open.
        if (overview != null) {
            overview.close();
        }
        Iterator<VSIHighResScan> highResIt = highResScans.iterator();
        while (highResIt.hasNext()) {
            VSIHighResScan highResScan = highResIt.next();
            highResScan.close();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public String getSourceFileName() {
        return sourceFileName;
    }
    
    /**
     * {@inheritDoc}
     */
    public long getScanDate() {
        return scanDate;
    }
    
    private VsiImageCoordinates maximumCoordinates;
    private String sourceFileName;
    private long scanDate;
    private VSISubImage overview;
    /**
     * Initialised eagerly, so getHighResScans and getAllComponents never see a null list.
     */
    private List<VSIHighResScan> highResScans = new LinkedList<VSIHighResScan>();
    
    private static final Logger LOGGER = Logger
            .getLogger(VSIDefaultSubImageSet.class);
    
}
