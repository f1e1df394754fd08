/*
 * Joins the image, layer, tile-export and displacement contracts and adds the layer number,
 * background colour, apparent magnification and native-layer flag that every iSyntax layer must
 * report.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.isyntax;

import com.quatetix.mscope.ems.imaging.TileExportCapable;
import com.quatetix.mscope.ems.imaging.virtual.HasDisplacements;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;

import java.awt.Color;

public interface IsyntaxLayer extends VirtualImage, VirtualImageLayer, TileExportCapable, HasDisplacements {
    int getLayerNumber();

    Color getBackgroundColour();

    int getApparentMagnification();

    boolean isNativeLayer();
}
