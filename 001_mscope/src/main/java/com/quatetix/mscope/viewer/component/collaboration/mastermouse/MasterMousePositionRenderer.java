/*
 * Draws the collaboration master's mouse pointer onto the image of a viewer that is following a
 * master. The renderer registers with the CollaborationModel when built. On each model
 * notification, update() copies the slave flag and the master mouse position into its own fields,
 * and it tells its observers only when one of them changed. renderInto reads those cached fields,
 * converts the relative position to pixels for the layer being drawn and paints a shared pointer
 * image there, or a drawn marker when that image cannot be loaded. destroy unregisters from the
 * model before the base cleanup.
 */
package com.quatetix.mscope.viewer.component.collaboration.mastermouse;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Mouse pointer image renderer.
 */
public class MasterMousePositionRenderer extends AbstractImageAddOnRenderer implements Observer {
    private static final Logger LOGGER = Logger.getLogger(MasterMousePositionRenderer.class);
    private static final int INNER_CIRCLE_RADIUS = 5;
    private static final int INNER_CIRCLE_DIAMETER = INNER_CIRCLE_RADIUS * 2;
    /**
     * The fallback marker is a red dot of radius 5 (diameter 10) inside a black disc of radius 7
     * (diameter 14), which leaves a 2 pixel black rim.
     */
    private static final int OUTER_CIRCLE_RADIUS = INNER_CIRCLE_RADIUS + 2;
    private static final int OUTER_CIRCLE_DIAMETER = OUTER_CIRCLE_RADIUS * 2;

    private final CollaborationModel model;
    /**
     * Starts as no location, so nothing is drawn until the model supplies a position; the model
     * getter returns this same sentinel instead of null, which keeps the identity check in
     * renderInto valid.
     */
    private RelativeLocation mouseLocation = RelativeLocation.NO_RELATIVE_LOCATION;
    private boolean isSlave = false;
    
    /**
     * Creates a new mouse pointer renderer, with a reference 
     * to the collaboration model used to track the master mouse position.
     */
    public MasterMousePositionRenderer(CollaborationModel model) {
        this.model = model;
        model.addModelObserver(this);
        // Pulls the current state at once, so a renderer created during a session does not wait
        // for the next model change.
        update();
    }
    
    @Override
    public void destroy() {
        try {
            // Unregistering inside try, with the base destroy in finally, makes the base cleanup
            // run even if the removal throws.
            model.deleteModelObserver(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public void renderInto(Graphics2D imageGraphics,
                           Graphics2D boundingBoxGraphics,
                           Graphics2D viewportGraphics,
                           RenderingImagePosition imagePosition) {
        // Draws only for a slave with a known master position; outside a session isSlave is false,
        // and the master does not see the marker.
        if (mouseLocation != RelativeLocation.NO_RELATIVE_LOCATION && isSlave) {
            PixelLocation loc = new PixelLocation(mouseLocation, imagePosition.getLayer().getLayerSize());
            // Works on a copy of the graphics so the rotation below does not carry over to later
            // drawing; the copy is disposed at the end.
            Graphics2D g = (Graphics2D) imageGraphics.create();
            // Rotating around the pointer's own pixel keeps the marker anchored at the master's
            // position while it follows the image rotation.
            g.rotate(imagePosition.getRotation().theta, loc.getX(), loc.getY());
            BufferedImage pointer = getMousePointer();
            if (pointer != null) {
                // The location becomes the image's top-left corner, while the fallback circles
                // below are centred on it.
                g.drawImage(pointer, loc.getX(), loc.getY(), null);
            } else {
                g.setColor(Color.BLACK);
                // Each oval is shifted back by its radius so it is centred on the location; for a
                // point at (100, 50) the black disc spans x 93 to 107 and y 43 to 57.
                g.fillOval(loc.getX() - OUTER_CIRCLE_RADIUS, loc.getY() - OUTER_CIRCLE_RADIUS, OUTER_CIRCLE_DIAMETER, OUTER_CIRCLE_DIAMETER);
                g.setColor(Color.RED);
                g.fillOval(loc.getX() - INNER_CIRCLE_RADIUS, loc.getY() - INNER_CIRCLE_RADIUS, INNER_CIRCLE_DIAMETER, INNER_CIRCLE_DIAMETER);
            }
            g.dispose();
        } else {
            return;
        }
    }
    
    @Override
    public String getIdentifier() {
        return "collaboration";
    }
    
    /**
     * Reads both values first, then compares them with the cached ones; observers are told only
     * when the slave flag or the position actually changed, so repeated model events cause no
     * extra notifications.
     */
    private void update() {
        boolean _isSlave = model.isSlave();
        RelativeLocation _mouseLocation = model.getMasterMousePosition();
        if (isSlave != _isSlave || !ObjectUtil.isEqual(mouseLocation, _mouseLocation)) {
            isSlave = _isSlave;
            mouseLocation = _mouseLocation;
            notifyObservers();
        }
    }
    
    @Override
    public void update(Observable o, Object arg) {
        update();
    }
    
    /**
     * Shared by all instances and kept once a load succeeds; while it is null, each render tries
     * the load again.
     */
    private static BufferedImage pointer = null;
    private static BufferedImage getMousePointer() {
        if (pointer == null) {
            try {
                pointer = ImageIO.read(ResourceLoader.getResource(TranslationUtil.getMessage("config.img.collaboration.pointer")));
            } catch (IOException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Could not load image for pointer "+TranslationUtil.getMessage("config.img.collaboration.pointer"));
                }
            }
        }
        return pointer;
    }
}
