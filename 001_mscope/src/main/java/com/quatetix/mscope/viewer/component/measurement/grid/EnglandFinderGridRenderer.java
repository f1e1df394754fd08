/*
 * Draws a 75-by-25 finder grid of outlined squares onto the overlay and keeps the result as one
 * canvas-sized ARGB image in static fields that every caller of the class shares. drawGrid asks
 * isZoomLevelChanged whether that image still fits the canvas size and pixel size value. If not,
 * buildGridImage redraws every cell: it turns the pixel size value into a square side, lets
 * EnglandGridDimensions derive the circle, font and padding sizes, and calls the draw helpers once
 * per cell. drawGrid then places the image on each call, centring it when the canvas is smaller
 * than the paintable area and otherwise shifting it by the negative viewport origin.
 */
package com.quatetix.mscope.viewer.component.measurement.grid;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

class EnglandFinderGridRenderer {
        
    /**
     * Becomes the 0.3f alpha in TRANSPARENCY, so the grid is drawn at 30% opacity over the image.
     */
    private static final int TRANSPARENCY_PERCENTAGE = 30; 
    private static final Color GRID_COLOR = Color.black;
    /**
     * Column count; the columns are labelled with the numbers 1 to 75.
     */
    private static final int MAX_GRID_SIZE_X = 75;
    /**
     * Row count; each row index picks a letter from LETTER_DISPLAY_ALL by charAt, so this must not
     * exceed that string's length of 25 or the build throws StringIndexOutOfBoundsException.
     */
    private static final int MAX_GRID_SIZE_Y = 25;
    private static final String FONT_FAMILY = "Monospaced";
    private static final int FONT_BOLDNESS = Font.PLAIN; //not bold 
    //NOT the real size; will be converted on the fly
    private static final double LETTER_TEXT_SIZE_ADJUSTMENT = 0.3; 
    //relative to normalised font
    private static final double LETTER_Y_OFFSET_ADJUSTMENT = 0.33; 
    /**
     * Places the number's baseline 0.9 font sizes below the square's centre, while the letter sits
     * 0.33 font sizes above it.
     */
    private static final double NUMBER_Y_OFFSET_ADJUSTMENT = 0.9; //relative to normalised font
    /**
     * Circle diameter is 60% of the square side; EnglandGridDimensions reads this and the other
     * package-visible constants below.
     */
    static final double CIRCLE_SIZE_RATIO = 0.6;
    /**
     * The four padding factors are multiplied by the scaled font size to place the corner digits
     * inside each square.
     */
    static final double FONT_PADDING_ADJUSTMENT_X_LEFT = 0.5;
    static final double FONT_PADDING_ADJUSTMENT_Y_BOTTOM = 0.55;
    static final double FONT_PADDING_ADJUSTMENT_Y_TOP = 1.10;
    static final double FONT_PADDING_ADJUSTMENT_X_RIGHT = 1.00;
    /**
     * EnglandGridDimensions divides the square side by this value to get the font scale, so a 72
     * px square keeps the graphics' font size unchanged.
     */
    static final int FONT_SIZE_TO_PIXEL_RATIO = 72; //for 72 points i.e. 72 pixels 
    /**
     * Row letters in order; the string has 25 letters and contains no I, so row index 8 shows J.
     */
    private static final String LETTER_DISPLAY_ALL = "ABCDEFGHJKLMNOPQRSTUVWXYZ";     
    private static final String TEXT_CORNER_1 = "1";
    private static final String TEXT_CORNER_2 = "2";
    private static final String TEXT_CORNER_3 = "3";
    private static final String TEXT_CORNER_4 = "4";
    /**
     * Float division, so 30 gives 0.3f rather than the integer 0.
     */
    private static final float TRANSPARENCY = TRANSPARENCY_PERCENTAGE / 100.0f;
    /**
     * Numerator of the square size: a pixel size value of 10 gives 1000 / 10 = 100 px per square.
     */
    private static final int PIXEL_TO_MICROMETER_RATIO = 1000;
    
