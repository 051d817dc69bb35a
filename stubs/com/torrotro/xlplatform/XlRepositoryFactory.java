// Stand-in for the platform's repository factory.
package com.torrotro.xlplatform;

import com.torrotro.deployit.XlpJcrRepositoryConfig;

import java.io.File;
import java.nio.file.Files;

import org.apache.jackrabbit.core.RepositoryImpl;
import org.apache.jackrabbit.core.config.RepositoryConfig;
import org.springframework.core.io.Resource;

public class XlRepositoryFactory {

    private Resource home;
    private XlpJcrRepositoryConfig config;
    private RepositoryImpl repository;

    public XlRepositoryFactory(Resource home, XlpJcrRepositoryConfig config) {
        this.home = home;
        this.config = config;
    }

    public void initialize() throws Exception {
        File homeDir = home.getFile();
        repository = RepositoryImpl.create(RepositoryConfig.install(homeDir));
        if (config.getRepositoryId() != null) {
            Files.writeString(new File(homeDir, "repository.id").toPath(), config.getRepositoryId());
        }
    }

    public RepositoryImpl getRepository() {
        return repository;
    }

    public void destroy() {
        repository.shutdown();
    }
}
