/*
 * Checked exception for failed registry reads, carrying a message and, when wrapping an executor
 * failure, its cause.
 */
package com.melbevan.utils.registry;

public class WindowsRegistryHelperException extends Exception {

    private static final long serialVersionUID = -4538202451418350541L;

    public WindowsRegistryHelperException(String message) {
        super(message);
    }

    public WindowsRegistryHelperException(String message,
                                          Throwable cause) {
        super(message, cause);
    }
}