    /**
     * The position the cached image was built for; buildGridImage sets it and isZoomLevelChanged
     * reads its pixel size value.
     */
    private static PaintedImagePosition previousPaintedImagePosition = null;
    /**
     * The cached image, set by drawGrid right after each rebuild; while it is null,
     * isZoomLevelChanged reports a change before it touches previousPaintedImagePosition.
     */
    private static BufferedImage previousGridImage = null;
    
    /**
     * Main entry point. Choreographs all the components. 
     * 
     * @param gp
     * @param paintableArea
     * @param paintedImagePosition 
     */
    static void drawGrid(Graphics2D gp, PixelDimension paintableArea, PaintedImagePosition paintedImagePosition) {
        // Works on a copy so that drawing here leaves the caller's graphics state untouched; the
        // copy is disposed at the end.
        Graphics2D g = (Graphics2D) gp.create();
        BufferedImage gridImage;
        
        // The image is rebuilt only when the pixel size value or canvas size differs from the cached
        // one. Otherwise the last image is reused.
        if (isZoomLevelChanged(paintedImagePosition)) {
            // buildGridImage also records the position as previousPaintedImagePosition, so the
            // image and the position stay paired.
            gridImage = buildGridImage(paintedImagePosition);
            previousGridImage = gridImage;
        } else {
            gridImage = previousGridImage;      
        }
        // The offsets are computed on every call, cached image or not, because the viewport can
        // move without a rebuild.
        int gridOffsetX = calculateGridOffsetX(paintableArea, paintedImagePosition);
        int gridOffsetY = calculateGridOffsetY(paintableArea, paintedImagePosition);
        // With a null image operation the grid image is drawn unchanged, with its top-left corner
        // at the offset.
        g.drawImage(gridImage, null, gridOffsetX, gridOffsetY);
        gridImage.flush(); //flushing image resources!
        g.dispose();
    }
    
    /**
     * Centrally align the grid.
     * 
     * @param paintableArea
     * @param paintedImagePosition
     * @return 
     */
    private static int calculateGridOffsetX(PixelDimension paintableArea, PaintedImagePosition paintedImagePosition) {
        // A paintable width of 800 and a canvas width of 600 give (800 - 600) / 2 = 100, which
        // centres the canvas; a canvas of 1000 gives -100.
        int gridOffsetX = (paintableArea.getWidth() - paintedImagePosition.getCanvasSize().getWidth()) / 2;
        int viewportX = paintedImagePosition.getViewportAreaInCanvas().getX();
        // A negative result means the canvas is wider than the area, so the grid follows the
        // canvas instead: viewport x = 250 gives -250 and lines up with the visible part of the
        // canvas.
        if (gridOffsetX < 0) gridOffsetX = -viewportX;
        return gridOffsetX;
    }   
    
    /**
     * Same rule as calculateGridOffsetX, applied to heights and the viewport's y.
     */
    private static int calculateGridOffsetY(PixelDimension paintableArea, PaintedImagePosition paintedImagePosition) {
        int gridOffsetY = (paintableArea.getHeight() - paintedImagePosition.getCanvasSize().getHeight()) / 2;
        int viewportY = paintedImagePosition.getViewportAreaInCanvas().getY();
        if (gridOffsetY < 0) gridOffsetY = -viewportY;
        return gridOffsetY;
    }     
    
    /**
     * Build a new image containing the grid.
     * 
     * @param paintedImagePosition
     * @return 
     */
    private static BufferedImage buildGridImage(PaintedImagePosition paintedImagePosition) {
            
        // The image is as large as the whole canvas, not the paintable area; cells past its edge
        // are clipped, and a zero or negative size makes the BufferedImage constructor throw
        // IllegalArgumentException.
        int width = paintedImagePosition.getCanvasSize().getWidth();
        int height = paintedImagePosition.getCanvasSize().getHeight();
        
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); 
        Graphics2D g = image.createGraphics();
        // The graphics' default font; its size is the base that EnglandGridDimensions scales, and
        // the font is restored afterwards.
        Font currentFont = g.getFont();
        g.setPaint(GRID_COLOR);
        
