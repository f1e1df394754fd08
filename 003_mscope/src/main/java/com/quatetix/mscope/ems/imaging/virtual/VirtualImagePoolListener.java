/*
 * Callback interface that receives one VirtualImagePoolEvent per call.
 */
package com.quatetix.mscope.ems.imaging.virtual;

public interface VirtualImagePoolListener {
    void fileEvent(VirtualImagePoolEvent event);
}
