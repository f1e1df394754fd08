/*
 * Keys metadata by a media file plus an optional extra label, and derives the metadata filename
 * from both. A null label is stored as an empty string, so for the same file the one-argument
 * constructor and a null or empty label give equal identifiers. Equality and hash use both fields,
 * so it can serve as a map key.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.media.StringUtils;

import java.io.File;

public class MetaDataFileIdentifier {
    private File mediaFile;
    private String extraIdentification;

    public MetaDataFileIdentifier(File mediaFile) {
        this.mediaFile = mediaFile;
        this.extraIdentification = "";
    }

    public MetaDataFileIdentifier(File mediaFile, String extraIdentification) {
        this.mediaFile = mediaFile;
        this.extraIdentification = extraIdentification == null ? "" : extraIdentification;
    }

    public File getMediaFile() {
        return mediaFile;
    }

    public String getExtraIdentification() {
        return extraIdentification;
    }

    /**
     * Example: a.svs with label x gives a.svs-x; with an empty label the result is just a.svs. The
     * directory of the media file is not part of the name.
     */
    public String getMetaDataFilename() {
        String filename = mediaFile.getName();
        if (!StringUtils.isEmpty(extraIdentification)) {
            filename = filename + "-" + extraIdentification;
        }
        return filename;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MetaDataFileIdentifier that = (MetaDataFileIdentifier) o;

        if (extraIdentification != null ? !extraIdentification.equals(that.extraIdentification) : that.extraIdentification != null)
            return false;
        if (mediaFile != null ? !mediaFile.equals(that.mediaFile) : that.mediaFile != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = mediaFile != null ? mediaFile.hashCode() : 0;
        result = 31 * result + (extraIdentification != null ? extraIdentification.hashCode() : 0);
        return result;
    }
}
