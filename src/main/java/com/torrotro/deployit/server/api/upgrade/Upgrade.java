/*
 * An upgrade step: doUpgrade does the work and reports success, and upgradeVersion names its
 * version.
 */
package com.torrotro.deployit.server.api.upgrade;

public interface Upgrade {
    boolean doUpgrade();

    String upgradeVersion();
}
