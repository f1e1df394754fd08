package com.quatetix.mscope.common.media.identifier;

/**
 * Identifies a media independently of the server it is loaded from. The identifier is its
 * external form, e.g. "documentId=123&mediaId=456" or a plain file path, as built by
 * {@link GlobalMediaIdentifierFactory}; equality, hashing and ordering follow that string.
 */
public final class GlobalMediaIdentifier implements Comparable<GlobalMediaIdentifier> {

    /**
     * Shared "no media" value. Its external form is empty, which the protocol readers map back to
     * this same instance; callers test for it by identity.
     */
    public static final GlobalMediaIdentifier NO_GLOBAL_MEDIA_IDENTIFIER = new GlobalMediaIdentifier("");

    private final String externalForm;

    GlobalMediaIdentifier(String externalForm) {
        if (externalForm == null) {
            throw new IllegalArgumentException("External form cannot be null");
        }
        this.externalForm = externalForm;
    }

    /**
     * @return the identifier as a string, as it is sent to the server and read back by the factory.
     */
    public String toExternalForm() {
        return externalForm;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof GlobalMediaIdentifier
                && externalForm.equals(((GlobalMediaIdentifier) o).externalForm));
    }

    @Override
    public int hashCode() {
        return externalForm.hashCode();
    }

    public int compareTo(GlobalMediaIdentifier that) {
        return externalForm.compareTo(that.externalForm);
    }

    @Override
    public String toString() {
        return externalForm;
    }
}
