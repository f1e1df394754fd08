/*
 * Holds shared Swing styling as interface fields: colours, two fonts and one button border. As
 * interface fields they are implicitly public static final. Each one is created once, when the
 * interface is first initialised, and every user shares that single instance.
 */
package com.quatetix.mscope.commonviewer.configuration;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.CompoundBorder;

public interface MediaViewConstants {
	Color LIGHT_GREY = new Color(240, 240, 240);
	Color DARK_GREY = new Color(103, 103, 103);
	
	Color GREY = new Color(200, 200, 200);
	Color WHITE = new Color(254, 254, 254);
	Color BLACK = new Color(000, 000, 000);
	Color LIGHT_BLUE = new Color(153, 204, 254);
	Color RED = new Color(204, 51, 51);
    Color GREEN = new Color(153, 204, 50);
    /**
     * Alternating table-row backgrounds. The even-row colour has the same RGB values as WHITE.
     */
    Color ROW_EVEN_COLOR = new Color(254, 254, 254);
    Color ROW_ODD_COLOR = new Color(230, 230, 230);
    Font TITLE_FONT = new Font("Dialog.bold", Font.BOLD, 16);
    Font TREE_FONT = new Font("Dialog.bold", Font.PLAIN,12);
    
    /**
     * The outer part is a 1-pixel GREY line on all four sides. The inner part is empty padding of
     * 3 pixels at top and bottom and 8 at left and right.
     */
    CompoundBorder ACTION_BUTTON_COMPOUND_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(
                    1, 1, 1, 1, GREY), BorderFactory.createEmptyBorder(3, 8, 3, 8)); 
}
