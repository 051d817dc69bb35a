/*
 * Unchecked upgrade failure whose message is built by String.format from a pattern and arguments.
 */
package com.torrotro.deployit.server.api.upgrade;

public class UpgradeException extends RuntimeException {

    public UpgradeException(String format, Object... args) {
        super(String.format(format, args));
    }
}
