/*
 * Checked exception carrying the errors the attribute service reported for a refused update. The
 * static factory builds an instance holding one no-such-attribute error. Equality and hashing
 * depend only on the error Iterable, which for the LinkedList the builder returns compares element
 * by element.
 */
package com.quatetix.mscope.media.comm.client.service.attributes;

public class AttributeServiceException extends Exception {

    private final Iterable<AttributeServiceError> errors;

    public AttributeServiceException(
            Iterable<AttributeServiceError> errors) {
        this.errors = errors;
    }

    public Iterable<AttributeServiceError> getErrors() {
        return errors;
    }

    public static AttributeServiceException createNoSuchAttributeErrorException(String attributeName) {
        return new AttributeServiceException(
                new AttributeServiceError.ErrorIterableBuilder()
                        .addNoSuchAttributeError(attributeName)
                        .build());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AttributeServiceException that = (AttributeServiceException) o;

        return errors != null ? errors.equals(that.errors) : that.errors == null;

    }

    @Override
    public int hashCode() {
        return errors != null ? errors.hashCode() : 0;
    }
}
