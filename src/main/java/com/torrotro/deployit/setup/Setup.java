/*
 * Base for a setup run. The constructor reads the config file, or the given defaults when it is
 * missing, and takes the repository id from the launch options. run calls the subclass's
 * initializeRepository, then returns jcrRepositoryInitialized. Setup never sets that flag itself,
 * so run returns false unless the subclass sets it.
 */
package com.torrotro.deployit.setup;

import com.torrotro.deployit.ServerConfigFile;
import com.torrotro.deployit.ServerConfiguration;
import com.torrotro.deployit.ServerLaunchOptions;

import java.io.File;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public abstract class Setup {

    ServerConfiguration configuration;
    String repositoryId;
    /**
     * True exactly when -repository-id was given on the command line.
     */
    boolean storeRepositoryIdWhenInitializingJcr;
    boolean jcrRepositoryInitialized;

    public Setup(String serverName, ServerConfigFile configFile, ServerLaunchOptions options) {
        this(serverName, configFile, options, new ServerConfiguration());
    }

    public Setup(String serverName, ServerConfigFile configFile, ServerLaunchOptions options, ServerConfiguration defaults) {
        // An existing file is loaded on its own, without merging defaults; the getters still
        // supply their fallbacks for unset keys.
        configuration = configFile.exists() ? configFile.load() : defaults;
        repositoryId = options.getRepositoryId();
        storeRepositoryIdWhenInitializingJcr = repositoryId != null;
    }

    protected abstract void initializeRepository();

    public boolean run() {
        initializeRepository();
        return jcrRepositoryInitialized;
    }

    /**
     * Resolves the configured repository path, "repository" relative to the working directory by
     * default.
     */
    Resource resolveRepositoryHome() {
        return new FileSystemResource(configuration.getJcrRepositoryPath());
    }

    /**
     * The path is relative to the working directory; the boolean result is dropped, so a missing
     * file is not an error.
     */
    void deleteTaskRecoveryFile() {
        new File("work/recovery.dat").delete();
    }
}