        // From here on every line and string is blended at 30% opacity.
        setTransparency(g);
        
        double pixelSizeValue = paintedImagePosition.getLayer().getMagnificationLevel().getPixelSizeValue();
        // Plain double division, so a pixel size value of 0 yields an infinite square size rather
        // than an exception.
        final double DEFAULT_SQUARE_SIZE_MICROMETERS = PIXEL_TO_MICROMETER_RATIO / pixelSizeValue; //this adjusts the grid based on magnification level
        
        double squareSize = DEFAULT_SQUARE_SIZE_MICROMETERS;

        // The same value is passed for both axes, so the cells are square.
        EnglandGridDimensions gridDimensions = new EnglandGridDimensions(squareSize, squareSize, currentFont);
        
        // setFontSize truncates to an int: a 12-point base with a 100 px square gives 16.67 and
        // becomes 16.
        setFontSize(g, gridDimensions.getFontSize());
        
        // i walks the 75 columns and j the 25 rows, which draws 1875 cells per rebuild.
        for (int i = 0; i < MAX_GRID_SIZE_X; i++) {
            for (int j = 0; j < MAX_GRID_SIZE_Y; j++) {
                // Offsets stay fractional, so text and lines land at exact multiples, while
                // drawSquare truncates its corners.
                double offsetX = gridDimensions.getSquareSizeX() * i;
                double offsetY = gridDimensions.getSquareSizeY() * j;
                //letter correspond to y axis; number to x axis
                String numberDisplay = (i + 1) + "";
                String letterDisplay = LETTER_DISPLAY_ALL.charAt(j) + ""; 
                
                // Each cell gets its outline, its centre circle, four spokes from the edges to the
                // circle, the digits 1 to 4 in its corners and its letter and number in the
                // circle.
                drawSquare(g, offsetX, offsetY, gridDimensions);
                drawCircle(g, offsetX, offsetY, gridDimensions);
                drawHorizontalLineTop(g, offsetX, offsetY, gridDimensions);
                drawHorizontalLineBottom(g, offsetX, offsetY, gridDimensions);
                drawVerticalLineLeft(g, offsetX, offsetY, gridDimensions);
                drawVerticalLineRight(g, offsetX, offsetY, gridDimensions);
                drawCornerText(g, offsetX, offsetY, gridDimensions);
                drawCircleText(g, offsetX, offsetY, letterDisplay, numberDisplay, gridDimensions);              
            }
        }
        
