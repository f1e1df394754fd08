/*
 * Precomputes every length that the finder grid renderer needs to draw one cell, from the square
 * size and a base font, so the draw helpers only read getters. Circle sizes are truncated to whole
 * pixels while half-square sizes keep their fractions. The font size scales the given font's size
 * by square side / 72, and the four corner paddings are fixed multiples of it. Nothing changes
 * after construction.
 */
package com.quatetix.mscope.viewer.component.measurement.grid;

import java.awt.Font;

/**
 * A easy way of storing a bunch of grid parameters. 
 * Grid parameters are not the same as model parameters, which are based on user preferences.
 */
class EnglandGridDimensions {
    
    private double squareSizeX;
    private double squareSizeY;     
    private double circleWidth;
    private double circleHeight;
    private double halfSquareSizeX;
    private double halfSquareSizeY;
    private double halfCircleWidth;
    private double halfCircleHeight;
    private double fontPaddingXLeft;
    private double fontPaddingYTop;
    private double fontPaddingXRight;
    private double fontPaddingYBottom;
    private double fontSize;

    /**
     * Only the font's size is used; its family and style play no part.
     */
    EnglandGridDimensions(double squareSizeX, double squareSizeY, Font font) {
        
        this.squareSizeX = squareSizeX;
        this.squareSizeY = squareSizeY;     
        
        //halfSquareSize has more precision than halfCircleSize
        this.circleWidth = (int) (EnglandFinderGridRenderer.CIRCLE_SIZE_RATIO * squareSizeX); //size to fit in the square
        this.circleHeight = (int) (EnglandFinderGridRenderer.CIRCLE_SIZE_RATIO * squareSizeY); //size to fit in the square   
        
        //a bunch of preset values to be used throughout
        this.halfSquareSizeX =  squareSizeX / 2;
        this.halfSquareSizeY =  squareSizeY / 2;
        this.halfCircleWidth = circleWidth / 2;
        this.halfCircleHeight = circleHeight / 2;
        
        // Integer point size of the passed font, the base that is scaled.
        int normalFontSize = font.getSize();
        double fontSizeMultiplier = squareSizeX / (double) EnglandFinderGridRenderer.FONT_SIZE_TO_PIXEL_RATIO;
        // A 12-point font with a 144 px square gives 144 / 72 = 2, so the font size is 24.
        fontSize = normalFontSize * fontSizeMultiplier;
        
        // With a font size of 24 the paddings are 12 left, 26.4 top, 24 right and 13.2 bottom.
        this.fontPaddingXLeft = this.fontSize * EnglandFinderGridRenderer.FONT_PADDING_ADJUSTMENT_X_LEFT;
        this.fontPaddingYTop = this.fontSize * EnglandFinderGridRenderer.FONT_PADDING_ADJUSTMENT_Y_TOP;
        this.fontPaddingXRight = this.fontSize * EnglandFinderGridRenderer.FONT_PADDING_ADJUSTMENT_X_RIGHT;
        this.fontPaddingYBottom = this.fontSize * EnglandFinderGridRenderer.FONT_PADDING_ADJUSTMENT_Y_BOTTOM;
    }

    double getSquareSizeX() {
        return squareSizeX;
    }

    double getSquareSizeY() {
        return squareSizeY;
    }

    double getCircleWidth() {
        return circleWidth;
    }

    double getCircleHeight() {
        return circleHeight;
    }

    double getHalfSquareSizeX() {
        return halfSquareSizeX;
    }

    double getHalfSquareSizeY() {
        return halfSquareSizeY;
    }

    double getHalfCircleWidth() {
        return halfCircleWidth;
    }

    double getHalfCircleHeight() {
        return halfCircleHeight;
    }

    double getFontPaddingXLeft() {
        return fontPaddingXLeft;
    }

    double getFontPaddingYTop() {
        return fontPaddingYTop;
    }

    double getFontPaddingXRight() {
        return fontPaddingXRight;
    }

    double getFontPaddingYBottom() {
        return fontPaddingYBottom;
    }

    double getFontSize() {
        return fontSize;
    }
    
}
