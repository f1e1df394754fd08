package org.dcm4che2.net;

/**
 * Stand-in for dcm4che2's ConfigurationException, which no registry serves; written from the
 * project's calls: thrown when a network application entity is badly configured.
 */
public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
