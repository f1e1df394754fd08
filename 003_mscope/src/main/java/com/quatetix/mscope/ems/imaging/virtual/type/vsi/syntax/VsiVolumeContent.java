package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

/**
 * Content of a tag field that opens a nested volume.
 */
public class VsiVolumeContent implements VsiTagfieldContent {

    private final VsiVolume volume;

    public VsiVolumeContent(VsiVolume volume) {
        this.volume = volume;
    }

    public VsiVolume getVolume() {
        return volume;
    }
}