        resetTransparency(g);
        resetFont(g, currentFont);
        // Records which position this image belongs to, so the next isZoomLevelChanged compares
        // against it.
        previousPaintedImagePosition = paintedImagePosition;
        g.dispose();
        return image;
    }
    
    /**
     * True when nothing is cached yet, when the canvas size differs from the cached image, or when
     * the pixel size values differ exactly. The viewport plays no part.
     */
    private static boolean isZoomLevelChanged(PaintedImagePosition paintedImagePosition) {
        
        // Nothing is cached yet on the first call.
        if (previousGridImage == null) return true;
        // A resized canvas needs a new image of the new size, even at the same magnification.
        if (previousGridImage.getWidth() != paintedImagePosition.getCanvasSize().getWidth()
                || previousGridImage.getHeight() != paintedImagePosition.getCanvasSize().getHeight()) return true;
        // Exact double equality with no tolerance, so any difference in the value triggers a full
        // rebuild.
        double previousPsv =  previousPaintedImagePosition.getLayer().getMagnificationLevel().getPixelSizeValue();
        double currentPsv = paintedImagePosition.getLayer().getMagnificationLevel().getPixelSizeValue();
        if (previousPsv == currentPsv) {
            return false;
        } else {
            return true;
        }
    }    
    
    private static void setTransparency(Graphics2D g) {
        // derive(0.3f) multiplies each source pixel's alpha by 0.3, so the black lines show at 30%
        // opacity.
        g.setComposite(AlphaComposite.SrcOver.derive(TRANSPARENCY));
    }
    
    private static void resetTransparency(Graphics2D g) {
        g.setComposite(AlphaComposite.SrcOver);
    }
    
    private static void setFontSize(Graphics2D g, double fontSize) {
        // The cast drops the fraction, and the style is plain, not bold.
        Font testfont = new Font(FONT_FAMILY, FONT_BOLDNESS, (int) fontSize);
        g.setFont(testfont);
    }
    
    private static void resetFont(Graphics2D g, Font font) {
        g.setFont(font);
    }
    
    /**
     * Draw text in each grid square corner.
     *  
     * @param g
     * @param offsetX
     * @param offsetY
     * @param dimensions 
     */
    private static void drawCornerText(Graphics2D g, double offsetX, double offsetY, EnglandGridDimensions dimensions) {
        
        // drawString takes the baseline: with a font size of 20, digit 1 sits 10 px right of the
        // square's left edge and its baseline 22 px below the top.
        double x1 = offsetX + dimensions.getFontPaddingXLeft();
        double y1 = offsetY + dimensions.getFontPaddingYTop();
        g.drawString(TEXT_CORNER_1, (int)x1, (int)y1);
        
        // Digit 2 starts one font size left of the right edge: a 100 px square with a font size of
        // 20 puts it at x + 80.
        double x2 = offsetX + (dimensions.getSquareSizeX() - dimensions.getFontPaddingXRight());
        double y2 = offsetY + dimensions.getFontPaddingYTop();
        g.drawString(TEXT_CORNER_2, (int)x2, (int)y2);
        
        double x3 = offsetX + dimensions.getFontPaddingXLeft();
        // Digit 3 has its baseline 0.55 font sizes above the bottom edge: 100 - 11 = 89 with a
        // font size of 20.
        double y3 = offsetY + (dimensions.getSquareSizeY() - dimensions.getFontPaddingYBottom());
        g.drawString(TEXT_CORNER_3, (int)x3, (int)y3);
        
        // Digit 4 combines the right inset of 2 with the bottom inset of 3.
        double x4 = offsetX + (dimensions.getSquareSizeX() - dimensions.getFontPaddingXRight());
        double y4 = offsetY + (dimensions.getSquareSizeY() - dimensions.getFontPaddingYBottom());
        g.drawString(TEXT_CORNER_4, (int)x4, (int)y4);
    }   
    
    private static void drawCircleText(Graphics2D g, double offsetX, double offsetY, String letter, String number, EnglandGridDimensions dimensions) {
                
        double fontSize = dimensions.getFontSize();
        // A rough glyph width of 0.3 font sizes, used to shift the text left of the centre instead
        // of measuring it.
        double letterTextSize = fontSize * LETTER_TEXT_SIZE_ADJUSTMENT;
        double letterYOffset = fontSize * LETTER_Y_OFFSET_ADJUSTMENT;
        double numberYOffset = fontSize * NUMBER_Y_OFFSET_ADJUSTMENT;
        // Shifts the number left once per digit: with a font size of 20, "12" moves 2 × 6 = 12 px
        // left of the centre.
        double numberTextSize = letterTextSize * number.length();
        
        double x1 = offsetX + dimensions.getHalfSquareSizeX() - letterTextSize;
        // Letter baseline 0.33 font sizes above the centre and number baseline 0.9 below, so the
        // pair stacks inside the circle.
        double y1 = offsetY + dimensions.getHalfSquareSizeY() - letterYOffset;
        g.drawString(letter, (int)x1, (int)y1);
        
        double x2 = offsetX + dimensions.getHalfSquareSizeX() - numberTextSize;
        double y2 = offsetY + dimensions.getHalfSquareSizeY() + numberYOffset;
        g.drawString(number, (int)x2, (int)y2);  
    }   
    
    private static void drawHorizontalLineTop(Graphics2D g, double offsetX, double offsetY, EnglandGridDimensions dimensions) {
        
        // Draws a vertical spoke on the centre column, from the top edge down to the top of the
        // circle.
        double lineStartX = offsetX + dimensions.getHalfSquareSizeX();
        double lineStartY = offsetY;
        double lineEndX = lineStartX;
        // A 100 px square with a 60 px circle ends the spoke at y + 50 - 30 = y + 20.
        double lineEndY = lineStartY + dimensions.getHalfSquareSizeY() - dimensions.getHalfCircleHeight();
        Shape line = new Line2D.Double(lineStartX, lineStartY, lineEndX, lineEndY);
        g.draw(line);
    }
    
    private static void drawHorizontalLineBottom(Graphics2D g, double offsetX, double offsetY, EnglandGridDimensions dimensions) {
        
        double lineStartX = offsetX + dimensions.getHalfSquareSizeX();
        // Starts at the bottom of the circle, 60 + 20 = 80 in the same example, and runs to the
        // bottom edge at 100.
        double lineStartY = offsetY + dimensions.getCircleHeight() + (dimensions.getHalfSquareSizeY() - dimensions.getHalfCircleHeight());
        double lineEndX = lineStartX;
        double lineEndY = offsetY + dimensions.getSquareSizeY();
        Shape line = new Line2D.Double(lineStartX, lineStartY, lineEndX, lineEndY);
        g.draw(line);
    }   
    
    private static void drawVerticalLineLeft(Graphics2D g, double offsetX, double offsetY, EnglandGridDimensions dimensions) {
        
        // Draws a horizontal spoke through the centre row, from the left edge to the circle's left
        // side: x to x + 20 for a 100 px square.
        double lineStartX = offsetX;
        double lineStartY = offsetY + dimensions.getHalfSquareSizeY();
        double lineEndX = lineStartX + dimensions.getHalfSquareSizeX() - dimensions.getHalfCircleWidth();
        double lineEndY = lineStartY;
        Shape line = new Line2D.Double(lineStartX, lineStartY, lineEndX, lineEndY);
        g.draw(line);
    }     
    
    private static void drawVerticalLineRight(Graphics2D g, double offsetX, double offsetY, EnglandGridDimensions dimensions) {
        
        // Starts at the circle's right side, 60 + 20 = 80, and ends at the square's right edge,
        // 100.
        double lineStartX = offsetX + dimensions.getCircleWidth() + (dimensions.getHalfSquareSizeX() - dimensions.getHalfCircleWidth());
        double lineStartY = offsetY + dimensions.getHalfSquareSizeY();
        double lineEndX = offsetX + dimensions.getSquareSizeX();
        double lineEndY = lineStartY;
        Shape line = new Line2D.Double(lineStartX, lineStartY, lineEndX, lineEndY);
        g.draw(line);
    }         
    
    private static void drawCircle(Graphics2D g, double offsetX, double offsetY, EnglandGridDimensions dimensions) {
        
        // Bounding box of the circle, centred in the square: 50 - 30 = 20 from the corner for a
        // 100 px square and a 60 px circle.
        double circleStartX = offsetX + dimensions.getHalfSquareSizeX() - dimensions.getHalfCircleWidth();
        double circleStartY = offsetY + dimensions.getHalfSquareSizeY() - dimensions.getHalfCircleHeight();
        Shape circle = new Ellipse2D.Double(circleStartX, circleStartY, dimensions.getCircleWidth(), dimensions.getCircleHeight());
        g.draw(circle);        
    }
    
    /**
     * Draw a grid square on the graphics object.
     * 
     * @param g: graphics object
     * @param offsetX: horizontal offset of the square
     * @param offsetY: vertical offset of the square
     * @param dimensions: a gathering of all other parameters to draw a square
     */
    private static void drawSquare(Graphics2D g, double offsetX, double offsetY, EnglandGridDimensions dimensions) {

        // Corners are truncated to ints, so an offset of 233.3 draws at 233 and neighbouring
        // outlines can shift by up to a pixel.
        double squareStartX = offsetX;
        double squareStartY = offsetY;
        // These hold the width and height for Rectangle, not end coordinates.
        double squareEndX = dimensions.getSquareSizeX();
        double squareEndY = dimensions.getSquareSizeY();
        Shape square = new Rectangle((int) squareStartX, (int) squareStartY, (int) squareEndX, (int) squareEndY);
        g.draw(square);
    }
    
}
