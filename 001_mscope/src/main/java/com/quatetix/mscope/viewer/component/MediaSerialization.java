/*
 * Adds a sentinel for media state with nothing to save, reporting version 0 and the inherited
 * NO_DATA array; restoring recognises it by identity.
 */
package com.quatetix.mscope.viewer.component;

public interface MediaSerialization extends Serialization
{
    MediaSerialization NO_MEDIA_SERIALIZATION = new MediaSerialization()
    {
        @Override
        public int getVersion()
        {
            return 0;
        }

        @Override
        public byte[] getSerialization()
        {
            return NO_DATA;
        }
    };
}
