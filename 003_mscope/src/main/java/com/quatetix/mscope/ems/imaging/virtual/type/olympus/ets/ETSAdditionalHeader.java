/*
 * Holds the tile and pixel-format fields of an ETS header, filled in through setters. Each
 * enum-typed field has two setters: one takes the enum, and one takes the raw integer identifier,
 * which that enum's forValue turns into a constant or rejects with IllegalArgumentException. The
 * background colour starts as red and stays so until setBackgroundColor is called.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.olympus.ets;

import java.awt.Color;

class ETSAdditionalHeader
{
    //Tile width (pixels)
    private int tileWidth;
    //Tile height (pixels)
    private int tileHeight;
    //Tile depth (pixels)
    private int tileDepth;
    //Component type identifier
    private ComponentType componentType;
    //Colourspace identifier
    private ColourSpace colourSpace;
    //Compression format identifier
    private CompressionType compressionType;
    //Compression quality level
    private int compressionQuality;
    //Number of image components
    private short componentCount;

    /**
     * Returned by getBackgroundColor when no colour has been set.
     */
    private Color backgroundColor = Color.red;

    /**
     * Pixel component data type; CHAR through DOUBLE map to identifiers 1 through 10 in the order
     * declared.
     */
    public enum ComponentType
    {
        CHAR, UNSIGNED_CHAR,
        SHORT, UNSIGNED_SHORT,
        INT, UNSIGNED_INT,
        INT64, UNSIGNED_INT64,
        FLOAT,
        DOUBLE;

        /**
         * Any identifier outside 1 to 10, including 0 and negatives, throws rather than yielding
         * null.
         */
        static ComponentType forValue(int value)
        {
            switch (value)
            {
                case 1: return CHAR;
                case 2: return UNSIGNED_CHAR;
                case 3: return SHORT;
                case 4: return UNSIGNED_SHORT;
                case 5: return INT;
                case 6: return UNSIGNED_INT;
                case 7: return INT64;
                case 8: return UNSIGNED_INT64;
                case 9: return FLOAT;
                case 10: return DOUBLE;
            }

            throw new IllegalArgumentException("Unknown component type identifier " + value);
        }
    }

    /**
     * Identifiers 1 to 5 map to the constants in declaration order.
     */
    public enum ColourSpace
    {
        GRAYSCALE, PALETTE, RGB, BGR, HSV;

        static ColourSpace forValue(int value)
        {
            switch(value)
            {
                case 1: return GRAYSCALE;
                case 2: return PALETTE;
                case 3: return RGB;
                case 4: return BGR;
                case 5: return HSV;
            }
            throw new IllegalArgumentException("Unknown colourspace identifier " + value);
        }
    }

    public enum CompressionType
    {
        RAW, JPEG, JPEG_2000, JPEG_LOSSLESS, PNG, BMP;

        /**
         * Unlike the other two enums the accepted identifiers are not contiguous: only 0, 2, 3, 5,
         * 8 and 9 are mapped, and any other value, such as 1 or 4, throws.
         */
        static CompressionType forValue(int value)
        {
            switch(value)
            {
                case 0: return RAW;
                case 2: return JPEG;
                case 3: return JPEG_2000;
                case 5: return JPEG_LOSSLESS;
                case 8: return PNG;
                case 9: return BMP;
            }
            throw new IllegalArgumentException("Unknown compressionformat identifier " + value);
        }
    };

    public int getTileWidth()
    {
        return tileWidth;
    }

    public void setTileWidth(int tileWidth)
    {
        this.tileWidth = tileWidth;
    }

    public int getTileHeight()
    {
        return tileHeight;
    }

    public void setTileHeight(int tileHeight)
    {
        this.tileHeight = tileHeight;
    }

    public int getTileDepth()
    {
        return tileDepth;
    }

    public void setTileDepth(int tileDepth)
    {
        this.tileDepth = tileDepth;
    }

    public ComponentType getComponentType()
    {
        return componentType;
    }
    public Color getBackgroundColor(){
    	return this.backgroundColor;
    }
    
    public void setComponentType(ComponentType componentType)
    {
        this.componentType = componentType;
    }

    /**
     * When the identifier is unknown, forValue throws before the assignment, so the previous
     * component type is kept; the same holds for the other int setters.
     */
    public void setComponentType(int value)
    {
        componentType = ComponentType.forValue(value);
    }

    public ColourSpace getColourSpace()
    {
        return colourSpace;
    }

    public void setColourSpace(ColourSpace colourSpace)
    {
        this.colourSpace = colourSpace;
    }

    public void setColourSpace(int value)
    {
        colourSpace = ColourSpace.forValue(value);
    }

    public CompressionType getCompressionType()
    {
        return compressionType;
    }

    public void setCompressionType(CompressionType compressionType)
    {
        this.compressionType = compressionType;
    }

    public void setCompressionType(int value)
    {
        compressionType = CompressionType.forValue(value);
    }

    public int getCompressionQuality()
    {
        return compressionQuality;
    }

    public void setCompressionQuality(int compressionQuality)
    {
        this.compressionQuality = compressionQuality;
    }

    /**
     * Stored as a short, so a caller holding a wider integer must narrow it before calling the
     * setter.
     */
    public short getComponentCount()
    {
        return componentCount;
    }

    public void setComponentCount(short componentCount)
    {
        this.componentCount = componentCount;
    }

    public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
    
}
