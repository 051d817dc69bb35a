/*
 * Properties with typed getters for two settings, each with a default when the key is unset.
 */
package com.torrotro.deployit;

import java.util.Properties;

public class ServerConfiguration extends Properties {

    public String getJcrRepositoryPath() {
        return getProperty("jcr.repository.path", "repository");
    }

    public int getHttpPort() {
        return Integer.parseInt(getProperty("http.port", "8080"));
    }
}
