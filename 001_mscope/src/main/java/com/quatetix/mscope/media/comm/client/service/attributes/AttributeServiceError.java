/*
 * Describes one failure that the attribute service reports for a named attribute: an error type
 * plus optional named details. ErrorType fixes which detail fields each kind declares, and
 * ErrorIterableBuilder collects errors for AttributeServiceException. Two implementations share
 * naming, equality and hashing through AbstractError: SimpleErrorImpl carries no details, and
 * ExtErrorImpl keeps them in a map. Equality and hashing look only at the fields the error type
 * declares, so extra fields stored through addError never affect them.
 */
package com.quatetix.mscope.media.comm.client.service.attributes;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.NameValuePair;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public interface AttributeServiceError {
    String getAttributeName();
    ErrorType getErrorType();
    boolean hasAdditionalFields();
    Iterable<String> getAdditionalInfoFields();
    String getAdditionalInfo(String field);

    /**
     * Each constant holds the names of the detail fields its errors carry; constants built with no
     * arguments get an empty list.
     */
    enum ErrorType {
        NO_SUCH_ATTRIBUTE_ERROR,
        NUMBER_FORMAT_ERROR,
        MISSING_VALUE_ERROR,

        /**
         * Declares one field, maxLength, which holds the limit as a decimal string.
         */
        STRING_TOO_LONG_ERROR("maxLength"),
        // Reserved for errors not covered above.
        OTHER_ERROR("description");

        private final List<String> additionalInfoFields;

        ErrorType() {
            this.additionalInfoFields = Collections.emptyList();
        }

        ErrorType(String...additionalInfoFields) {
            this.additionalInfoFields = Arrays.asList(additionalInfoFields);
        }

        public boolean hasAdditionalFields() {
            return !additionalInfoFields.isEmpty();
        }

        public Iterable<String> getAdditionalInfoFields() {
            return additionalInfoFields;
        }
    }

    /**
     * Keeps errors in insertion order. build may be called once, and a second call throws
     * IllegalStateException. It returns the internal list itself rather than a copy, so later add
     * calls still change what was returned.
     */
    static class ErrorIterableBuilder {

        private final List<AttributeServiceError> errors = new LinkedList<>();
        private boolean isBuilt =  false;

        public ErrorIterableBuilder addNoSuchAttributeError(String attributeName) {
            errors.add(new SimpleErrorImpl(
                    attributeName, ErrorType.NO_SUCH_ATTRIBUTE_ERROR));
            return this;
        }

        public ErrorIterableBuilder addMissingValueError(String attributeName) {
            errors.add(new SimpleErrorImpl(
                    attributeName, ErrorType.MISSING_VALUE_ERROR));
            return this;
        }

        public ErrorIterableBuilder addNumberFormatError(String attributeName) {
            errors.add(new SimpleErrorImpl(
                    attributeName, ErrorType.NUMBER_FORMAT_ERROR));
            return this;
        }

        public ErrorIterableBuilder addStringTooLongError(String attributeName,
                                                  int maxCharacters) {
            final ExtErrorImpl error =
                    new ExtErrorImpl(attributeName,ErrorType.STRING_TOO_LONG_ERROR);
            // Stores the limit under the type's first declared field, maxLength; for example, 255
            // is stored as "255".
            error.setInfoField(
                    CollectionUtil.getFirstItem(
                            ErrorType.STRING_TOO_LONG_ERROR.getAdditionalInfoFields()),
                    Integer.toString(maxCharacters)
            );
            errors.add(error);
            return this;
        }

        public ErrorIterableBuilder addGeneralError(String attributeName, String description) {
            final ExtErrorImpl error =
                    new ExtErrorImpl(attributeName,ErrorType.OTHER_ERROR);
            // Stores the text under description, the only field OTHER_ERROR declares.
            error.setInfoField(
                    CollectionUtil.getFirstItem(
                            ErrorType.OTHER_ERROR.getAdditionalInfoFields()),
                    description
            );
            errors.add(error);
            return this;
        }

        public ErrorIterableBuilder addError(String attributeName,
                                   ErrorType errorType,
                                   NameValuePair...info) {
            // With no pairs, a SimpleErrorImpl is stored; otherwise every pair is stored, even
            // names the type does not declare, and a repeated name keeps its last value.
            if (info.length > 0) {
                final ExtErrorImpl error =
                        new ExtErrorImpl(attributeName,errorType);
                for (NameValuePair nvp : info)
                    error.setInfoField(nvp.getName(), nvp.getValue());
                errors.add(error);
            } else {
                errors.add(new SimpleErrorImpl(attributeName,errorType));
            }
            return this;
        }

        public ErrorIterableBuilder addError(String attributeName,
                                   ErrorType errorType,
                                   Iterable<NameValuePair> info) {
            // Same rule as the varargs form, with CollectionUtil deciding whether any pair exists.
            if (CollectionUtil.hasAtLeast1Element(info)) {
                final ExtErrorImpl error =
                        new ExtErrorImpl(attributeName,errorType);
                for (NameValuePair nvp : info)
                    error.setInfoField(nvp.getName(), nvp.getValue());
                errors.add(error);
            } else {
                errors.add(new SimpleErrorImpl(attributeName,errorType));
            }
            return this;
        }

        public Iterable<AttributeServiceError> build() {
            if (isBuilt) {
                throw new IllegalStateException();
            } else {
                isBuilt = true;
                return errors;
            }
        }
    }

    /**
     * The private constructor limits subclasses to classes nested in this interface.
     */
    static abstract class AbstractError implements AttributeServiceError {
        private final String attributeName;
        private final ErrorType errorType;

        private AbstractError(String attributeName, ErrorType errorType) {
            this.attributeName = attributeName;
            this.errorType = errorType;
        }

        @Override
        public String getAttributeName() {
            return attributeName;
        }

        @Override
        public ErrorType getErrorType() {
            return errorType;
        }

        /**
         * Returns the type's declared fields whether or not values were set; SimpleErrorImpl
         * overrides this to return none.
         */
        @Override
        public Iterable<String> getAdditionalInfoFields() {
            return errorType.getAdditionalInfoFields();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The instanceof test lets a SimpleErrorImpl equal an ExtErrorImpl. After name and
            // type match, the type's declared fields are compared through StringUtils.isEqual, and
            // a SimpleErrorImpl answers "" for each.
            if (!(o instanceof AbstractError)) return false;

            AbstractError that = (AbstractError) o;

            if (attributeName != null ?
                    !attributeName.equals(that.attributeName) : that.attributeName != null)
                return false;
            if (errorType != that.errorType) return false;
            for (String field : errorType.getAdditionalInfoFields()) {
                if (!StringUtils.isEqual(getAdditionalInfo(field), that.getAdditionalInfo(field))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Mixes in each declared field name and its value, matching what equals compares; a
            // null value adds 0.
            int result = attributeName != null ? attributeName.hashCode() : 0;
            result = 31 * result + (errorType != null ? errorType.hashCode() : 0);
            if (errorType != null) {
                for (String field : errorType.getAdditionalInfoFields()) {
                    final String value = getAdditionalInfo(field);
                    result = 31 * result + field.hashCode();
                    result = 31 * result + (value != null ? value.hashCode() : 0);
                }
            }
            return result;
        }
    }

    /**
     * Error without details: reports no fields and answers "" for any field asked.
     */
    static class SimpleErrorImpl extends AbstractError {

        private SimpleErrorImpl(String attributeName,
                                ErrorType errorType){
            super(attributeName,errorType);
        }

        @Override
        public boolean hasAdditionalFields() {
            return false;
        }

        @Override
        public Iterable<String> getAdditionalInfoFields() {
            return Collections.emptyList();
        }

        @Override
        public String getAdditionalInfo(String field) {
            return "";
        }


    }

    static class ExtErrorImpl extends AbstractError {
        /**
         * Detail values keyed by field name; an unset field reads as null.
         */
        private final Map<String,String> infoFields = new HashMap<>();

        private ExtErrorImpl(String attributeName,
                             ErrorType errorType) {
            super(attributeName,errorType);
        }

        void setInfoField(String key, String value) {
            infoFields.put(key,value);
        }

        @Override
        public boolean hasAdditionalFields() {
            // True only when the type declares fields and at least one declared field holds a
            // value that StringUtils.isEmpty rejects as empty; undeclared fields are never
            // examined.
            if (!getErrorType().hasAdditionalFields()) return false;
            for (String field : getAdditionalInfoFields()) {
                if (!StringUtils.isEmpty(getAdditionalInfo(field)))
                    return true;
            }
            return false;
        }

        @Override
        public String getAdditionalInfo(String field) {
            return infoFields.get(field);
        }
    }

}
