package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;

/**
 * Interface containing the media in a media stack.
 */
public interface MediaStack {
   /**
    * A default implementation of a media stack that contains no media.
    */
   public static final MediaStack NO_MEDIA_STACK = new MediaStack() {
      // This is a shared empty stack, usable where no stack exists instead of null. Every media
      // lookup yields Media.NO_MEDIA.
      @Override
      public int getStackMediaCount() {
         return 0;
      }

      @Override
      public int getIndexForStackMedia(GlobalMediaIdentifier globalMediaIdentifier) {
         // This returns index 0 for any identifier even though the stack is empty. The position
         // vetoers still block both moves: 0 <= 0 blocks previous, and 0 >= 0 - 1 blocks next.
         return 0;
      }

      @Override
      public Media getStackMedia(GlobalMediaIdentifier globalMediaIdentifier) {
         return Media.NO_MEDIA;
      }

      @Override
      public Media getStackMediaAtIndex(int index) {
         return Media.NO_MEDIA;
      }


      @Override
      public Media getStackMediaByNumber(int number) {
         return Media.NO_MEDIA;
      }
   };

   /**
    * @return the number of slides in this stack. The identifiers have unique numbers from 1..N where N is the return value.
    */
   int getStackMediaCount();

   /**
    * Given the stack media identifier this returns the index of the media in zero based order in the stack.
    *
    * @param globalMediaIdentifier the identifier
    * @return the index
    */
   int getIndexForStackMedia(GlobalMediaIdentifier globalMediaIdentifier);

   /**
    * Returns the media with the given identifier.
    *
    * @param globalMediaIdentifier The identifier to get the media by.
    * @return The media or {@link Media#NO_MEDIA} if the identifier isn't in this stack.
    */
   Media getStackMedia(GlobalMediaIdentifier globalMediaIdentifier);

   /**
    * Returns the media at a zero based index.
    *
    * @param index the stack media index
    * @return the media of {@link Media#NO_MEDIA} if the index is invalid.
    */
   Media getStackMediaAtIndex(int index);

   /**
    * Returns the slide with the given slide number.
    *
    * @param number The slide number to get the local sample by.
    * @return The sample or {@link Media#NO_MEDIA} if the number isn't in this slide stack.
    */
   Media getStackMediaByNumber(int number);
}
