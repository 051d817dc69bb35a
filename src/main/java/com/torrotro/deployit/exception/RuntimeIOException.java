/*
 * Unchecked wrapper for I/O failures, so callers like ServerConfigFile.load need not declare
 * IOException.
 */
package com.torrotro.deployit.exception;

public class RuntimeIOException extends RuntimeException {

    public RuntimeIOException(String message) {
        super(message);
    }

    public RuntimeIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
