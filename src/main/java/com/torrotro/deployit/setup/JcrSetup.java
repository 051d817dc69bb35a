/*
 * Builds a brand-new JCR repository during server setup. Subclasses supply the repository
 * configuration and the repository factory. initializeRepository deletes and recreates the
 * repository home directory, then sets the repository path as a system property. It starts the
 * factory once so the repository is created on disk, and destroys the factory straight away. Only
 * after both steps succeed does it mark the repository as initialized and delete the task recovery
 * file.
 */
package com.torrotro.deployit.setup;

import com.torrotro.deployit.ServerConfigFile;
import com.torrotro.deployit.ServerConfiguration;
import com.torrotro.deployit.ServerLaunchOptions;
import com.torrotro.deployit.XlpJcrRepositoryConfig;
import com.torrotro.deployit.exception.RuntimeIOException;
import com.torrotro.deployit.util.GuavaFiles;
import com.torrotro.xlplatform.XlRepositoryFactory;

import java.io.File;
import java.io.IOException;

import org.springframework.core.io.Resource;

public abstract class JcrSetup extends Setup {

    public JcrSetup(String serverName, ServerConfigFile serverConfigFile, ServerLaunchOptions deployitOptions) {
        super(serverName, serverConfigFile, deployitOptions);
    }

    public JcrSetup(String serverName, ServerConfigFile serverConfigFile, ServerLaunchOptions deployitOptions, ServerConfiguration defaultConfiguration) {
        super(serverName, serverConfigFile, deployitOptions, defaultConfiguration);
    }

    /**
     * Receives the home directory after it has been emptied and recreated, and the configuration
     * that may already carry the repository ID.
     */
    protected abstract XlRepositoryFactory getXlRepositoryFactory(Resource homeDirResource, XlpJcrRepositoryConfig repoConfig);

    protected abstract XlpJcrRepositoryConfig getXlpRepositoryConfig();

    protected void initializeRepository() {
        Resource homeDirResource = resolveRepositoryHome();
        cleanUpAndReinitializeRepositoryHome(homeDirResource);
        // Set before the configuration and factory are obtained, so the property is already in
        // place when the subclass builds them.
        System.setProperty("jcr.repository.path", configuration.getJcrRepositoryPath());

        XlpJcrRepositoryConfig deployitRepositoryConfig = getXlpRepositoryConfig();

        // The ID is copied into the configuration only when the inherited flag asks for it;
        // otherwise the configuration keeps whatever ID the subclass gave it.
        if (storeRepositoryIdWhenInitializingJcr) {
            deployitRepositoryConfig.setRepositoryId(repositoryId);
        }

        XlRepositoryFactory repositoryFactoryBean = getXlRepositoryFactory(homeDirResource, deployitRepositoryConfig);

        try {
            // The factory is used only to create the repository and is then destroyed. If either
            // step throws, a RuntimeException propagates before the initialized flag is set and
            // before the recovery file is deleted.
            repositoryFactoryBean.initialize();
        } catch (Exception exc) {
            throw new RuntimeException("Cannot initialize JCR repository", exc);
        }
        try {
            repositoryFactoryBean.destroy();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        this.jcrRepositoryInitialized = true;

        System.out.println("JCR repository initialized.");

        deleteTaskRecoveryFile();
    }

    /**
     * Wipes the directory behind the resource and creates it again, empty. A RuntimeIOException is
     * thrown if the resource cannot be resolved to a file, if deletion fails, or if mkdirs returns
     * false.
     */
    protected static void cleanUpAndReinitializeRepositoryHome(Resource repoHomeResource) {
        File repositoryHome;
        try {
            repositoryHome = repoHomeResource.getFile();
        } catch (IOException e) {
            throw new RuntimeIOException("Problem resolving absolute path to JCR repository at " + repoHomeResource.getFilename(), e);
        }

        if (repositoryHome.exists()) {
            System.out.println("Deleting JCR repository at " + repositoryHome);
            try {
                GuavaFiles.deleteRecursively(repositoryHome);
            } catch (IOException exc) {
                throw new RuntimeIOException("Cannot delete JCR repository at " + repositoryHome, exc);
            }
        }

        System.out.println("Creating JCR repository at " + repositoryHome);
        // mkdirs also creates any missing parent directories.
        if (!repositoryHome.mkdirs()) {
            throw new RuntimeIOException("Unknown error occured while creating JCR repository at " + repoHomeResource);
        }

    }

}
