/*
 * Mutable holder for a repository id, null until set.
 */
package com.torrotro.deployit;

public class XlpJcrRepositoryConfig {

    private String repositoryId;

    public String getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }
}
