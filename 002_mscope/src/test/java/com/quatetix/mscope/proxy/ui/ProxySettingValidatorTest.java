/*
 * Tests ProxySettingValidator's cycle. startValidation resets it, and each validateProtocol call
 * checks one address and port pair. hasErrors and generateErrorMessage then report what was found.
 */
package com.quatetix.mscope.proxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ResourceBundle;

import org.junit.Test;

public class ProxySettingValidatorTest {

    /**
     * The message fragments checked below come from the ProxyResources bundle.
     */
    private final ProxySettingValidator validator = new ProxySettingValidator(ResourceBundle.getBundle("ProxyResources"));

    @Test
    public void completeOrEmptyProtocolsPass() {
        validator.startValidation();
        validator.validateProtocol("HTTP", "proxy.test", "3128");
        // A protocol with neither address nor port is valid.
        validator.validateProtocol("FTP", "", "");
        assertFalse(validator.hasErrors());
    }

    @Test
    public void badPortAndOrphansAreReported() {
        validator.startValidation();
        validator.validateProtocol("HTTP", "proxy.test", "");
        // 80a is not a number and has no address, so it gives two messages at once.
        validator.validateProtocol("SOCKS", "", "80a");
        assertTrue(validator.hasErrors());
        String message = validator.generateErrorMessage();
        assertTrue(message, message.contains("is missing for the address"));
        assertTrue(message, message.contains("must be a number"));
        assertTrue(message, message.contains("is missing for the port"));
        // A new start clears earlier errors, so the message no longer holds them.
        validator.startValidation();
        assertFalse(validator.hasErrors());
        assertEquals(-1, validator.generateErrorMessage().indexOf("must be a number"));
    }

    @Test
    public void aPortOutOfRangeIsReported() {
        validator.startValidation();
        // 70000 is a number but lies above 65535, the highest TCP port.
        validator.validateProtocol("HTTP", "proxy.test", "70000");
        assertTrue(validator.hasErrors());
    }
}
