package com.quatetix.mscope.common.audio.dto;

import java.io.Serializable;

/**
 * The audio track bean sent to and listed by the audio service as JSON. Its callers read and set
 * no properties, so it holds none.
 */
@SuppressWarnings("serial")
public class AudioTrackDataInput implements Serializable {

    public AudioTrackDataInput() {
    }
}
