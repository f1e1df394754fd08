package com.quatetix.mscope.imaging.idd.support;

import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURLProvider;

import java.net.URL;

/**
 * Implementation of {@link TaggedURLProvider} that sets the passed-in URL directly as the tag and
 * the URL source.
 */
public class NoTagURLProvider implements TaggedURLProvider<URL>
{
    @Override
    public TaggedURL<URL> getTaggedURL(final URL tag)
    {
        // The same URL serves as both tag and download source, so each result is tagged with the
        // URL it was fetched from.
        return new TaggedURL<URL>()
        {

            @Override
            public URL getTag()
            {
                return tag;
            }

            @Override
            public URL getURL()
            {
                return tag;
            }
        };
    }
}
