package com.quatetix.mscope.common.media.annotation;

/**
 * Text constants used in some shapes
 *
 */
public interface TextConstants {

   /**
    * The title is in the top left hand corner.
    */
   int TITLE_POSITION_TOP_LEFT = 0;
   /**
    * The title is in the top center.
    */
   int TITLE_POSITION_TOP_CENTER = 1;
   /**
    * The title is in the top right hand corner.
    */
   int TITLE_POSITION_TOP_RIGHT = 2;
   /**
    * The title is in the left center.
    */
   int TITLE_POSITION_LEFT = 10;
   /**
    * The title is in the center of the shape.
    */
   int TITLE_POSITION_CENTER = 11;
   /**
    * The title is in the right center.
    */
   int TITLE_POSITION_RIGHT = 12;
   /**
    * The title is in the bottom left hand corner.
    */
   int TITLE_POSITION_BOTTOM_LEFT = 20;
   /**
    * The title is in the bottom center.
    */
   int TITLE_POSITION_BOTTOM_CENTER = 21;
   /**
    * The title is in the bottom right hand corner.
    */
   int TITLE_POSITION_BOTTOM_RIGHT = 22;

}
