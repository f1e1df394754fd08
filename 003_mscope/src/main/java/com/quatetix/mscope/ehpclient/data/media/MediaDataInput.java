package com.quatetix.mscope.ehpclient.data.media;

/**
 * The editable fields of a media.
 */
public class MediaDataInput {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
