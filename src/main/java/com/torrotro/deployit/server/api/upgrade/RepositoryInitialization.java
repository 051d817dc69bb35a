/*
 * A repository initialization step, discovered through ServiceLoader and run by an
 * InitializationStrategy.
 */
package com.torrotro.deployit.server.api.upgrade;

public interface RepositoryInitialization {
    void doInitialize();
}
