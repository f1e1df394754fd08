package com.quatetix.mscope.proxy.ui;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * <p>Validate the input from Proxy Settings dialog.</p>
 * <p>
 * This validator does not validate a completely empty protocol field. For instance, when all fields
 * for a protocol are empty, it is ok.
 * </p>
 * <p>
 * However, if an address is filled in, a port must be also filled in the corresponding field, and
 * vice versa.
 * </p>
 * <p>
 * If the port is filled in, a numeric value must be in it.
 * </p>
 * <p>
 * If the address is filled in, it should be validated to see if it is a URL.
 * </p>
 */
class ProxySettingValidator {
    private List<ValidationError> errors = new ArrayList<>();

    /**
     * These texts are static, so every new validator overwrites them for all instances with the
     * strings from its own bundle.
     */
    private static String TEXT_VALIDATION_VALID_URL;
    private static String TEXT_VALIDATION_NUMBER_ONLY;
    private static String TEXT_VALIDATION_NO_ORPHAN_PORT;
    private static String TEXT_VALIDATION_NO_ORPHAN_ADDRESS;
    private static String TEXT_PORT;
    private static String TEXT_ADDRESS;
    private static String TEXT_FIX_ERRORS;



    /**
     * Constructor.
     *
     * @param messages The ResourceBundle which this class uses to load i18n text
     */
    ProxySettingValidator(final ResourceBundle messages) {
        this.initLanguage(messages);
    }

    private void initLanguage(final ResourceBundle messages) {
        TEXT_VALIDATION_VALID_URL = messages.getString("proxy.validation.valid.url");
        TEXT_VALIDATION_NUMBER_ONLY = messages.getString("proxy.validation.number.only");
        TEXT_VALIDATION_NO_ORPHAN_PORT = messages.getString("proxy.validation.no.orphan.port");
        TEXT_VALIDATION_NO_ORPHAN_ADDRESS = messages.getString("proxy.validation.no.orphan.address");
        TEXT_PORT = messages.getString("proxy.validation.port");
        TEXT_ADDRESS = messages.getString("proxy.validation.address");
        TEXT_FIX_ERRORS = messages.getString("proxy.validation.fix.errors");
    }

    /**
     * Start/Restart the validation. After calling this method, a call to
     * {@link ProxySettingValidator#hasErrors()} will return false.
     */
    public void startValidation() {
        // This swaps in a new list rather than clearing the old one, so errors from an earlier run
        // never reach the next message.
        errors = new ArrayList<>();
    }

    /**
     * Validate the two fields in a protocol. This validator does not validate a completely empty
     * protocol field. For instance, when all fields for a protocol are empty, it is ok. However,
     * if an address is filled in, a port must be also filled in the corresponding field, and vice
     * versa. If the port is filled, a numeric value must be in it. If the address is filled, it
     * should be validated to see if it is a URL.
     * <p>
     * As a caller, you may need to invoke this method repeatedly to validate all the protocols
     * you need to validate.
     *
     * @param protocolName  the protocol name to be displayed to the users
     * @param addressText   the address user entered.
     * @param portText      the port user entered.
     */
    public void validateProtocol(final String protocolName, final String addressText,
            final String portText) {

        //local handling
        validateAddress(protocolName, addressText);
        // The checks run independently, so one protocol can add two errors. For example, port
        // "abc" with an empty address fails both the number check and the orphan check.
        validatePort(protocolName, portText);

        //handling the case of address filled but no port, or no address but port
        validateNoOrphan(protocolName, addressText, portText);
    }

    private void validateAddress(final String protocolName, String address) {
        // An empty address is not an error here; pairing with the port is checked in
        // validateNoOrphan. A null address throws NullPointerException.
        if (address.isEmpty()) {
            return;
        }

        if (! address.contains("://")) {
            address = "http://" + address;
        }
        try {
            new URL(address);
        } catch (MalformedURLException e) {
            errors.add(new ValidationError(
                    TEXT_ADDRESS + " " + protocolName,
                    TEXT_VALIDATION_VALID_URL));
        }
    }

    private void validatePort(final String protocolName, final String port) {
        if (port.isEmpty()) {
            return;
        }
        try {
            // Only ints from 0 to 65535 pass, including "+80"; other text, such as "80a",
            // "-1" or "70000", adds an error.
            final int value = Integer.parseInt(port);
            if (value < 0 || value > 65535) {
                throw new NumberFormatException(port);
            }
        } catch (NumberFormatException e) {
            errors.add(new ValidationError(
                    TEXT_PORT + " " + protocolName,
                    TEXT_VALIDATION_NUMBER_ONLY));
        }
    }

    private void validateNoOrphan(final String protocolName, final String addressText,
            final String portText) {
        // The two conditions exclude each other, so at most one orphan error is added per
        // protocol.
        if (!addressText.isEmpty() && portText.isEmpty()) {
            errors.add(new ValidationError(
                    TEXT_PORT + " " + protocolName,
                    TEXT_VALIDATION_NO_ORPHAN_PORT));

        }
        if (addressText.isEmpty() && !portText.isEmpty()) {
            errors.add(new ValidationError(
                    TEXT_ADDRESS + " " + protocolName,
                    TEXT_VALIDATION_NO_ORPHAN_ADDRESS));
        }
    }

    /**
     * Generate an error message for display.
     *
     * @return the error message which consists of all the errors put in this Validator using
     *      {@link ProxySettingValidator#validateProtocol(String, String, String)}
     */
    public String generateErrorMessage() {
        final StringBuilder errorMessage = new StringBuilder();
        errorMessage.append(TEXT_FIX_ERRORS);
        // The header is always written, even with no errors, so callers check hasErrors first.
        // Each error adds a line such as "<address text> <protocol> : <message>".
        for (ValidationError error : errors) {
            errorMessage.append("\n");
            errorMessage.append(error.getField());
            errorMessage.append(" : ");
            errorMessage.append(error.getMessage());
        }
        return errorMessage.toString();
    }

    /**
     * Check if any of the inputs passed in is invalid
     *
     * @return true if at least one validation error was found
     */
    public boolean hasErrors() {
        return !errors.isEmpty();
    }


    /**
     * Validation error. This error consists of the field name and the error message.
     */
    private class ValidationError {
        private String field;
        private String message;

        private ValidationError(final String field, final String message) {
            this.field = field;
            this.message = message;
        }

        public String getField() {
            return field;
        }

        public String getMessage() {
            return message;
        }
    }
}
