/*
 * Pairs a media item with its stack and its index in that stack. NO_STACK_MEDIA is the placeholder
 * for when there is no stack, returning the empty stack, Media.NO_MEDIA and index 0.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.mediaset.Media;

public interface StackMedia {

    static final StackMedia NO_STACK_MEDIA = new StackMedia() {
        @Override
        public MediaStack getStack() {
            return MediaStack.NO_MEDIA_STACK;
        }

        @Override
        public Media getMedia() {
            return Media.NO_MEDIA;
        }

        @Override
        public int getIndex() {
            return 0;
        }
    };

    MediaStack getStack();

    Media getMedia();

    int getIndex();
}
